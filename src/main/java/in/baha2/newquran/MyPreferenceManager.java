/*
 * Wraps one private SharedPreferences file with typed getters and setters for the saved playback
 * state, the reciter-list version, the ad link, favorites and generic flags. One editor created in
 * the constructor serves every setter, and each setter commits synchronously before returning.
 * Getters fall back to fixed defaults, which MyApplication relies on to tell whether anything was
 * saved.
 */
package in.baha2.newquran;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferenceManager {
    private String TAG = MyPreferenceManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "quranapp";

    private static final String playlistKey = "playlistKey";
    private static final String reciterKey = "reciterKey";
    private static final String surahKey = "surahkey";

    private static final String recitersListVersion = "recitersListVersion";
    private static final String appLink = "appLink";
    private static final String adsLink = "adsLink";

    // Constructor
    public MyPreferenceManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public int getListVersion() {
        // Falls back to Config.LIST_VERSION until a version has been stored.
        return pref.getInt(recitersListVersion, Config.LIST_VERSION);
    }

    public void setListVersion(int version) {
        editor.putInt(recitersListVersion, version);
        editor.commit();
    }

    public String getAdsLink() {
        return pref.getString(adsLink, Config.ADS_LINK);
    }

    public void setAdsLink(String ad) {
        editor.putString(adsLink, ad);
        editor.commit();
    }

    /**
     * Stores the flag under the key itself (a reciter name, or reciter ID "--" surah name), in
     * the same file as the fixed keys above.
     */
    public void putFavorite(String key, boolean check) {
        editor.putBoolean(key, check);
        editor.commit();
    }

    public Boolean getFavorite(String key) {
        // Unset keys read as false, so a reciter never toggled is not a favorite.
        return pref.getBoolean(key, false);
    }


    public void putSurah(int pos) {
        editor.putInt(surahKey, pos);
        editor.commit();
    }

    public int getSurah() {
        // -1 means no surah has been saved.
        return pref.getInt(surahKey, -1);
    }

    public void putReciter(String res) {
        editor.putString(reciterKey, res);
        editor.commit();
    }

    public String getReciter() {
        // Null, not an empty string, signals that nothing was saved; MyApplication skips restoring
        // on null.
        return pref.getString(reciterKey, null);
    }


    public void putPlayList(String res) {
        editor.putString(playlistKey, res);
        editor.commit();
    }

    public String getPlaylist() {
        return pref.getString(playlistKey, null);
    }

    public boolean getBool(String key) {
        return pref.getBoolean(key, false);
    }

    public void putBool(String key, boolean val) {
        editor.putBoolean(key, val);
        editor.commit();
    }

    public String getString(String key) {
        // Unlike getReciter and getPlaylist, a missing key gives an empty string.
        return pref.getString(key, "");
    }

    public void putString(String key, String val) {
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * Removes every key in the file, including favorites and the saved reciter, surah and
     * playlist.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }


}
