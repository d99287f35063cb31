/*
 * Points the app's two remote links at a chosen server and makes every Robolectric MediaPlayer
 * report a 60 second medium. It then creates the Player service and launches MainActivity. After
 * that it builds each activity the app starts, running the main looper after each one, until none
 * are left; the last one built is the top. The visible texts of the top activity's views are
 * printed depth first, and its decor view is drawn into a bitmap saved as PNG.
 */
package in.baha2.newquran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.baha2.newquran.Control.Player;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric as Android would: the Player service is created after
 * startService, MainActivity is launched from the launcher and the activities it opens follow.
 * Prints the top activity and its visible texts and writes target/start.png.
 * Run: mvn -q test -Dtest=StartApp [-Dserver=http://127.0.0.1:8000]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server property defaults to port 8000 on the local host.
        String server = System.getProperty("server", "http://127.0.0.1:8000");
        Config.LIST_LINK = Config.LIST_LINK.replace("http://files.example", server);
        Config.SETTINGS_LINK = Config.SETTINGS_LINK.replace("http://files.example", server);
        // Every data source gets a 60000 ms duration and no preparation delay, so prepareAsync
        // reaches onPrepared.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Created before any activity so Player.getInstance already returns the service.
        Robolectric.buildService(Player.class).create();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<? extends Activity> top = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent without a component cannot be mapped to an activity class, so it is
            // skipped.
            if (next.getComponent() == null) continue;
            // Each started activity becomes the new top; earlier ones are not destroyed here.
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }

        Activity activity = top.get();
        System.out.println("Top activity: " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // The decor must already have a nonzero size, because createBitmap throws on zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path under the working directory; the target folder must already exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false for a hidden view or one with a hidden parent, so its whole subtree is
        // skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
