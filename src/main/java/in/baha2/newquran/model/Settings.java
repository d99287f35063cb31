/*
 * Fetches the remote settings document from Config.SETTINGS_LINK and passes its values to three
 * abstract callbacks that the subclass implements. checkUpdate starts the async request. On
 * success, parseSettings reads the values from the first update element and calls version, then
 * reciterUpdate, then addLink. A failed request runs none of them.
 */
package in.baha2.newquran.model;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.baha2.newquran.Config;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public abstract  class Settings {
    private Context context;

    public Settings(Context cxt) {
        context = cxt;
    }
    public void checkUpdate() {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Config.SETTINGS_LINK, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A response that doesn't parse is ignored like a failure.
                try {
                    parseSettings(new String(responseBody));
                } catch (Exception e) {}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }
    public void parseSettings(String str){
        // All four values are read before any callback runs, so a missing tag or a non-numeric
        // version throws first. The catch in onSuccess then swallows it and no callback runs.
        Element update = Jsoup.parse(str).getElementsByTag("update").first();
        int appVersion = Integer.parseInt(update.getElementsByTag("appVersion").first().text());
        int recitersListVersion = Integer.parseInt(update.getElementsByTag("recitersListVersion").first().text());
        String appLink = update.getElementsByTag("appLink").first().text();
        String adsLink = update.getElementsByTag("adsLink").first().text();
        // Callbacks run in this order. If one of them throws, the ones after it are skipped, also
        // through the catch in onSuccess.
        version(appVersion , appLink);
        reciterUpdate(recitersListVersion);

        addLink(adsLink);
    }
    public void makeToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public abstract void version(int appVersion,String appLink);
    public abstract void reciterUpdate(int rVersion);
    public abstract void addLink(String link);

}
