/*
 * Robolectric tests of BeautyCamera1: placing a GIF and shooting, the self-timer, flash with
 * camera flip, filter swipes and the gallery thumbnail. Each test starts from Jobs.clean on the
 * front camera. Each also idles the main looper after setup, so posted start-up work has run
 * before any assertion.
 */
package max.out.as.hologram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BeautyCamera1Test {

    /**
     * Kept so a test can pause and resume the activity.
     */
    ActivityController<BeautyCamera1> controller;
    BeautyCamera1 camera;

    @Before
    public void open() {
        Jobs.clean();
        // Set before building, so every test begins on the front camera; the flash test depends on
        // this.
        BeautyCamera1.front_camera = true;
        controller = Robolectric.buildActivity(BeautyCamera1.class).setup();
        camera = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shot_lays_the_chosen_gif_where_the_user_put_it() throws Exception {
        RecyclerView strip = camera.findViewById(R.id.gif_listView);
        // Two GIFs are expected in the strip, and the first is already chosen when the screen
        // opens.
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(Main.selected_image_list.get(0), Main.gif_path);
        // Tapping the second entry must make it Main.gif_path, which proves the strip's listener
        // runs.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        assertEquals(Main.selected_image_list.get(1), Main.gif_path);

        View gif = camera.findViewById(R.id.videoView);
        // A drag from (10,10) to (110,60) moves the overlay 100 right and 50 down from the origin,
        // values that PlayGifView writes into Main.tran_X and Main.tran_Y.
        Jobs.touch(gif, MotionEvent.ACTION_DOWN, 10, 10);
        Jobs.touch(gif, MotionEvent.ACTION_MOVE, 110, 60);
        Jobs.touch(gif, MotionEvent.ACTION_UP, 110, 60);
        assertEquals("100", Main.tran_X);
        assertEquals("50", Main.tran_Y);

        // The shot is saved in the background, so the test waits until ShowImage is started before
        // reading the file.
        Jobs.press(camera.findViewById(R.id._click_image));
        Jobs.idle_until(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent shown = shadowOf(camera).getNextStartedActivity();
        assertEquals(ShowImage.class.getName(), shown.getComponent().getClassName());

        File result = new File(Main.path_image);
        assertEquals(Main.path, result.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(result.getPath());
        int gif_colour = BitmapFactory.decodeFile(Main.gif_path).getPixel(60, 60);
        // The GIF's pixel (60,60) must appear at (160,110) of the picture, shifted by the drag
        // offset; the picture's pixel (60,60), outside the GIF, must keep the expected frame
        // colour.
        assertTrue(Jobs.near(gif_colour, picture.getPixel(100 + 60, 50 + 60)));
        assertTrue(Jobs.near(0xFF444444, picture.getPixel(60, 60)));
    }

    @Test
    public void timer_waits_before_the_shot() throws Exception {
        // Turns the timer on before pressing the shutter.
        camera.findViewById(R.id.click_timer).performClick();
        Jobs.press(camera.findViewById(R.id._click_image));
        // No result screen after 2.5 seconds shows that the shot waits; after one more second the
        // test idles until the screen starts and the file exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(camera).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Jobs.idle_until(() -> shadowOf(camera).peekNextStartedActivity() != null);
        assertTrue(new File(Main.path_image).exists());
    }

    @Test
    public void flash_needs_the_rear_camera_and_swipes_step_the_filters() throws Exception {
        camera.findViewById(R.id.click_flash).performClick();
        // With the front camera, the flash button only shows this toast.
        assertEquals("Flip camera to use Flash ", ShadowToast.getTextOfLatestToast());
        // The flip acts on ACTION_DOWN; the test then waits for flip_enable to return to 0 before
        // pressing flash again.
        Jobs.touch(camera.findViewById(R.id.click_flip), MotionEvent.ACTION_DOWN, 1, 1);
        assertFalse(BeautyCamera1.front_camera);
        Jobs.idle_until(() -> BeautyCamera1.flip_enable == 0);
        camera.findViewById(R.id.click_flash).performClick();
        // On the rear camera, successive presses set flash_on_off to 2 and then back to 0.
        assertEquals(2, camera.flash_on_off);
        camera.findViewById(R.id.click_flash).performClick();
        assertEquals(0, camera.flash_on_off);

        Jobs.press(camera.findViewById(R.id._filter));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View filters = camera.findViewById(R.id.layout_filter);
        assertEquals(View.VISIBLE, filters.getVisibility());
        // layout_filter holds a scroll view whose single child is the row that FilterLayoutUtils
        // fills, so the row must hold 53 entries.
        ViewGroup entries = (ViewGroup) ((ViewGroup) ((ViewGroup) filters).getChildAt(0)).getChildAt(0);
        assertEquals(53, entries.getChildCount());
        // Opening the GIF panel hides the filter panel and shows layout_gif instead.
        Jobs.press(camera.findViewById(R.id._gif));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.INVISIBLE, filters.getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.layout_gif).getVisibility());

        View band = camera.findViewById(R.id.second_layer);
        // A swipe to the right from index 0 wraps back to the last filter, 52; the opposite swipe
        // wraps forward to 0 again.
        Jobs.touch(band, MotionEvent.ACTION_DOWN, 50, 160);
        Jobs.touch(band, MotionEvent.ACTION_UP, 200, 160);
        assertEquals(52, camera.effect_index);
        Jobs.touch(band, MotionEvent.ACTION_DOWN, 200, 160);
        Jobs.touch(band, MotionEvent.ACTION_UP, 50, 160);
        assertEquals(0, camera.effect_index);
    }

    @Test
    public void gallery_button_shows_the_newest_picture_round_and_opens_the_saved_gifs() throws Exception {
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        FileOutputStream out = new FileOutputStream(new File(Main.path, "1.png"));
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Pausing and resuming makes the screen reload its thumbnail from Main.path, picking up
        // the new file.
        controller.pause().resume();

        ImageView gallery = camera.findViewById(R.id._gallery);
        Bitmap thumb = ((BitmapDrawable) gallery.getDrawable()).getBitmap();
        // The thumbnail is 128 px wide, transparent at corner (2,2) and red at its centre (64,64),
        // so the picture is drawn into a circle.
        assertEquals(128, thumb.getWidth());
        assertEquals(0, thumb.getPixel(2, 2));
        assertEquals(0xFFFF0000, thumb.getPixel(64, 64));
        Jobs.press(gallery);
        assertEquals(SavedImages.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }
}
