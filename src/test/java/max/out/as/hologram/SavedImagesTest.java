/*
 * Writes GIFs into Main.path with dated names and checks SavedImages' three-column grid, newest
 * first. A tap stores the file in Main.path_image and its position in Main.image_path_position,
 * then starts ShowImage. A long press turns on the static SavedImages.multi_selection_enable; taps
 * then toggle a selection, and the delete button with a confirmed dialog removes the chosen files.
 * Back and the back arrow both end multi-select, and the third test checks that selection follows
 * the picture, not the reused cell.
 */
package max.out.as.hologram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 10: the saved GIFs, newest first; a tap opens the viewer, a long press starts multi-select
 * and delete removes the chosen files.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {

    @After
    public void leave_multi_select() {
        // The flag is static, so it is cleared after every test, pass or fail, and the next test
        // doesn't start in multi-select.
        SavedImages.multi_selection_enable = false;
    }

    @Test
    public void newest_first_tap_opens_long_press_selects_and_deletes() throws Exception {
        Jobs.clean();
        // This file lies in a subfolder, yet the grid counts three items, so files in nested
        // folders are listed too.
        String oldest = Jobs.gif(new File(Main.path, "2025/2025111120000.gif"));
        String older = Jobs.gif(new File(Main.path, "2026011120000.gif"));
        String newest = Jobs.gif(new File(Main.path, "2026021120000.gif"));
        Activity saved = Robolectric.buildActivity(SavedImages.class).setup().get();
        RecyclerView grid = (RecyclerView) saved.findViewById(R.id.recycler_view);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());

        // Position 0 is the newest file and position 2 the oldest, stored with index 2.
        Jobs.item(grid, 0, R.id.imageView).performClick();
        assertEquals(newest, Main.path_image);
        Jobs.item(grid, 2, R.id.imageView).performClick();
        assertEquals(oldest, Main.path_image);
        assertEquals(2, Main.image_path_position);
        assertEquals(ShowImage.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());

        // The long press only turns multi-select on. The tap on 1 then picks older, and the two
        // taps on 2 pick and drop oldest, so only older is deleted.
        Jobs.item(grid, 1, R.id.imageView).performLongClick();
        Jobs.item(grid, 1, R.id.imageView).performClick();
        Jobs.item(grid, 2, R.id.imageView).performClick();
        Jobs.item(grid, 2, R.id.imageView).performClick();
        // press sends touch events, since delete_selected acts in its onTouch listener.
        Jobs.press(saved.findViewById(R.id.delete_selected));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(new File(older).exists());
        assertTrue(new File(newest).exists() && new File(oldest).exists());
        assertEquals(2, ((RecyclerView) saved.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // A finished delete also leaves multi-select.
        assertFalse(SavedImages.multi_selection_enable);

        Jobs.item(grid, 0, R.id.imageView).performLongClick();
        // Back during multi-select only leaves the mode; the activity stays open.
        saved.onBackPressed();
        assertFalse(SavedImages.multi_selection_enable);
        assertFalse(saved.isFinishing());
    }

    @Test
    public void the_back_arrow_leaves_multi_select_behind() throws Exception {
        Jobs.clean();
        Jobs.gif(new File(Main.path, "2026011120000.gif"));
        Activity saved = Robolectric.buildActivity(SavedImages.class).setup().get();
        Jobs.item((RecyclerView) saved.findViewById(R.id.recycler_view), 0, R.id.imageView).performLongClick();
        // The back arrow closes the screen even in multi-select. A new instance then opens the
        // viewer on a tap, so multi-select doesn't carry over.
        Jobs.press(saved.findViewById(R.id._back));
        assertTrue(saved.isFinishing());

        Activity again = Robolectric.buildActivity(SavedImages.class).setup().get();
        Jobs.item((RecyclerView) again.findViewById(R.id.recycler_view), 0, R.id.imageView).performClick();
        assertEquals(ShowImage.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a_reused_cell_shows_the_selection_of_its_own_picture() throws Exception {
        Jobs.clean();
        // 45 GIFs named 2026011120010 to 2026011120054, too many to fit on screen at once.
        for (int i = 10; i < 55; i++) {
            Jobs.gif(new File(Main.path, "20260111200" + i + ".gif"));
        }
        Activity saved = Robolectric.buildActivity(SavedImages.class).setup().get();
        RecyclerView grid = (RecyclerView) saved.findViewById(R.id.recycler_view);
        Jobs.item(grid, 0, R.id.imageView).performLongClick();
        // Long press, then tap, selects the picture at position 0.
        Jobs.item(grid, 0, R.id.imageView).performClick();
        // Twenty scrolls of 100 px reuse the top cells for later pictures, none of which is
        // selected, so none may show the check.
        for (int i = 0; i < 20; i++) {
            grid.scrollBy(0, 100);
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertNull(((ImageView) grid.getChildAt(i).findViewById(R.id.check)).getDrawable());
        }
        grid.scrollToPosition(0);
        // Back at the top, position 0 shows its check again: the selection is kept per picture.
        assertNotNull(((ImageView) Jobs.item(grid, 0, R.id.check)).getDrawable());
    }
}
