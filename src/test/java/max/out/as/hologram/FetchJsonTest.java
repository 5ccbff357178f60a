/*
 * Runs the sticker search of FetchJson against a local HTTP server started on a port the system
 * picks, with the "gif_api" system property pointed at it for the length of each test. Each test
 * builds FetchJson under Robolectric and waits, through Jobs.idle_until, until the grid's adapter
 * holds as many items as there are files in stubs/giphy/stickers whose names contain the keyword.
 * The last test starts FetchJson with the intent the editor sends, picks the first sticker and
 * checks that the editor's strip gains it when the editor resumes.
 */
package max.out.as.hologram;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import giphy.StickerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sticker search against the stand-in server (stubs/giphy), started here on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchJsonTest {

    HttpServer server;
    /**
     * Read when the instance is built, before start_server overwrites the property, so it holds
     * the value the tests must put back.
     */
    String api = System.getProperty("gif_api");

    @Before
    public void start_server() throws Exception {
        // Empties Main.path and Main.path_temp, so files saved by an earlier test can't change the
        // counts checked here.
        Jobs.clean();
        // Port 0 lets the system choose a free port; the port it took is read back from the
        // server's address.
        server = StickerServer.start(0);
        System.setProperty("gif_api", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop_server() {
        // With no earlier value the property is cleared rather than left on the URL of a server
        // that is about to stop.
        if (api == null) {
            System.clearProperty("gif_api");
        } else {
            System.setProperty("gif_api", api);
        }
        server.stop(0);
    }

    static int stickers(String keyword) {
        // The relative path resolves against the working directory, so the tests expect to run
        // from the project root.
        return new File("stubs/giphy/stickers").list((dir, name) -> name.contains(keyword)).length;
    }

    static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.gif_recycler_view);
    }

    static void wait_for_grid(final Activity activity, final int count) throws Exception {
        // The null check comes first, so polling can begin before the activity has set any
        // adapter.
        Jobs.idle_until(() -> grid(activity).getAdapter() != null && grid(activity).getAdapter().getItemCount() == count);
    }

    @Test
    public void opens_on_cartoon_then_searches_keywords() throws Exception {
        FetchJson fetch = Robolectric.buildActivity(FetchJson.class).setup().get();
        wait_for_grid(fetch, stickers("cartoon"));
        SearchView search = (SearchView) shadowOf(fetch).getOptionsMenu().findItem(R.id.action_search).getActionView();

        search.setQuery("happy", true);
        wait_for_grid(fetch, stickers("happy"));
        // The first sticker of the "happy" results has the id happy_star.
        assertEquals("happy_star", ((LiveGifAdapter) grid(fetch).getAdapter()).mList.get(0).getGif_id());
        // After two loaded searches the grid still has one decoration, so a new result list
        // doesn't add another.
        assertEquals(1, grid(fetch).getItemDecorationCount());

        // A blank query (the SearchView itself drops it) and a query with no connection send no
        // request (no new "Please wait..."), and the grid stays.
        Dialog waiting = ShadowDialog.getLatestDialog();
        search.setQuery(" ", true);
        // Every network the shadow reports is marked disconnected, so the connectivity check
        // before the next request fails.
        for (NetworkInfo network : fetch.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        search.setQuery("cartoon", true);
        // Runs the main looper so the toast posted by the search gets shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // The same dialog as before the two queries means neither of them opened a new wait
        // dialog.
        assertSame(waiting, ShadowDialog.getLatestDialog());
        assertEquals(stickers("happy"), grid(fetch).getAdapter().getItemCount());
    }

    @Test
    public void failed_search_closes_the_dialog_and_tells() throws Exception {
        FetchJson fetch = Robolectric.buildActivity(FetchJson.class).setup().get();
        wait_for_grid(fetch, stickers("cartoon"));
        // The first load is done, so stopping the server now makes the next request fail.
        server.stop(0);
        ((SearchView) shadowOf(fetch).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("happy", true);
        Jobs.idle_until(() -> "Error ! Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chosen_sticker_joins_the_editor_strip() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A 320x240 JPEG of one colour in the cache folder gives Edit_Image a picture to open
        // through Main.selected_image_from_gallery.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Main.selected_image_from_gallery = photo.getPath();

        ActivityController<Edit_Image> editor = Robolectric.buildActivity(Edit_Image.class).setup();
        RecyclerView strip = (RecyclerView) editor.get().findViewById(R.id.gif_listView);
        // The strip's size before any sticker is picked; the last assertion expects exactly one
        // more.
        int before = strip.getAdapter().getItemCount();
        editor.get().findViewById(R.id.load_more_gif).performClick();
        Intent intent = shadowOf(editor.get()).getNextStartedActivity();
        // Pausing the editor now lets editor.resume() later run its resume step, where the strip
        // is expected to pick up the new sticker.
        editor.pause();

        FetchJson fetch = Robolectric.buildActivity(FetchJson.class, intent).setup().get();
        wait_for_grid(fetch, stickers("cartoon"));
        RecyclerView grid = grid(fetch);
        // Without measure and layout the grid has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        ((LiveGifAdapter.MyViewHolder) grid.findViewHolderForAdapterPosition(0)).imageView.performClick();
        Jobs.idle_until(() -> "Gif added".equals(ShadowToast.getTextOfLatestToast()));

        String id = ((LiveGifAdapter) grid.getAdapter()).mList.get(0).getGif_id();
        // The picked sticker is saved under Main.path_temp with its gif id as the name, byte for
        // byte the same as the file the server sent.
        File saved = new File(Main.path_temp, id + ".gif");
        assertArrayEquals(Files.readAllBytes(new File("stubs/giphy/stickers", id + ".gif").toPath()),
                Files.readAllBytes(saved.toPath()));

        fetch.finish();
        editor.resume();
        assertEquals(before + 1, strip.getAdapter().getItemCount());
        assertTrue(Main.selected_image_list.contains(saved.getPath()));
    }
}
