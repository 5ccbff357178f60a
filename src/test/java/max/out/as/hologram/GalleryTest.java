/*
 * Fills a content provider registered under the "media" authority with file paths, then opens
 * GalleryActivity and checks its two lists. One list holds a folder for each parent directory
 * among the paths; the other holds the pictures of the chosen folder, and the first folder is
 * chosen on opening. A tap on a picture sets Main.selected_image_from_gallery and starts
 * Edit_Image, which the first test builds to check the pixel it shows. The second test lists a
 * path whose file was never written and checks that its folder shows no pictures.
 */
package max.out.as.hologram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import max.out.as.hologram.GalleryEdit.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5: the photo gallery shows the folders of the pictures MediaStore knows, and a picture
 * opens the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void folders_then_pictures_then_a_tap_opens_the_editor() throws Exception {
        Jobs.clean();
        File storage = Environment.getExternalStorageDirectory();
        // Registering Jobs.Media under the "media" authority routes the gallery's MediaStore
        // queries to it; every query gets all paths in the order added.
        Jobs.Media media = Robolectric.setupContentProvider(Jobs.Media.class, "media");
        media.files.add(Jobs.picture(new File(storage, "DCIM/Camera/red.jpg"), Color.RED, 200, 100));
        media.files.add(Jobs.picture(new File(storage, "DCIM/Camera/green.jpg"), Color.GREEN, 200, 100));
        media.files.add(Jobs.picture(new File(storage, "DCIM/Camera/white.jpg"), Color.WHITE, 200, 100));
        String blue = Jobs.picture(new File(storage, "Pictures/Trips/blue.jpg"), Color.BLUE, 200, 100);
        media.files.add(blue);

        Activity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView folders = (RecyclerView) gallery.findViewById(R.id.folder);
        RecyclerView pictures = (RecyclerView) gallery.findViewById(R.id.folder_items);
        // Two folders, DCIM/Camera and Pictures/Trips, out of four paths.
        assertEquals(2, folders.getAdapter().getItemCount());
        // The folder chosen on opening is DCIM/Camera, which holds three pictures.
        assertEquals(3, pictures.getAdapter().getItemCount());
        // Three whole cells side by side, each a square that fills its third of the grid.
        int right = 0;
        for (int i = 0; i < 3; i++) {
            // The parent of the image view is the whole cell, whose bounds are checked.
            View cell = (View) Jobs.item(pictures, i, R.id.imageView).getParent();
            assertEquals(right, cell.getLeft());
            assertEquals(pictures.getWidth() / 3, cell.getHeight());
            right = cell.getRight();
        }
        assertEquals(pictures.getWidth(), right);

        // The second folder is Pictures/Trips, which holds only blue.jpg.
        Jobs.item(folders, 1, R.id.main).performClick();
        assertEquals(1, pictures.getAdapter().getItemCount());
        Jobs.item(pictures, 0, R.id.imageView).performClick();
        assertEquals(blue, Main.selected_image_from_gallery);

        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Edit_Image.class.getName(), next.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(Edit_Image.class, next).setup().get();
        ImageView picture = (ImageView) editor.findViewById(R.id.imageView);
        // (100, 50) is the centre of the 200x100 picture; near allows for JPEG loss.
        assertTrue(Jobs.near(((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(100, 50), Color.BLUE));
    }

    @Test
    public void a_folder_gone_since_the_media_index_shows_no_pictures() throws Exception {
        Jobs.clean();
        File storage = Environment.getExternalStorageDirectory();
        Jobs.Media media = Robolectric.setupContentProvider(Jobs.Media.class, "media");
        // A path the index knows but with no file written on disk.
        media.files.add(new File(storage, "DCIM/Album/gone.jpg").toString());
        media.files.add(Jobs.picture(new File(storage, "DCIM/Camera/red.jpg"), Color.RED, 200, 100));

        Activity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView folders = (RecyclerView) gallery.findViewById(R.id.folder);
        RecyclerView pictures = (RecyclerView) gallery.findViewById(R.id.folder_items);
        // The first folder, DCIM/Album, opens on its own and shows none of the pictures the index
        // lists for it.
        assertEquals(0, pictures.getAdapter().getItemCount());
        Jobs.item(folders, 1, R.id.main).performClick();
        assertEquals(1, pictures.getAdapter().getItemCount());
        // Returning to the missing folder empties the list again.
        Jobs.item(folders, 0, R.id.main).performClick();
        assertEquals(0, pictures.getAdapter().getItemCount());
    }
}
