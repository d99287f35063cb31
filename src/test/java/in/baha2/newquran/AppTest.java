/*
 * Robolectric tests of the app's start path, built on AppTestBase's local server and Player
 * service. The first test checks that the reciter list file exists and the Player service was
 * started. It then checks that running MyApplication.onCreate again keeps the existing file and
 * restores reciter, play list and surah from the preferences. The second test follows a first
 * launch through the welcome screen to the language chooser, and the third picks Arabic and checks
 * MainActivity's label.
 */
package in.baha2.newquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import in.baha2.newquran.Control.Player;
import in.baha2.newquran.activity.ActivityWelcome;
import in.baha2.newquran.activity.LangActivity;
import in.baha2.newquran.model.PlayList;
import in.baha2.newquran.model.Reciter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 to 3: first start, welcome, language. */
public class AppTest extends AppTestBase {

    @Test
    public void firstStartCopiesListOnceRestoresStateAndStartsPlayer() throws Exception {
        File list = new File(Config.RECITER_FILE);
        // The first start must already have written a Reciters document to this file.
        assertTrue(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8).contains("<Reciters>"));
        assertEquals(Player.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Overwritten with a marker, so a second copy would show up as changed content.
        Files.write(list.toPath(), "saved".getBytes());
        Reciter reciter = new Reciter();
        reciter.setEnName("Saved One");
        MyPreferenceManager pref = new MyPreferenceManager(app);
        pref.putReciter(new Gson().toJson(reciter));
        pref.putPlayList(new Gson().toJson(new PlayList(new java.util.ArrayList<>(), true)));
        pref.putSurah(4);
        // Runs the application start again with the saved state in place.
        app.onCreate();
        assertEquals("saved", new String(Files.readAllBytes(list.toPath())));
        assertEquals("Saved One", MyApplication.reciter.getEnName());
        assertTrue(MyApplication.playList.isSingle());
        assertEquals(4, MyApplication.surah);
    }

    @Test
    public void welcomeOnFirstLaunchThenLanguageChooser() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the welcome flag, MainActivity finishes after starting the welcome screen.
        assertTrue(first.isFinishing());
        Activity welcome = follow();
        assertTrue(welcome instanceof ActivityWelcome);
        welcome.findViewById(R.id.start).performClick();
        assertTrue(new MyPreferenceManager(app).getBool("isfinsih"));
        // This follow opens MainActivity again, and the activity it starts next is the language
        // chooser.
        follow();
        assertTrue(follow() instanceof LangActivity);
    }

    @Test
    public void chosenLanguageShowsOnScreens() throws Exception {
        new MyPreferenceManager(app).putBool("isfinsih", true);
        LangActivity lang = Robolectric.buildActivity(LangActivity.class).setup().get();
        ListView list = lang.findViewById(android.R.id.list);
        // Row 1 of the chooser is Arabic, and clicking it must store ar.
        assertEquals("العربية", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        shadowOf(list).performItemClick(1);
        assertEquals("ar", new MyPreferenceManager(app).getString("lang"));
        Activity main = follow();
        // The next MainActivity must show the Arabic label on its reciters button.
        assertEquals("القراء", ((Button) main.findViewById(R.id.allRecitersButton)).getText().toString());
    }
}
