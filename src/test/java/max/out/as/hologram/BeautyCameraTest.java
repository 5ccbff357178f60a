/*
 * Robolectric tests of BeautyCamera: the volume-key shutter, saving on touch, a failing shot, and
 * the frame and brightness controls. Touch saving is switched off before each build, so every test
 * starts from the same state.
 */
package max.out.as.hologram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.seu.magicfilter.display.MagicCameraDisplay;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BeautyCameraTest {

    BeautyCamera camera;

    @Before
    public void open() {
        Jobs.clean();
        // A static field, so without this reset it would keep whatever an earlier test left.
        BeautyCamera._is_save_on_touch = 0;
        camera = Robolectric.buildActivity(BeautyCamera.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void volume_up_takes_the_shot() throws Exception {
        // The test device's preview counts as 4:3, which is recorded as 2.
        assertEquals(2, MainActivity.camera_support_state);
        camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Jobs.idle_until(() -> shadowOf(camera).peekNextStartedActivity() != null);
        assertEquals(ShowImage.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        // The shot lands directly in Main.path and holds data.
        File result = new File(Main.path_image);
        assertTrue(result.length() > 0);
        assertEquals(Main.path, result.getParentFile());
    }

    @Test
    public void touch_saves_only_when_turned_on() throws Exception {
        View band = camera.findViewById(R.id.second_layer);
        Jobs.touch(band, MotionEvent.ACTION_DOWN, 100, 200);
        Jobs.touch(band, MotionEvent.ACTION_UP, 100, 200);
        // Waits in real time and then idles, so a save started by the touch would have finished;
        // the folder must still be empty.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Main.path.list().length);

        // Turns touch saving on; the next touch, with a 10 px drift, must save exactly one
        // picture.
        camera.findViewById(R.id.new_image_save).performClick();
        Jobs.touch(band, MotionEvent.ACTION_DOWN, 100, 200);
        Jobs.touch(band, MotionEvent.ACTION_UP, 110, 200);
        Jobs.idle_until(() -> shadowOf(camera).peekNextStartedActivity() != null);
        assertEquals(1, Main.path.list().length);
    }

    @Test
    public void failed_shot_closes_the_dialog_and_tells() throws Exception {
        // The display field is private, so reflection swaps in one built with null, which the test
        // uses to make the capture fail.
        Field display = BeautyCamera.class.getDeclaredField("mMagicCameraDisplay");
        display.setAccessible(true);
        display.set(camera, new MagicCameraDisplay(camera, null));
        camera.save_image();
        // On failure the progress dialog must be dismissed and the error toast shown.
        assertFalse(camera.progressDialog.isShowing());
        assertEquals("Error ! Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void frame_button_cycles_the_bars_and_the_bar_sets_brightness() {
        // On this screen the frame control is the view with id _gallery.
        View frame = camera.findViewById(R.id._gallery);
        View top = camera.findViewById(R.id.first_);
        View middle = camera.findViewById(R.id.second_);
        frame.performClick();
        assertEquals(0, Main.selected_frame);
        // Frame 0 is 4:3: a 720 px wide screen gives a 960 px middle area; the delta of 1 allows
        // for rounding.
        assertEquals(camera.width * 4 / 3, middle.getLayoutParams().height, 1);
        frame.performClick();
        assertEquals(1, Main.selected_frame);
        // Frame 1 is square, with equal bars above and below: a height of 1280 and a width of 720
        // give bars of 280.
        assertEquals(camera.width, middle.getLayoutParams().height, 1);
        assertEquals((camera.height - camera.width) / 2, top.getLayoutParams().height, 1);
        frame.performClick();
        assertEquals(2, Main.selected_frame);
        // Frame 2 removes the top bar.
        assertEquals(0, top.getLayoutParams().height);

        ((SeekBar) camera.findViewById(R.id.mySeekBar)).setProgress(77);
        // Setting the bar to 77 must write 77 straight into the system brightness setting.
        assertEquals(77, Settings.System.getInt(camera.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }
}
