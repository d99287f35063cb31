/*
 * Robolectric tests that drive MainActivity and the screens it opens through real clicks. They
 * check the results in views, preferences, started intents, dialogs, toasts and the static state
 * in MyApplication. Each test sets up its server replies or preferences before launching, because
 * the activity reads them while it starts. The field a holds the activity a test launched, and the
 * setSleep helper works on it, so a test must launch before calling it.
 */
package in.baha2.newquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import in.baha2.newquran.activity.CPlayList;
import in.baha2.newquran.model.PCat;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 5, 6, 11, 12, 15, 17, 21: MainActivity's own jobs, CPlayList, ListUpdate, Settings. */
public class MainJobsTest extends AppTestBase {

    /**
     * A one-reciter list. A later check parses a copy made by removing the exact url element text,
     * so that text must stay as it is.
     */
    private static final String LIST = "<Reciters><item><enName>Served</enName><arName>س</arName><url>http://h/s</url></item></Reciters>";
    private MainActivity a;

    @Test
    public void listIsDownloadedWhenNoFileAndBadListDropped() throws Exception {
        // Deleting the stored list first means no file is left by an earlier test, and the assert
        // below shows that the served list is written there.
        new File(Config.RECITER_FILE).delete();
        served.put("/reciters.xml", LIST.getBytes("UTF-8"));
        pref("en");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The list arrives asynchronously, so the test polls until MyApplication.reciterList is
        // set before reading the saved file.
        waitFor(() -> MyApplication.reciterList != null);
        assertEquals(LIST, new String(Files.readAllBytes(new File(Config.RECITER_FILE).toPath()), "UTF-8"));
        // follow() gives the screen MainActivity opened, whose first row must show the enName from
        // the served list.
        Activity rop = follow();
        assertEquals("Served", ((TextView) row(rop, 0).itemView.findViewById(R.id.reciter_name)).getText().toString());
        // After parsing a copy with the url removed, the list in memory must still hold one
        // reciter with 114 surahs.
        main.get().listUpdate.parseList(LIST.replace("<url>http://h/s</url>", ""));
        assertEquals(1, MyApplication.reciterList.size());
        assertEquals(114, MyApplication.reciterList.get(0).getSurahList().size());
    }

    @Test
    public void serverSettingsUpdateDialogListAndBanner() throws Exception {
        // The served update gives app version 3, list version 2 and an ads link. The test expects
        // these to bring an update dialog, a fresh list download, and a banner link that is both
        // loaded and stored.
        served.put("/update.xml", ("<update><appVersion>3</appVersion><recitersListVersion>2</recitersListVersion>"
                + "<appLink>market://details?id=new</appLink><adsLink>" + base + "/ads</adsLink></update>").getBytes());
        served.put("/reciters.xml", LIST.getBytes("UTF-8"));
        a = launchWithReciter(0, 0);
        // The stored list version and the re-downloaded list both change after the background
        // fetch, so the test polls for both.
        waitFor(() -> new MyPreferenceManager(app).getListVersion() == 2 && MyApplication.reciterList.size() == 1);
        WebView web = a.findViewById(R.id.webView);
        assertEquals(base + "/ads", shadowOf(web).getLastLoadedUrl());
        assertEquals(base + "/ads", new MyPreferenceManager(app).getAdsLink());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the update dialog must start an activity whose data is the
        // appLink from the served XML.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=new", shadowOf(app).getNextStartedActivity().getDataString());

        // Loading a blank page first lets the next assert tell whether parseSettings loaded the
        // banner again.
        web.loadUrl("about:blank");
        // With appVersion 2 and the same list version and ads link, parsing must neither reload
        // the banner nor show a new dialog. The dialog is compared by identity with the earlier
        // one.
        a.settings.parseSettings("<update><appVersion>2</appVersion><recitersListVersion>2</recitersListVersion>"
                + "<appLink>x</appLink><adsLink>" + base + "/ads</adsLink></update>");
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog() == dialog);

        // A non-numeric appVersion is served. The real sleep gives the network fetch time, then
        // idle() runs the main-thread work, and still no new dialog may appear.
        served.put("/update.xml", "<update><appVersion>x</appVersion></update>".getBytes());
        a.settings.checkUpdate();
        Thread.sleep(500);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void bannerLoadsStoredLinkOnlineOpensTapsOutsideAndHidesOffline() {
        // The shadow WebView only records the URL it is asked for, so nothing has to answer at
        // this loopback port.
        pref("en").setAdsLink("http://127.0.0.1:1/banner");
        a = launchWithReciter(0, 0);
        WebView web = a.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:1/banner", shadowOf(web).getLastLoadedUrl());
        // A true return means the client kept the link out of the banner, and the next started
        // intent shows it was passed on as ACTION_VIEW.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:1/link"));
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://127.0.0.1:1/link", outside.getDataString());

        // With no active network, a fresh launch must hide the banner instead of loading it.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        a = launchWithReciter(0, 0);
        assertEquals(View.GONE, a.findViewById(R.id.webView).getVisibility());
    }

