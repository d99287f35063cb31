/*
 * Robolectric tests that walk from a launched MainActivity through the reciter picker, the surah
 * list and the favourites playlist back to a MainActivity that is playing, and that open the pages
 * slideshow. openRecOrPlay launches with no reciter chosen and requires MainActivity to open
 * RecOrPlay first. The pages test instead starts from launchWithReciter.
 */
package in.baha2.newquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import in.baha2.newquran.activity.RecOrPlay;
import in.baha2.newquran.activity.SurahList;
import in.baha2.newquran.model.PCat;
import in.baha2.newquran.model.Surah;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 7, 8, 13, 16: reciters, surahs, playlists and pages from MainActivity. */
public class ScreensTest extends AppTestBase {

    /**
     * Launches MainActivity and returns the screen it opens, failing unless that is RecOrPlay.
     */
    private Activity openRecOrPlay() throws Exception {
        pref("en");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity a = follow();
        assertTrue(a instanceof RecOrPlay);
        return a;
    }

    @Test
    public void chosenReciterListsSurahsAndPickedOnePlays() throws Exception {
        Activity rop = openRecOrPlay();
        // Clicking only the row's fav checkbox stores the favourite under the reciter's name
        // without opening the row.
        row(rop, 2).itemView.findViewById(R.id.fav_check).performClick();
        assertTrue(new MyPreferenceManager(app).getFavorite("Saad Al-Ghamdi"));
        row(rop, 2).itemView.performClick();
        Activity surahs = follow();
        assertTrue(surahs instanceof SurahList);
        ListView list = surahs.findViewById(R.id.surah_list);
        assertEquals(6, list.getCount());
        assertEquals("Ya-Sin", list.getItemAtPosition(1));
        // Picking row 1, Ya-Sin, must return to a playing MainActivity and store the reciter in
        // preferences.
        shadowOf(list).performItemClick(1);
        MainActivity m = (MainActivity) follow();
        assertTrue(m.PServices().isPlay());
        assertEquals("Saad Al-Ghamdi", text(m, R.id.header));
        assertEquals("Ya-Sin", text(m, R.id.surahnamex));
        assertTrue(new MyPreferenceManager(app).getReciter().contains("Saad Al-Ghamdi"));
    }

    @Test
    public void favouritesPlaylistItemPlays() throws Exception {
        // A favourite for surah 2 of Mishary Alafasy is stored before launch so that the
        // favourites playlist has one entry.
        Surah fav = new Surah();
        fav.setSurahId(2);
        fav.setReciterID("Mishary Alafasy");
        PCat.addFavorite(fav);
        Activity rop = openRecOrPlay();
        rop.findViewById(R.id.playlists).performClick();
        // Row 0 is clicked twice before MainActivity is followed. The result must be a playlist
        // that is not single, playing Al-Baqarah with its link kept.
        row(rop, 0).itemView.performClick();
        row(rop, 0).itemView.performClick();
        MainActivity m = (MainActivity) follow();
        assertFalse(MyApplication.playList.isSingle());
        assertTrue(m.PServices().isPlay());
        assertEquals("Mishary Alafasy", text(m, R.id.header));
        assertEquals("Al-Baqarah", text(m, R.id.surahnamex));
        assertEquals("http://files.example/quran/alafasy/002.mp3", MyApplication.playList.getSurahList().get(0).getLink());
    }

    @Test
    public void pagesOpenAtCurrentSurah() {
        MainActivity a = launchWithReciter(2, 1);
        a.findViewById(R.id.pages).performClick();
        idle();
        DialogFragment slideshow = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("slideshow");
        ViewPager pager = slideshow.getView().findViewById(R.id.viewpager);
        // Surah 1 here is Ya-Sin, surah 36, so the pager opens on zero-based item 35 of 114.
        assertEquals(35, pager.getCurrentItem());
        assertEquals(114, pager.getAdapter().getCount());
    }
}
