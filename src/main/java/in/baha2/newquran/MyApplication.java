/*
 * Starts the app in onCreate. It initializes OneSignal and preferences and makes sure the storage
 * folder and reciter list file exist. It then restores the saved surah index, reciter and playlist
 * from preference JSON and starts the Player service if it is not running. Its public static
 * fields hold shared playback state, such as reciterList, playList and the surah index into it,
 * which other components read and write directly. Static helpers convert between milliseconds,
 * timer text and progress percentages, find a surah's reciter and check connectivity.
 */
package in.baha2.newquran;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.activeandroid.app.Application;
import com.google.gson.Gson;
import com.onesignal.OneSignal;

import in.baha2.newquran.Control.Player;
import in.baha2.newquran.model.PCat;
import in.baha2.newquran.model.PlayList;
import in.baha2.newquran.model.Reciter;
import in.baha2.newquran.model.Surah;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();
    public static String [] suName;

    public static List<Reciter> reciterList = null;
    public static Reciter reciter = null;
    /**
     * Index into playList's surah list; -1 when none is saved.
     */
    public static int surah = -1;
    public static PlayList playList = null;
    public static PCat pcat = null;
    public static List<Surah> DOWNLOAD_LIST = new ArrayList<>();

    private MyPreferenceManager pref;
    private static MyApplication mInstance;
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this).init();
        pref = new MyPreferenceManager(this);
        mInstance = this;

        File dir = new File(Config.MAIN_FOLDER);

        // mkdir creates only the last directory, which is enough because its parent is the
        // external storage root.
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(Config.RECITER_FILE);
        // The bundled list is copied only when no file exists, so a file already present is never
        // overwritten here.
        if (!file.exists()) {
            copyAssets();
        }

        try {
            Gson gson = new Gson();
            // The surah is read first, so it survives even if the reciter or playlist JSON fails
            // to parse. Any exception leaves the remaining fields at their defaults.
            surah = pref.getSurah();

            if (pref.getReciter() != null) {
                reciter = gson.fromJson(pref.getReciter(), Reciter.class);
            }

            if (pref.getPlaylist() != null) {
                PlayList savedPlayList = gson.fromJson(pref.getPlaylist(), PlayList.class);
                if (savedPlayList != null) {
                    playList = savedPlayList;
                }
            }
        } catch (Exception ex) {

        }

        if(!isMyServiceRunning(this , Player.class)){
            startService(new Intent(this, Player.class));
        }
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public MyPreferenceManager getPrefManager() {
        if (pref == null) {
            pref = new MyPreferenceManager(this);
        }

        return pref;
    }

    /**
     * Errors while opening or writing are ignored, and both streams are closed on every path.
     */
    private void copyAssets() {
        AssetManager assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open("reciters.xml");

            File outFile = new File(Config.RECITER_FILE);
            out = new FileOutputStream(outFile);
            copyFile(in, out);
        } catch (IOException e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 at end of stream. Each pass writes only the bytes just read, up to 1024.
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    public static boolean isMyServiceRunning(Context con  , Class <?> cls) {
        ActivityManager manager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // The class name's source package prefix is swapped for the runtime package name
            // before it is compared with each running service's class name.
            if (cls.getName().replace("in.baha2.newquran", con.getPackageName()).equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        // Example: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, shown as "1:2:05". Minutes
        // are not zero-padded, and the hours part is dropped under an hour, so 65,000 ms gives
        // "1:05".
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        return finalTimerString;
    }

    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        // Both durations are truncated to whole seconds first: 30,500 of 120,000 ms gives 30/120,
        // which is 25. A total under one second divides by zero in double arithmetic; intValue
        // turns that into 0 for 0/0 and into Integer.MAX_VALUE otherwise.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        // The inverse of the percentage: progress 25 of 120,000 ms gives 30 seconds, returned as
        // 30,000 ms. The result is always a whole number of seconds.
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static Reciter getReciterFromSurah(Surah su) {
        // Matches each reciter's English name against the surah's reciter ID. It returns the first
        // match or null, and needs reciterList loaded.
        for (Reciter rc : MyApplication.reciterList) {
            if (rc.getEnName().equals(su.getReciterID())) {
                return rc;
            }
        }

        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