    @Test
    public void starIsKeptPerReciterAndSurah() {
        // The favourite key checked below, reciter name, two dashes and the surah file name, shows
        // that reciter index 2 is Saad Al-Ghamdi and surah 0 is file 001.mp3.
        a = launchWithReciter(2, 0);
        a.findViewById(R.id.play).performClick();
        CheckBox star = a.findViewById(R.id.star);
        star.performClick();
        assertTrue(new MyPreferenceManager(app).getFavorite("Saad Al-Ghamdi--001.mp3"));
        // The favourite is stored per reciter and surah file. Moving to the next surah must
        // therefore uncheck the star, and going back must check it again from the stored value.
        a.findViewById(R.id.next).performClick();
        assertFalse(star.isChecked());
        a.findViewById(R.id.previous).performClick();
        assertTrue(star.isChecked());
    }

    @Test
    public void currentPlaylistFiltersPlaysAndKeepsFavourites() throws Exception {
        a = launchWithReciter(2, 0);
        a.findViewById(R.id.play).performClick();
        a.findViewById(R.id.playlist).performClick();
        CPlayList list = (CPlayList) follow();
        // Filtering runs on each text change with no submit: of the six surahs, "11" leaves three
        // and "ya" leaves only Ya-Sin.
        assertEquals(6, list.surahs.size());
        list.findViewById(R.id.search).performClick();
        EditText search = list.findViewById(R.id.reciter_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("11");
        assertEquals(3, list.surahs.size());
        search.setText("ya");
        assertEquals(1, list.surahs.size());
        assertEquals("Ya-Sin", ((TextView) row(list, 0).itemView.findViewById(R.id.name)).getText().toString());
        CheckBox fav = row(list, 0).itemView.findViewById(R.id.fav_check);
        // Two clicks toggle the filtered row's surah in PCat's favourites on and then off again.
        fav.performClick();
        assertTrue(PCat.isFavorite(list.surahs.get(0)));
        fav.performClick();
        assertFalse(PCat.isFavorite(list.surahs.get(0)));
        // Clearing the text must restore all six rows. The filter is then set to "ya" again so
        // that row 0 is Ya-Sin.
        search.setText("");
        assertEquals(6, list.surahs.size());
        search.setText("ya");
        // Clicking the row returns to MainActivity playing that surah, which is index 1 in reciter
        // 2's list.
        row(list, 0).itemView.performClick();
        follow();
        assertEquals(1, MyApplication.surah);
        assertTrue(a.PServices().isPlay());
        assertEquals("Ya-Sin", text(a, R.id.surahnamex));
    }

    /**
     * Opens the sleep TimePickerDialog on a, sets it to 0 hours and the given minutes, and
     * confirms. a must already be launched.
     */
    private TimePickerDialog setSleep(int minutes) {
        a.findViewById(R.id.sleep).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(0, minutes);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return d;
    }

    @Test
    public void sleepTimerCountsDownAndExitsSecondPressCancels() {
        a = launchWithReciter(2, 0);
        a.findViewById(R.id.play).performClick();
        setSleep(2);
        // 30 s into a 2 min timer, the button shows the time left, so it must read 01:3x, with 1
        // min 30 s or so remaining.
        idleFor(30000);
        assertTrue(text(a, R.id.sleep).startsWith("01:3"));
        // A second press cancels: the label returns to Sleep, and two more minutes pass without
        // the activity finishing.
        a.findViewById(R.id.sleep).performClick();
        assertEquals("Sleep", text(a, R.id.sleep));
        idleFor(120000);
        assertFalse(a.isFinishing());

        a.findViewById(R.id.play).performClick();
        // A 1 min timer with 61 s elapsed must finish the activity and stop playback.
        setSleep(1);
        idleFor(61000);
        assertTrue(a.isFinishing());
        assertFalse(a.PServices().isPlay());
    }

    @Test
    public void shareAppOrSurahAndRate() {
        a = launchWithReciter(2, 1);
        // The share dialog's positive button shares the app link, and its negative button shares
        // the current surah.
        a.findViewById(R.id.share).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(Config.APP_LINK));
        a.findViewById(R.id.share).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        shared = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Surah 1 of this reciter is Ya-Sin. The shared text ends with the reciter name, CRLF, the
        // surah name, a newline and the surah's link.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("Saad Al-Ghamdi\r\nYa-Sin\nhttp://files.example/quran/ghamdi/036.mp3"));

        // Rate opens Config.APP_LINK and thanks the user with a toast.
        a.findViewById(R.id.rate).performClick();
        assertEquals(Config.APP_LINK, shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("Thank you", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuButtonOpensDrawer() {
        a = launchWithReciter(0, 0);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        a.findViewById(R.id.menuopen).performClick();
        // The drawer opens with an animation. Up to 100 steps of 16 ms are run, each followed by
        // computeScroll to move the drawer's settling on, until it reports open.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(Gravity.RIGHT); i++) {
            idleFor(16);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
    }
}
