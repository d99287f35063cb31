/*
 * Robolectric tests for playback started from MainActivity's buttons, the seek bar, phone call
 * state, media button broadcasts and the end of a surah. Results are checked through the bound
 * service, Player's static flags, MyApplication.surah and on-screen text. Time moves with idleFor
 * on the simulated clock, so the one-minute surahs end without real waiting. Only the media button
 * test sleeps in real time, to get past its 500 ms window.
 */
package in.baha2.newquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import in.baha2.newquran.Control.Player;
import in.baha2.newquran.receiver.MediaPlayerReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 9, 10, 18, 19, 20: playback from MainActivity's buttons, receivers and the service. */
public class PlaybackTest extends AppTestBase {

    private MainActivity a;

    /**
     * Clicks a view on a and runs pending main-thread work, so the service and the views have
     * settled before the asserts.
     */
    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void playPauseContinueSeekNextPreviousWrap() {
        a = launchWithReciter(2, 0);
        click(R.id.play);
        assertTrue(service.get().isPlay());
        assertEquals("Saad Al-Ghamdi", text(a, R.id.header));
        assertEquals("Al-Fatihah", text(a, R.id.surahnamex));
        // 2.6 s into the 1:00 surah shows as 0:02 elapsed, so seconds are cut down, not rounded.
        idleFor(2600);
        assertEquals("1:00", text(a, R.id.durationTime));
        assertEquals("0:02", text(a, R.id.elapsedTime));
        SeekBar seek = a.findViewById(R.id.seekBar1);
        // The seek happens only when the listener's stop-touch call runs, which the test makes
        // itself. Progress 50 of a 60 s surah lands on 30 s, so the bar is read as a percentage.
        seek.setProgress(50);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle();
        assertEquals(30, service.get().getCurrentTime() / 1000);

        click(R.id.stop);
        assertFalse(service.get().isPlay());
        // After stop, Player.insurah stays true and a seek made while stopped is kept: 25 gives 15
        // s once play resumes.
        assertTrue(Player.insurah);
        seek.setProgress(25);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        click(R.id.play);
        assertTrue(service.get().isPlay());
        assertEquals(15, service.get().getCurrentTime() / 1000);

        // Previous from surah 0 wraps to 5, the last of six, and next from 5 wraps back to 0.
        click(R.id.previous);
        assertEquals(5, MyApplication.surah);
        assertEquals("An-Nas", text(a, R.id.surahnamex));
        click(R.id.next);
        assertEquals(0, MyApplication.surah);
        click(R.id.next);
        assertEquals(1, MyApplication.surah);
        assertTrue(service.get().isPlay());
        // The current surah is saved to preferences as it changes.
        assertEquals(1, new MyPreferenceManager(app).getSurah());

        main.destroy();
        service.get().stop();
        idleFor(1000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.stop).getVisibility());
    }

    @Test
    public void endOfSurahFollowsRepeatAutoPlayOrStops() {
        a = launchWithReciter(2, 5);
        click(R.id.play);
        // Starting on surah 5 with default modes, a full minute ends the surah: playback leaves it
        // and the index stays on 5.
        idleFor(61000);
        assertFalse(Player.insurah);
        assertEquals(5, MyApplication.surah);

        // With auto play next on, the end of surah 5 moves to 0, so the wrap holds at the end of a
        // surah too.
        click(R.id.play_next);
        assertTrue(Player.autoPlayNext);
        assertEquals("Auto play next on", ShadowToast.getTextOfLatestToast());
        click(R.id.play);
        idleFor(61000);
        assertEquals(0, MyApplication.surah);
        assertTrue(service.get().isPlay());

        // Repeat turns on single mode, so the next end replays surah 0 and it keeps playing.
        click(R.id.repeat);
        assertTrue(Player.isSingleMode);
        idleFor(60000);
        assertEquals(0, MyApplication.surah);
        assertTrue(service.get().isPlay());

        // Shuffle and single mode exclude each other: turning shuffle on turns single mode off.
        click(R.id.random);
        assertTrue(Player.isShuffle);
        assertFalse(Player.isSingleMode);
        assertEquals("Shuffle on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedCopyIsPlayedInsteadOfLink() throws Exception {
        final List<DataSource> sources = new ArrayList<>();
        // The provider records each data source the player is given, so their order shows which
        // surah used the local file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ds);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        a = launchWithReciter(2, 0);
        // A file at MAIN_FOLDER/reciter name/001.mp3 counts as the downloaded copy of surah 1.
        // Only that one is made, so Ya-Sin after next still streams from its link.
        File local = new File(Config.MAIN_FOLDER + "/Saad Al-Ghamdi/001.mp3");
        local.getParentFile().mkdirs();
        local.createNewFile();
        click(R.id.play);
        click(R.id.next);
        assertEquals(DataSource.toDataSource(local.getPath()), sources.get(0));
        assertEquals(DataSource.toDataSource("http://files.example/quran/ghamdi/036.mp3"), sources.get(1));
    }

    @Test
    public void callPausesAndIdleResumes() {
        a = launchWithReciter(0, 0);
        click(R.id.play);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Ringing pauses and idle resumes. After a user stop, though, an offhook then idle call
        // must not restart playback.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(service.get().isPlay());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(service.get().isPlay());
        click(R.id.stop);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(service.get().isPlay());
    }

    @Test
    public void mediaButtonsActOnceWithin500ms() throws Exception {
        a = launchWithReciter(0, 0);
        // The receiver's static time of the last press is reset so that the first press is not
        // ignored as falling inside the window of an earlier test.
        MediaPlayerReceiver.time = 0;
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(service.get().isPlay());
        // This next comes right after the play press and must be ignored, leaving surah 0. After
        // each 510 ms sleep, the next press acts.
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(0, MyApplication.surah);
        Thread.sleep(510);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(1, MyApplication.surah);
        Thread.sleep(510);
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(0, MyApplication.surah);
        Thread.sleep(510);
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(service.get().isPlay());
    }

    /**
     * Sends a media button broadcast carrying a key-down event for the key, then runs pending work
     * so the receiver has acted before the asserts.
     */
    private void press(int key) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        app.sendBroadcast(intent);
        idle();
    }

    @Test
    public void exitStopsPlaybackAndService() {
        a = launchWithReciter(0, 0);
        click(R.id.play);
        // Exit must leave the surah, make the service stop itself and finish the activity.
        click(R.id.exit);
        assertFalse(Player.insurah);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(a.isFinishing());
    }
}
