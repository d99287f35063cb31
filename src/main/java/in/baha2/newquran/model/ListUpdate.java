/*
 * Loads the reciter catalogue and turns it into Reciter objects, each holding its Surah list, then
 * hands them to the subclass through the abstract ReciterList callback. The catalogue comes from a
 * cached file at Config.RECITER_FILE if one exists, otherwise from Config.LIST_LINK. getList is
 * the entry point: it creates the main folder, then either reads the cache at once or starts an
 * async download. A successful download first writes the body to the cache and then parses it.
 * Errors in download, save, load and parse are all swallowed; a failed download or parse means
 * ReciterList is not called.
 */
package in.baha2.newquran.model;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.baha2.newquran.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public abstract class ListUpdate {
    public Context context;
    public ListUpdate(Context cxt){
        context = cxt;
    }
    public void getList(){
        File file = new File(Config.MAIN_FOLDER);
        if(!file.exists())
            file.mkdir();
        File playList = new File(Config.RECITER_FILE);
        // The list is downloaded only when the cache file is missing; otherwise the cached copy is
        // used as is.
        if(!playList.exists()) {
            downloadList();
        }
        else{
            parseList(loadList());
        }
    }
    public void downloadList(){
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Config.LIST_LINK, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Saved before parsing, so the next getList reads it from disk. The bytes are
                // decoded with the platform default charset.
                saveList(new String(responseBody));
                parseList(new String(responseBody));
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {}
            @Override
            public void onRetry(int retryNo) {}
        });
    }
    public void parseList(String sList){
        try {
            List<Reciter> reciterList = new ArrayList<>();
            Document doc = Jsoup.parse(sList);
            // Takes the first Reciters element and treats its item children as reciters. If that
            // element is missing, the exception lands in the outer catch and no list is delivered.
            Element content = doc.getElementsByTag("Reciters").first();
            Elements reciters = content.getElementsByTag("item");
            for (Element reciter : reciters) {
                Reciter rc = new Reciter();
                // enName, arName and url are required. If any one is missing, the exception aborts
                // the whole catalogue, not just this reciter.
                String enName = reciter.getElementsByTag("enName").first().text();
                rc.setEnName(enName);
                String arName = reciter.getElementsByTag("arName").first().text();
                rc.setArName(arName);
                String url = reciter.getElementsByTag("url").first().text();
                rc.setUrl(url);

                // The new-tag fields are optional: a missing tag throws inside its own try and
                // leaves the field unset.
                try {
                    String arNewTag = reciter.getElementsByTag("arNewTag").first().text();
                    rc.setArNewTag(arNewTag);
                }catch (Exception e){}

                try {
                    String enNewTag = reciter.getElementsByTag("enNewTag").first().text();
                    rc.setEnNewTag(enNewTag);
                }catch (Exception e){}

                // When present, the comma-separated numbers become the reciter's surahs, so
                // "1,36,67" gives three entries. An entry with spaces or non-digits, such as "
                // 36", makes parseInt throw and drops the whole catalogue.
                Element notCompleteElem = reciter.getElementsByTag("NotComplete").first();
                List<Surah> surahList = new ArrayList<>();
                if (notCompleteElem != null) {
                    String[] ids = notCompleteElem.text().split(",");
                    for (String id : ids) {
                        Surah surah = new Surah();
                        // enName doubles as the reciter id, which DownloadActivity uses as the
                        // folder name.
                        surah.setReciterID(enName);
                        surah.setSurahId(Integer.parseInt(id));
                        surah.setReciterLink(url);
                        surahList.add(surah);
                    }
                } else {
                    // Without NotComplete, the reciter gets every surah from 1 to 114 inclusive.
                    for (int i = 1; i <= 114; i++) {
                        Surah surah = new Surah();
                        surah.setReciterID(enName);
                        surah.setSurahId(i);
                        surahList.add(surah);
                        surah.setReciterLink(url);
                    }
                }
                rc.setSurahList(surahList);
                reciterList.add(rc);
            }
            ReciterList(reciterList);
        }catch (Exception e){
        }
    }
    public abstract void ReciterList(List<Reciter> reciterList);
    public void saveList(String list){
        try {
            File myFile = new File(Config.RECITER_FILE);
            // The FileOutputStream replaces any existing contents, and the writer uses the default
            // charset.
            myFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(myFile);
            OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fOut);
            myOutWriter.append(list);
            myOutWriter.close();
            fOut.close();
        } catch (Exception e) {}
    }
    public String loadList(){
        File myFile = new File(Config.RECITER_FILE);
        StringBuilder text = new StringBuilder();
        try {
            // Lines are rejoined with '\n', so the text can differ from the download only in line
            // endings and a trailing newline. If reading fails, whatever was read so far (possibly
            // nothing) is returned and parsed.
            BufferedReader br = new BufferedReader(new FileReader(myFile));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        }
        catch (IOException e) {}
        return text.toString();
    }
    private void makeToast(String msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
