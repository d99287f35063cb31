/*
 * Before each test, starts an HTTP server on a free local port that answers from the served map by
 * request path, and points Config's list and settings links at it. It also resets static app and
 * player state, gives every MediaPlayer a 60 second medium and creates the Player service. Helpers
 * stand in for the host: follow builds the activity named by the last started intent, reusing a
 * live MainActivity, and idle, idleFor and waitFor run the main looper. After each test the
 * service is destroyed, the server stopped and MAIN_FOLDER deleted.
 */
package in.baha2.newquran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import in.baha2.newquran.Control.Player;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the host's part for the tests: a local HTTP server behind Config's links, the Player
 * service created as Android does after startService, and the activities the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Maps a request path to a body; tests add entries before the app asks for them, and any path
     * not listed answers 404.
     */
    protected final Map<String, byte[]> served = new HashMap<>();
    protected HttpServer server;
    protected String base;
    protected ServiceController<Player> service;
    protected ActivityController<MainActivity> main;
    protected MyApplication app;

    @Before
    public void setUpHost() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer to send no body, used for the 404; a 200 declares
            // the exact byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Config.LIST_LINK = base + "/reciters.xml";
        Config.SETTINGS_LINK = base + "/update.xml";
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // These statics are reset so no test sees another test's reciters, play list, queued
        // downloads or player modes.
        MyApplication.reciterList = null;
        MyApplication.reciter = null;
        MyApplication.playList = null;
        MyApplication.DOWNLOAD_LIST.clear();
        Player.isShuffle = Player.isSingleMode = Player.autoPlayNext = false;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Created here so Player.getInstance returns the service in every test.
        service = Robolectric.buildService(Player.class).create();
    }

    @After
    public void tearDownHost() {
        // Runs Player.onDestroy, which releases the MediaPlayer and clears instance.
        service.destroy();
        server.stop(0);
        delete(new File(Config.MAIN_FOLDER));
    }

    /**
     * Depth first, because a folder can only be deleted once it is empty. listFiles returns null
     * for plain files and missing paths, which ends the recursion.
     */
    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    /** The preferences a user who finished the welcome and chose English has. */
    protected MyPreferenceManager pref(String lang) {
        MyPreferenceManager pref = new MyPreferenceManager(app);
        pref.putBool("isfinsih", true);
        pref.putBool("language", true);
        pref.putString("lang", lang);
        return pref;
    }

    /** Launches MainActivity with the first reciter chosen and the given surah index. */
    protected MainActivity launchWithReciter(int reciter, int surah) {
        pref("en");
        MainActivity a = (main = Robolectric.buildActivity(MainActivity.class).setup()).get();
        // Requires reciterList to be loaded by the time setup returns; the reciter argument
        // indexes into it.
        MyApplication.reciter = MyApplication.reciterList.get(reciter);
        MyApplication.playList = new in.baha2.newquran.model.PlayList(MyApplication.reciter.getSurahList(), true);
        MyApplication.surah = surah;
        // Activities started during setup are dropped, so follow only sees those started
        // afterwards.
        shadowOf(app).clearNextStartedActivities();
        return a;
    }

    /** Opens the activity the app started last, reusing the running MainActivity (singleTask). */
    @SuppressWarnings("unchecked")
    protected Activity follow() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // A live MainActivity receives the intent through newIntent instead of a second instance
        // being built.
        if (cls == MainActivity.class && main != null && !main.get().isFinishing()) {
            main.newIntent(intent);
            idle();
            return main.get();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        // A newly built MainActivity is kept in main so that later follows reuse it.
        if (cls == MainActivity.class) main = (ActivityController<MainActivity>) c;
        idle();
        return c.get();
    }

    /** The adapter row at pos of the activity's RecyclerView, laid out as on screen. */
    protected static RecyclerView.ViewHolder row(Activity activity, int pos) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out at 1000 by 4000 makes the RecyclerView bind its rows; before
        // layout, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(pos);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, for HTTP answers from other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds with a 10 ms sleep each, about five seconds, running queued main
        // looper work between checks.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so one that became true during the last round still
        // passes.
        if (!condition.call()) throw new AssertionError("timed out");
    }
}
