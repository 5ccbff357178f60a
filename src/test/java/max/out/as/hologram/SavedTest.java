/*
 * Saves a GIF, points Main.path_image at it and opens Saved from the home screen's saved entry.
 * The path text must match, and the thumbnail must be cut round: transparent at its corner and
 * pink at its centre, the colour of the bundled GIF. A tap on the thumbnail starts SavedImages,
 * the home button starts MainActivity and finishes Saved, and the back button of a fresh Saved
 * finishes it.
 */
package max.out.as.hologram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 12: the saved screen shows the last saved GIF's path and round thumbnail, and leads on.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedTest {

    @Test
    public void path_and_round_thumbnail_then_saved_list_home_and_back() throws Exception {
        Jobs.clean();
        Main.path_image = Jobs.gif(new File(Main.path, "2026031120000.gif"));
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.saved).performClick();
        Activity saved = Robolectric.buildActivity(Saved.class, shadowOf(home).getNextStartedActivity()).setup().get();

        assertEquals(Main.path_image, ((TextView) saved.findViewById(R.id.path)).getText().toString());
        ImageView thumb = (ImageView) saved.findViewById(R.id.thumb);
        Bitmap round = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        // The corner pixel lies outside the circle, so it must be fully transparent.
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        // (60, 60) is the centre of the 120x120 GIF, inside the pink disc.
        assertTrue(Jobs.near(round.getPixel(60, 60), Color.rgb(233, 30, 99)));

        thumb.performClick();
        assertEquals(SavedImages.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
        // press sends touch events, since _home acts in its onTouch listener.
        Jobs.press(saved.findViewById(R.id._home));
        assertEquals(MainActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
        assertTrue(saved.isFinishing());

        // Built without an intent; Main.path_image is still set from above.
        Activity again = Robolectric.buildActivity(Saved.class).setup().get();
        Jobs.press(again.findViewById(R.id._back));
        assertTrue(again.isFinishing());
    }
}
