/*
 * Holds app-wide constants: remote list and settings addresses, version numbers, store and ad
 * links, and the storage paths under the external storage root.
 */
package in.baha2.newquran;

import android.os.Environment;

import java.io.File;

public class Config {
    public static String LIST_LINK = "http://files.example/apps/tvqurannew/reciters.xml";
    public static String SETTINGS_LINK = "http://files.example/apps/tvqurannew/update.xml";
    public static int LIST_VERSION = 1;
    public static int APP_VERSION = 2;
    public static String APP_LINK = "market://details?id=in.baha2.newtvquran";
    public static String ADS_LINK = "http://ads.example/";

    public static String MAIN_FOLDER = Environment.getExternalStorageDirectory() + File.separator + "TvQuranNew";
    /**
     * The reciter list file sits inside MAIN_FOLDER, which MyApplication creates before copying
     * into it.
     */
    public static String RECITER_FILE = MAIN_FOLDER + File.separator + "list.xml";
}
