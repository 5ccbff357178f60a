/*
 * Opens ShowImage from the first cell of SavedImages, which holds two GIFs, and waits until Glide
 * has set a GifDrawable. Swipes sent to the activity move between the saved files, and at either
 * end they show "No more photos". The share button starts a chooser around a SEND intent whose
 * stream Uri must read back the same bytes as the file. Delete asks first: "no" keeps the file and
 * the viewer, "yes" deletes the file and finishes the viewer.
 */
package max.out.as.hologram;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 11: the viewer plays a saved GIF, swipes through the saved ones, deletes and shares.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowImageTest {

    /**
     * A down at x = from and an up at x = to, 100 ms later, both at y = 200, sent through the
     * activity's own dispatchTouchEvent.
     */
    static void swipe(Activity activity, float from, float to) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 200, 0));
    }

    @Test
    public void plays_swipes_shares_and_deletes() throws Exception {
        // Shared through the FileProvider's root in this test's storage, where Main.path lies on a device.
        Main.path = new File(Environment.getExternalStorageDirectory(), "Hologram");
        Jobs.clean();
        // Its later date makes it the newest, so it is the one shown first.
        String first = Jobs.gif(new File(Main.path, "2026031120000.gif"));
        String second = Jobs.gif(new File(Main.path, "2026021120000.gif"));
        Activity saved = Robolectric.buildActivity(SavedImages.class).setup().get();
        Jobs.item((RecyclerView) saved.findViewById(R.id.recycler_view), 0, R.id.imageView).performClick();
        Intent intent = shadowOf(saved).getNextStartedActivity();
        Activity viewer = Robolectric.buildActivity(ShowImage.class, intent).setup().get();
        final ImageView gif = (ImageView) viewer.findViewById(R.id.show_image);
        Jobs.idle_until(() -> gif.getDrawable() instanceof GifDrawable);

        // A left-to-right swipe on the newest file finds nothing newer.
        swipe(viewer, 50, 250);
        assertEquals("No more photos", ShadowToast.getTextOfLatestToast());
        // A right-to-left swipe moves to the older file.
        swipe(viewer, 250, 50);
        assertEquals(second, Main.path_image);
        // Clears the earlier toast, so the next check sees a newly shown "No more photos" and not
        // the old one.
        ShadowToast.reset();
        swipe(viewer, 250, 50);
        assertEquals("No more photos", ShadowToast.getTextOfLatestToast());
        swipe(viewer, 50, 250);
        assertEquals(first, Main.path_image);

        Jobs.press(viewer.findViewById(R.id.share));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // The SEND intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The receiving app reads the picture through the stream's Uri.
        InputStream stream = viewer.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(Files.readAllBytes(new File(first).toPath()), stream.readAllBytes());

        Jobs.press(viewer.findViewById(R.id.delete));
        // "no" must keep the file and leave the viewer open.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(new File(first).exists());
        assertFalse(viewer.isFinishing());
        Jobs.press(viewer.findViewById(R.id.delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(new File(first).exists());
        assertTrue(viewer.isFinishing());
    }
}
