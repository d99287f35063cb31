/*
 * Downloads each surah in MyApplication.DOWNLOAD_LIST into a per-reciter folder under
 * Config.MAIN_FOLDER. Two progress bars track the work: one for the whole batch and one for the
 * current file. onCreate applies the saved locale, sizes the batch bar to the list length and caps
 * the download manager at one task. It then queues every surah with its own listener. The
 * listeners' callbacks drive the bars and advance the shared fileNumber counter. When fileNumber
 * reaches total in onFinish, or when any download reports an error, the activity shows a toast,
 * opens MainActivity and closes.
 */
package in.baha2.newquran.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.interfaces.SimpleDListener;

import in.baha2.newquran.Config;
import in.baha2.newquran.MainActivity;
import in.baha2.newquran.MyApplication;
import in.baha2.newquran.MyPreferenceManager;
import in.baha2.newquran.R;
import in.baha2.newquran.model.Surah;

import java.io.File;
import java.util.Locale;

public class DownloadActivity extends AppCompatActivity {
    ProgressBar allFile;
    ProgressBar cFile;
    TextView percentageAllFile;
    TextView percentageFile;
    RecyclerView recycler_view;
    String[] slist;
    MyPreferenceManager pref;
    /**
     * fileNumber starts at 1 and grows by one per finished file. So fileNumber == total inside
     * onFinish means the last file just finished: with total 3, the third finish sees
     * fileNumber == 3.
     */
    int fileNumber = 1;
    /**
     * total is the batch size. tmpTotal stays 0 and only feeds the initial "0/0" per-file label.
     */
    int total = 0,  tmpTotal = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new MyPreferenceManager(this);
        //WORKING WITH LANGUAGE
        if (pref.getBool("language")) {
            Locale myLocale = new Locale(pref.getString("lang"));
            Resources res = this.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }
        setContentView(R.layout.activity_download);
        slist = getResources().getStringArray(R.array.surahs_array);
        allFile = (ProgressBar) findViewById(R.id.progressBar1);
        cFile = (ProgressBar) findViewById(R.id.progressBar2);
        percentageAllFile = (TextView) findViewById(R.id.percentageallfile);
        percentageFile = (TextView) findViewById(R.id.prcthisfile);
        // The bar max and total both come from the list size, so the fileNumber values 1..total
        // passed to setProgress fill the bar exactly. With an empty list no download is queued and
        // the screen stays at "0/0".
        allFile.setMax(MyApplication.DOWNLOAD_LIST.size());
        total = MyApplication.DOWNLOAD_LIST.size();
        percentageAllFile.setText("0/"+total);
        percentageFile.setText("0/"+tmpTotal);
        // With one task allowed, the single per-file bar and label are meant to follow one
        // download at a time.
        DLManager.getInstance(this).setMaxTask(1);
        for (final Surah sr : MyApplication.DOWNLOAD_LIST) {
            // Each file goes to MAIN_FOLDER/reciterID/. For example, surah 7 is fetched from the
            // reciter's base link plus "/007.mp3".
            DLManager.getInstance(this).dlStart(sr.getLink(), Config.MAIN_FOLDER+"/"+sr.getReciterID()+"/", null, null,new SimpleDListener() {
                @Override
                public void onStart(String fileName, String realUrl, int fileLength) {
                    // Resets the per-file bar for the new file, with its max set to the length the
                    // manager reports.
                    cFile.setMax(fileLength);
                    cFile.setProgress(0);
                    percentageFile.setText("0/" + fileLength);
                }
                @Override
                public void onProgress(int progress) {
                    // Progress is set directly on the bar whose max came from onStart.
                    cFile.setProgress(progress);
                }
                @Override
                public void onFinish(File file) {
                    if(fileNumber == total) {
                        // The toast and the navigation are posted to the UI thread through
                        // runOnUiThread.
                        new Thread() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "done download", Toast.LENGTH_LONG).show();
                                        startActivity(new Intent(DownloadActivity.this, MainActivity.class));
                                        finish();

                                    }
                                });
                            }
                        }.start();
                    }
                    // After this increment fileNumber is one past the number of finished files,
                    // hence fileNumber - 1 in the label.
                    allFile.setProgress(fileNumber++);
                    new Thread() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // For example, after the second of three files fileNumber
                                    // is 3 and the label reads "2/3".
                                    percentageAllFile.setText((fileNumber - 1) + "/" + total);
                                }
                            });
                        }
                    }.start();
                }
                @Override
                public void onError(int status, String error) {
                    // A single failure ends the whole screen, showing the library's error text and
                    // returning to MainActivity.
                    Toast.makeText(getApplicationContext(), "download failed: " + error, Toast.LENGTH_LONG).show();
                    startActivity(new Intent(DownloadActivity.this, MainActivity.class));
                    finish();
                }
            });
        }
    }

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override    public void handleMessage(Message msg) {
            Toast.makeText(getApplicationContext(), "done download", Toast.LENGTH_LONG).show();
        }
    };
}
