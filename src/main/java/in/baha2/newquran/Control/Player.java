/*
 * Plays the surahs of MyApplication.playList one at a time through a single static MediaPlayer.
 * playSurah creates that player on first use and keeps it across surahs, with this object as its
 * prepared, completion and buffering listener. playSurah records the index in MyApplication.surah
 * and the preferences, resets the player through stop and prepares it asynchronously; onPrepared
 * then sets insurah and starts playback. onCompletion uses the static mode flags to pick what
 * plays next. While the service exists it listens to call state through MyPhoneStateListener, and
 * onDestroy removes that listener and releases the player.
 */
package in.baha2.newquran.Control;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import in.baha2.newquran.Config;
import in.baha2.newquran.MyApplication;
import in.baha2.newquran.model.Surah;
import in.baha2.newquran.receiver.MyPhoneStateListener;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * The playback service. It plays the surahs of MyApplication.playList, a downloaded copy before
 * the link. The playback state is static, so a player handed out by getInstance before Android
 * has created the service plays the same surah as the service itself.
 */
public class Player extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * instance and PLAYER are always set together, to the same object. onCreate replaces an object
     * made by getInstance with the real service, and onDestroy clears both.
     */
    public static Player instance = null;
    public static Player PLAYER = null;

    /**
     * Static, so a Player made by getInstance shares it with the service. It is null until the
     * first playSurah and again after onDestroy.
     */
    private static MediaPlayer mp;
    private MyPhoneStateListener phoneListener;

    /**
     * True while a surah is loaded, playing or paused.
     */
    public static boolean insurah = false;
    /**
     * Read by onCompletion: single mode takes priority over autoPlayNext, and isShuffle only
     * counts when autoPlayNext is set.
     */
    public static boolean isShuffle = false, isSingleMode = false, autoPlayNext = false;
    /**
     * Last percentage reported by onBufferingUpdate; stop sets it back to 0.
     */
    public static int bufferPercent = 0;

    public static Player getInstance() {
        if (instance == null)
            instance = PLAYER = new Player();
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = PLAYER = this;
        phoneListener = new MyPhoneStateListener(this);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The reset in stop comes before release, and mp is then cleared, so a later playSurah
        // builds a fresh player.
        stop();
        if (mp != null) mp.release();
        mp = null;
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        instance = PLAYER = null;
        super.onDestroy();
    }

    public void playSurah(int index) {
        Surah surah = MyApplication.playList.getSurahList().get(index);
        MyApplication.surah = index;
        MyApplication.getInstance().getPrefManager().putSurah(index);
        // DownloadActivity saves a surah as MAIN_FOLDER/<reciterID>/<name>.
        File local = new File(Config.MAIN_FOLDER + File.separator + surah.getReciterID() + File.separator + surah.getName());
        // reset puts a reused MediaPlayer back into the idle state, the only state where
        // setDataSource is allowed. It also clears insurah until onPrepared sets it again.
        stop();
        if (mp == null) {
            mp = new MediaPlayer();
            mp.setOnPreparedListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnBufferingUpdateListener(this);
        }
        try {
            // A downloaded file wins over streaming. For example, reciter Local and name 001.mp3
            // are looked up as MAIN_FOLDER/Local/001.mp3.
            mp.setDataSource(local.exists() ? local.getPath() : surah.getLink());
            // Returns at once; start happens later in onPrepared.
            mp.prepareAsync();
        } catch (IOException e) {
            // On a bad source the player returns to idle and insurah stays false, so nothing
            // plays.
            mp.reset();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        insurah = true;
        player.start();
    }

    /**
     * Single mode plays the surah again; auto play goes on to a random or the next surah,
     * wrapping to the first; otherwise playback ends.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        int size = MyApplication.playList.getSurahList().size();
        // Example: with 3 surahs and index 2 playing, auto play without shuffle goes to (2 + 1) %
        // 3 = 0.
        if (isSingleMode) playSurah(MyApplication.surah);
        else if (autoPlayNext) playSurah(isShuffle ? new Random().nextInt(size) : (MyApplication.surah + 1) % size);
        else insurah = false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        bufferPercent = percent;
    }

    public void pause() {
        // isPlay also checks for a null player, so pausing before any playSurah does nothing.
        if (isPlay()) mp.pause();
    }

    public void continues() {
        // insurah keeps this from starting a player that was never prepared or has been reset.
        if (insurah && !isPlay()) mp.start();
    }

    public void stop() {
        if (mp != null) mp.reset();
        insurah = false;
        bufferPercent = 0;
    }

    public void seekTo(int ms) {
        if (insurah) mp.seekTo(ms);
    }

    public boolean isPlay() {
        return mp != null && mp.isPlaying();
    }

    public int getTotalTime() {
        // Returns 0 while no surah is prepared, because the MediaPlayer has no duration before
        // onPrepared.
        return insurah ? mp.getDuration() : 0;
    }

    public int getCurrentTime() {
        return insurah ? mp.getCurrentPosition() : 0;
    }

    public void StopAudioService() {
        stop();
        // stopSelf ends the service, and Android then runs onDestroy.
        stopSelf();
    }
}
