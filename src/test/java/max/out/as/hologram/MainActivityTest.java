/*
 * Checks the home screen and a behaviour the screens share. The first test clicks each of five
 * home entries, checks that the started intent names the expected screen, and builds that screen
 * to check that it doesn't finish at once. The second disconnects all networks before building
 * SavedImages, then expects the offline toast and an AdView of zero height as the banner's first
 * child.
 */
package max.out.as.hologram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import max.out.as.hologram.GalleryEdit.GalleryActivity;
import max.out.as.hologram.VideoEditing.VideoGallery;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void each_home_entry_opens_its_screen() throws Exception {
        Jobs.clean();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two arrays pair up by index: the entry at position i should open the screen at
        // position i.
        int[] entries = {R.id.camera1, R.id.camera, R.id.gallery, R.id.video, R.id.saved};
        Class<?>[] screens = {BeautyCamera1.class, BeautyCamera.class, GalleryActivity.class, VideoGallery.class, Saved.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // asSubclass is needed because the array holds Class<?>, while buildActivity takes an
            // Activity class.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertTrue(!screen.isFinishing());
        }
    }

    @Test
    public void screens_carry_an_empty_banner_and_tell_when_offline() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Networks are disconnected before the activity is built, so the check it makes while
        // starting already sees no connection.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        Activity saved = Robolectric.buildActivity(SavedImages.class).setup().get();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        ViewGroup banner = saved.findViewById(R.id.bannerAdContainer);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // With no connection nothing is loaded into the banner, so it takes no height.
        assertEquals(0, banner.getChildAt(0).getHeight());
    }
}
