/*
 * Two Robolectric tests, one for downloading and one for the favourites category. The first writes
 * a one-reciter list file whose url points at the test server, picks that reciter, presses
 * download on the surah list and waits for DownloadActivity to finish. It then checks the files
 * under MAIN_FOLDER/Local and that MainActivity opens next, and repeats the run with one file
 * removed from the server. The second checks that PCat keeps a single favourites category and how
 * adding, checking and removing favourites behave.
 */
package in.baha2.newquran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import in.baha2.newquran.activity.DownloadActivity;
import in.baha2.newquran.model.PCat;
import in.baha2.newquran.model.PItem;
import in.baha2.newquran.model.Surah;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 14 and the favourites rules that jobs 12 and 13 stand on. */
public class DownloadAndFavouritesTest extends AppTestBase {

    @Test
    public void surahListDownloadsEachSurahIntoReciterFolder() throws Exception {
        // 3000 bytes for surah 1 and three known bytes for surah 2, so the size and the content
        // each show the file arrived whole.
        served.put("/q/local/001.mp3", new byte[3000]);
        served.put("/q/local/002.mp3", new byte[]{1, 2, 3});
        // With url base/q/local, the surah files are fetched from base/q/local/001.mp3 and
        // 002.mp3, the paths served above.
        Files.write(new File(Config.RECITER_FILE).toPath(), ("<Reciters><item><enName>Local</enName><arName>محلي</arName>"
                + "<url>" + base + "/q/local</url><NotComplete>1,2</NotComplete></item></Reciters>").getBytes("UTF-8"));
        pref("en");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity rop = follow();
        // Row 0 is the only reciter, and clicking it opens SurahList.
        row(rop, 0).itemView.performClick();
        follow().findViewById(R.id.download).performClick();
        final Activity download = follow();
        assertTrue(download instanceof DownloadActivity);
        waitFor(() -> download.isFinishing());
        // Both of the two files are counted as done.
        assertEquals("2/2", text(download, R.id.percentageallfile));
        assertEquals(3000, new File(Config.MAIN_FOLDER + "/Local/001.mp3").length());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(Config.MAIN_FOLDER + "/Local/002.mp3").toPath()));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        served.remove("/q/local/002.mp3");
        // DOWNLOAD_LIST still holds both surahs from the earlier press, and 002.mp3 now answers
        // 404.
        final Activity failed = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        waitFor(() -> failed.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("download failed"));
        // The 002.mp3 written by the first run must be gone after the failed run.
        assertFalse(new File(Config.MAIN_FOLDER + "/Local/002.mp3").exists());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static Surah surah(int id, String reciter) {
        Surah s = new Surah();
        s.setSurahId(id);
        s.setReciterID(reciter);
        return s;
    }

    @Test
    public void favouriteRules() {
        assertTrue(PCat.getAll().isEmpty());
        PCat fav = PCat.getFavorite();
        // getFavorite returns the same category on each call and creates it only once, so getAll
        // then holds exactly one.
        assertEquals(fav.getId(), PCat.getFavorite().getId());
        assertEquals(1, PCat.getAll().size());

        Surah a = surah(2, "A");
        assertFalse(PCat.isFavorite(a));
        PCat.addFavorite(a);
        assertTrue(PCat.isFavorite(a));
        // A favourite matches on surah id and reciter together, so the same id under reciter B is
        // not a favourite.
        assertFalse(PCat.isFavorite(surah(2, "B")));
        PItem item = PItem.getAll(fav).get(0);
        // The item name is the surah id padded to three digits, followed by .mp3.
        assertEquals("002.mp3", item.name);
        assertEquals(fav.getId(), item.cat.getId());
        assertEquals(1, fav.items().size());
        PCat.removeFavorite(a);
        assertFalse(PCat.isFavorite(a));

        PCat.addFavorite(a);
        PCat.addFavorite(a);
        PCat.removeFavorite(a);
        // After two adds and one remove of the same surah, two items remain across all categories.
        assertEquals(2, PItem.getAll().size());
    }
}
