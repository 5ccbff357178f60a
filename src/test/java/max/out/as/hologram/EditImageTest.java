/*
 * A portrait photo must fit the editing area's height. The second strip GIF is then chosen and
 * dragged, the save is awaited until a path appears, and each feedback button's target is checked.
 * A second test hands the editor a file that cannot be decoded.
 */
package max.out.as.hologram;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 6: a photo with a GIF over it, moved by the user, saved by ffmpeg into one GIF, then the
 * feedback dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class EditImageTest {

    @Test
    public void gif_over_a_photo_is_moved_and_saved_then_feedback() throws Exception {
        Jobs.clean();
        // Portrait, as phones take them: it must fit the height of the area, not overflow it.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/portrait.jpg");
        // A 150 x 200 blue photo written by Jobs.picture, which returns its path.
        Main.selected_image_from_gallery = Jobs.picture(photo, Color.BLUE, 150, 200);
        final Activity editor = Robolectric.buildActivity(Edit_Image.class).setup().get();
        final ImageView gif = (ImageView) editor.findViewById(R.id.gif_view);
        // Glide loads asynchronously, so the test waits until the overlay holds a decoded GIF.
        Jobs.idle_until(() -> gif.getDrawable() instanceof GifDrawable);

        View area = editor.findViewById(R.id.second_layout);
        View picture = editor.findViewById(R.id.imageView);
        // The picture fills the area's height and keeps 3:4, e.g. an 800 px area gives a 600 px
        // wide picture.
        assertEquals(area.getHeight(), picture.getHeight(), 1);
        assertEquals(picture.getHeight() * 3 / 4, picture.getWidth(), 1);
        assertEquals(Main.selected_image_list.get(0), Main.gif_path);
        // Choosing the second strip entry must switch Main.gif_path and reload the overlay.
        Jobs.item((RecyclerView) editor.findViewById(R.id.gif_listView), 1, R.id.imageView).performClick();
        assertEquals(Main.selected_image_list.get(1), Main.gif_path);
        Jobs.idle_until(() -> gif.getDrawable() instanceof GifDrawable);

        Jobs.touch(gif, MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging from (10,10) to (110,210) moves the overlay from the origin to (100,200); its
        // size stays 100 x 100.
        Jobs.touch(gif, MotionEvent.ACTION_MOVE, 110, 210);
        Jobs.touch(gif, MotionEvent.ACTION_UP, 110, 210);
        assertArrayEquals(new String[]{"100", "200", "100", "100"},
                new String[]{Main.tran_X, Main.tran_Y, Main.w_, Main.h_});

        // Cleared so that the wait below detects the value the save sets.
        Main.path_image = null;
        Jobs.press(editor.findViewById(R.id.save));
        Jobs.idle_until(() -> Main.path_image != null);
        // Exactly one file in Main.path: the result, as the intermediate capture is kept in
        // path_temp.
        assertArrayEquals(new File[]{new File(Main.path_image)}, Main.path.listFiles());
        Bitmap saved = BitmapFactory.decodeFile(Main.path_image);
        // The result keeps the on-screen picture's pixel size, so the overlay's coordinates map
        // one to one.
        assertEquals(picture.getWidth(), saved.getWidth());
        int gif_colour = BitmapFactory.decodeFile(Main.gif_path).getPixel(60, 60);
        // (150,250) lies 50 px inside the GIF's corner at (100,200), so it shows the GIF; (50,50)
        // is outside it and stays blue.
        assertTrue(Jobs.near(saved.getPixel(150, 250), gif_colour));
        assertTrue(Jobs.near(saved.getPixel(50, 50), Color.BLUE));
        // ffmpeg lays the GIF on a capture of the photo alone, so it is not there twice.
        Bitmap capture = BitmapFactory.decodeFile(Main.path_temp + "/temp_image.jpg");
        assertTrue(Jobs.near(capture.getPixel(150, 250), Color.BLUE));

        // Each button press dismisses the dialog, so it is shown again before the next press:
        // positive opens the app's store page, neutral the publisher search, negative moves on to
        // ShowImage.
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=max.out.as.hologram",
                shadowOf(editor).getNextStartedActivity().getDataString());
        feedback.show();
        feedback.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://search?q=pub:max.out.as", shadowOf(editor).getNextStartedActivity().getDataString());
        feedback.show();
        feedback.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShowImage.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a_picture_that_cannot_be_decoded_closes_the_editor() throws Exception {
        Jobs.clean();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/broken.jpg");
        photo.getParentFile().mkdirs();
        // Three bytes are no image, so decoding fails and the editor must finish and show a toast.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Main.selected_image_from_gallery = photo.toString();
        Activity editor = Robolectric.buildActivity(Edit_Image.class).setup().get();
        assertTrue(editor.isFinishing());
        assertEquals("Error ! This picture cannot be opened.", ShadowToast.getTextOfLatestToast());
    }
}
