/*
 * Resolves the app's launch intent, checks that it starts Splash_Screen and that nothing else has
 * started yet. After waiting past the 3 s delay it builds the screen the splash started, checks
 * that Main.path and Main.path_temp exist, draws that screen into target/start.png and prints its
 * class name. A second test checks that back finishes the splash.
 */
package max.out.as.hologram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher's splash gives way to the home screen after 3 s. Also the README's
 * start command, which leaves a picture of the home screen in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcher_splash_opens_home_after_3_s() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the intent's component, so the test follows whatever the
        // manifest declares.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(Splash_Screen.class, launcher);
        // Nothing is started straight away; the next screen waits for the delay.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Waits 3.5 s, half a second past the splash's 3 s delay.
        Thread.sleep(3500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs the home screen's posted work before checking that both folders exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Main.path.isDirectory() && Main.path_temp.isDirectory());

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist.
        FileOutputStream out = new FileOutputStream("target/start.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen in front: " + home.getClass().getSimpleName());
        // The class is checked only after the picture is written, so a wrong screen still leaves
        // its picture.
        assertEquals(MainActivity.class, home.getClass());
    }

    @Test
    public void back_closes_the_splash() {
        Activity splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }
}
