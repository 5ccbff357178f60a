/*
 * Exercises the app's video screens under Robolectric on real .mp4 files that the host's ffmpeg
 * writes into external storage. Each test starts with Jobs.clean(). It makes its videos with
 * video(), which also hands their size and length to Robolectric's metadata and player shadows. It
 * then builds a screen and steps to the next with start(), using the intent the last screen fired,
 * and calls prepare() wherever a screen waits on its VideoView. Main's static fields carry the
 * chosen video and GIF between screens, and output files are judged by ffprobe fields and by
 * frames at 3 s compared with close().
 */
package max.out.as.hologram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.PrintWriterPrinter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;

import max.out.as.hologram.VideoEditing.Data_item;
import max.out.as.hologram.VideoEditing.TrimVideo;
import max.out.as.hologram.VideoEditing.VideoGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The video jobs: the folders of the videos MediaStore knows, a folder's grid, trimming, and
 * laying a GIF over a video. The videos are made with the host's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditingTest {

    /**
     * Four videos go in, but only two folders are expected, Camera then Movies, so the folder
     * holding just old.mkv is not listed; in the Movies grid the square clip is refused with a
     * toast and the wide one opens TrimVideo.
     */
    @Test
    public void folders_list_their_videos_and_a_tap_opens_trim_or_refuses_a_square_one() throws Exception {
        Jobs.clean();
        Jobs.Media media = Robolectric.setupContentProvider(Jobs.Media.class, "media");
        media.files.add(video("Camera/clip.mp4", 640, 360, 3));
        String wide = video("Movies/wide.mp4", 640, 360, 4);
        media.files.add(wide);
        media.files.add(video("Movies/square.mp4", 360, 360, 2));
        media.files.add(video("Clips/old.mkv", 640, 360, 1));

        Activity gallery = Robolectric.buildActivity(VideoGallery.class).setup().get();
        RecyclerView folders = (RecyclerView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        idle();
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("Camera 1", text(folders.getChildAt(0), R.id.name) + " " + text(folders.getChildAt(0), R.id.item_count));
        assertEquals("Movies 2", text(folders.getChildAt(1), R.id.name) + " " + text(folders.getChildAt(1), R.id.item_count));

        folders.getChildAt(1).findViewById(R.id.main).performClick();
        Activity grid = start(gallery, Data_item.class);
        RecyclerView videos = (RecyclerView) grid.findViewById(R.id.folder);
        idle();
        assertEquals(2, videos.getChildCount());
        View wide_cell = videos.getChildAt(0), square_cell = videos.getChildAt(1);
        // The grid's order is not asserted: if the first cell shows 0:02 it is the 2 s square
        // clip, so the two are swapped to name them by content.
        if (text(wide_cell, R.id.time).equals("0:02")) {
            wide_cell = videos.getChildAt(1);
            square_cell = videos.getChildAt(0);
        }
        assertEquals("0:04 0:02", text(wide_cell, R.id.time) + " " + text(square_cell, R.id.time));

        square_cell.findViewById(R.id.imageView).performClick();
        assertEquals("Try again ! This video is already square.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(grid).getNextStartedActivity());

        wide_cell.findViewById(R.id.imageView).performClick();
        start(grid, TrimVideo.class);
        // start() has checked that the intent targets TrimVideo; the chosen path must also be left
        // in Main.video_file for that screen.
        assertEquals(wide, Main.video_file);
    }

    /** Counts the retrievers given a file and not yet released. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retrievers extends ShadowMediaMetadataRetriever {
        /**
         * Static, so it sums over every retriever in the test; the test sets it to 0 before
         * building any screen.
         */
        static int open;
        /**
         * Set by setDataSource and cleared by release, so a second release, or releasing a
         * retriever never given a file, leaves open unchanged.
         */
        boolean given;

        @Implementation
        protected void setDataSource(String path) {
            open++;
            given = true;
            super.setDataSource(path);
        }

        @Implementation
        protected void release() {
            open -= given ? 1 : 0;
            given = false;
        }
    }

    /**
     * Gone/clip.mp4 is only registered with the provider, never written, so its folder lists with
     * 0 and opens an empty grid; after the Movies grid shows its time, every retriever given a
     * file must be released.
     */
    @Test
    @Config(shadows = Retrievers.class)
    public void a_folder_gone_from_disk_counts_none_and_the_grid_releases_its_retrievers() throws Exception {
        Jobs.clean();
        Retrievers.open = 0;
        Jobs.Media media = Robolectric.setupContentProvider(Jobs.Media.class, "media");
        media.files.add(new File(Environment.getExternalStorageDirectory(), "Gone/clip.mp4").getPath());
        media.files.add(video("Movies/wide.mp4", 640, 360, 4));

        Activity gallery = Robolectric.buildActivity(VideoGallery.class).setup().get();
        RecyclerView folders = (RecyclerView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        idle();
        assertEquals("Gone 0", text(folders.getChildAt(0), R.id.name) + " " + text(folders.getChildAt(0), R.id.item_count));
        folders.getChildAt(0).findViewById(R.id.main).performClick();
        RecyclerView videos = (RecyclerView) start(gallery, Data_item.class).findViewById(R.id.folder);
        idle();
        assertEquals(0, videos.getChildCount());

        folders.getChildAt(1).findViewById(R.id.main).performClick();
        videos = (RecyclerView) start(gallery, Data_item.class).findViewById(R.id.folder);
        idle();
        assertEquals("0:04", text(videos.getChildAt(0), R.id.time));
        assertEquals(0, Retrievers.open);
    }

    /**
     * Save is tapped before the video is prepared and must write no frame image; a second
     * onPrepared must not add a second progress tick, and destroying each screen must leave none
     * of its messages queued.
     */
    @Test
    public void save_waits_for_the_video_and_the_progress_tick_ends_with_the_screen() throws Exception {
        Jobs.clean();
        Main.video_file = video("Movies/wide.mp4", 640, 360, 4);
        // These are static, so they are zeroed here and no earlier test's sizes reach this screen.
        Edit_Video.view_width = Edit_Video.view_height = 0;
        ActivityController<Edit_Video> edit = Robolectric.buildActivity(Edit_Video.class).setup();
        edit.get().findViewById(R.id.load_more_gif).performClick();
        assertFalse(new File(Main.path_temp, "temp_image.png").exists());
        prepare(edit.get(), 640, 360);
        prepare(edit.get(), 640, 360);
        // 1 means the two prepares left one tick queued, not two.
        assertEquals(1, ticks("Edit_Video"));
        edit.pause().stop().destroy();
        assertEquals(0, ticks("Edit_Video"));

        ActivityController<TrimVideo> trim = Robolectric.buildActivity(TrimVideo.class).setup();
        prepare(trim.get(), 640, 360);
        prepare(trim.get(), 640, 360);
        assertEquals(1, ticks("TrimVideo"));
        trim.pause().stop().destroy();
        assertEquals(0, ticks("TrimVideo"));
    }

    /**
     * The output path already holds a copy of the source when create_hologram runs, so the result
     * must replace it with the GIF laid where it was dragged.
     */
    @Test
    public void create_hologram_lays_the_gif_where_it_was_placed_over_an_earlier_output() throws Exception {
        Jobs.clean();
        String source = video("Movies/small.mp4", 320, 180, 4);
        Main.video_file = source;
        Edit_Video edit = Robolectric.buildActivity(Edit_Video.class).setup().get();
        prepare(edit, 320, 180);
        PlayGifView gif = (PlayGifView) edit.findViewById(R.id.gif_view);
        Jobs.touch(gif, MotionEvent.ACTION_DOWN, 0, 0);
        Jobs.touch(gif, MotionEvent.ACTION_MOVE, 100, 40);
        Jobs.touch(gif, MotionEvent.ACTION_UP, 100, 40);
        File out = new File(Main.path, "hologram.mp4");
        Files.copy(new File(source).toPath(), out.toPath());

        edit.create_hologram(out.getPath());
        // The result arrives as a toast, so the main looper is run until one shows.
        Jobs.idle_until(() -> ShadowToast.shownToastCount() >= 1);
        assertEquals("Success .", ShadowToast.getTextOfLatestToast());
        // This takes the 320x180 video to show at its own size: the 100 px GIF dragged to 100,40
        // then centres at 150,90.
        assertTrue("the GIF at 150,90", close(centre(Main.gif_path), frame(out).getPixel(150, 90)));
    }

    /**
     * Add passes the untouched source to Edit_Video; dragging the start to 1 s and confirming
     * writes a cut of about 3 s under video_square/.temp and opens Edit_Video on it.
     */
    @Test
    public void trim_cuts_the_chosen_range_and_opens_the_editor_on_it() throws Exception {
        Jobs.clean();
        String source = video("Movies/wide.mp4", 640, 360, 4);
        Main.video_file = source;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity trim = Robolectric.buildActivity(TrimVideo.class).setup().get();
        prepare(trim, 640, 360);
        assertEquals("00:00 00:04 00:04", text(trim, R.id.start_trim) + " " + text(trim, R.id.total_time) + " " + text(trim, R.id.end_trim));

        trim.findViewById(R.id.add).performClick();
        start(trim, Edit_Video.class);
        assertEquals(source, Main.video_file);

        // The bar is 320 px wide with its thumbs' centres 8 px in from the ends: x 84 is 1 s of 4.
        View bar = trim.findViewById(R.id.trim_video);
        // A down at x 0 is nearer the start thumb (x 8) than the end thumb (x 312), so the bar
        // moves the start: (84 - 8) / (320 - 16) * 4 = 1 s.
        Jobs.touch(bar, MotionEvent.ACTION_DOWN, 0, 16);
        Jobs.touch(bar, MotionEvent.ACTION_MOVE, 84, 16);
        Jobs.touch(bar, MotionEvent.ACTION_UP, 84, 16);
        assertEquals("00:01 00:03 00:04", text(trim, R.id.start_trim) + " " + text(trim, R.id.total_time) + " " + text(trim, R.id.end_trim));

        trim.findViewById(R.id.trim_confirm).performClick();
        // peek leaves the intent queued, so start() below can still take and check it.
        Jobs.idle_until(() -> shadowOf(trim).peekNextStartedActivity() != null);
        start(trim, Edit_Video.class);
        File trimmed = new File(Main.video_file);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "video_square/.temp"), trimmed.getParentFile());
        double seconds = Double.parseDouble(probe(trimmed, "format=duration"));
        // A cut from 1 s to 4 s should last 3 s; 0.5 s either way is allowed, since ffmpeg's cut
        // points need not fall exactly there.
        assertTrue("trimmed to " + seconds + " s", seconds > 2.5 && seconds < 3.5);
    }

    /**
     * Tapping the second strip GIF must make it Main.gif_path and redraw the overlay; save then
     * writes abcdef.mp4 with the source's audio and the GIF scaled to video coordinates, leaving
     * the video around it untouched.
     */
    @Test
    public void the_gif_strip_changes_the_gif_and_save_lays_it_where_it_was_shown() throws Exception {
        Jobs.clean();
        String source = video("Movies/wide.mp4", 640, 360, 4);
        Main.video_file = source;
        Activity edit = Robolectric.buildActivity(Edit_Video.class).setup().get();
        prepare(edit, 640, 360);
        assertEquals("00:04", text(edit, R.id.time_end));
        PlayGifView gif = (PlayGifView) edit.findViewById(R.id.gif_view);
        assertEquals(Main.selected_image_list.get(0), Main.gif_path);
        int first = centre(Main.gif_path);
        // The overlay draws its GIF later, so the looper runs until the view's centre pixel
        // matches.
        Jobs.idle_until(() -> shown(gif) == first);

        RecyclerView strip = (RecyclerView) edit.findViewById(R.id.gif_listView);
        strip.getChildAt(1).findViewById(R.id.imageView).performClick();
        assertEquals(Main.selected_image_list.get(1), Main.gif_path);
        int chosen = centre(Main.gif_path);
        assertTrue(chosen != first);
        Jobs.idle_until(() -> shown(gif) == chosen);

        // The video (640x360) shows at 320x180: the GIF, 100 px square at 100,40 there, belongs
        // at 200,80 in the video, 200 px square.
        Jobs.touch(gif, MotionEvent.ACTION_DOWN, 0, 0);
        Jobs.touch(gif, MotionEvent.ACTION_MOVE, 100, 40);
        Jobs.touch(gif, MotionEvent.ACTION_UP, 100, 40);
        edit.findViewById(R.id.load_more_gif).performClick();
        Jobs.idle_until(() -> ShadowToast.shownToastCount() >= 2);
        assertEquals("Success .", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Main.path, "temp_gif.mp4").isFile());
        File saved = new File(Environment.getExternalStorageDirectory(), "abcdef.mp4");
        // The entries follow -show_entries, so the last two act as -select_streams a: ffprobe
        // prints the first audio stream's type, from the sine track that video() adds.
        assertEquals("audio", probe(saved, "stream=codec_type", "-select_streams", "a"));

        Bitmap frame = frame(saved), picture = frame(new File(source));
        assertNotNull("no frame at 3 s", frame);
        // The 200 px GIF at 200,80 covers x 200 to 400 and y 80 to 280, so its centre is 300,180;
        // the two points checked next lie outside it.
        assertTrue("the GIF at 300,180", close(chosen, frame.getPixel(300, 180)));
        assertTrue("the video at 120,40", close(picture.getPixel(120, 40), frame.getPixel(120, 40)));
        assertTrue("the video at 500,300", close(picture.getPixel(500, 300), frame.getPixel(500, 300)));
    }

    /** An .mp4 of the host's ffmpeg in external storage, known to the host's player and metadata. */
    static String video(String name, int width, int height, int seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        // sine adds a 440 Hz audio track; -t and -shortest end both at the given seconds, and -g
        // 25 at 25 fps puts a keyframe every second.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", "" + seconds, "-g", "25", "-pix_fmt", "yuv420p",
                "-shortest", file.getPath());
        String path = file.getPath();
        // The shadows take metadata by path rather than from the file; 4 s is recorded as "4000"
        // ms.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + seconds * 1000);
        // A preparation delay of 0 lets a shadow player on this Uri prepare at once and report the
        // length, which prepare() relies on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return path;
    }

    /**
     * The host's VideoView only keeps the Uri it is given: a player on that Uri, of the video's
     * size, reports itself prepared to the screen, as a device's VideoView does.
     */
    static void prepare(Activity activity, int width, int height) throws Exception {
        ShadowVideoView view = shadowOf((VideoView) activity.findViewById(R.id.video));
        MediaPlayer player = new MediaPlayer();
        // The Uri the screen gave its VideoView, which matches the DataSource that video()
        // registered, so the shadow player finds its MediaInfo.
        player.setDataSource(activity, Uri.parse(view.getVideoURIString()));
        player.prepare();
        // The shadow player reads no frame size from the file, so its fields are set to the size
        // the screen should see.
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", width);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", height);
        view.setDuration(player.getDuration());
        view.getOnPreparedListener().onPrepared(player);
        idle();
    }

    static Activity start(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so each screen change is taken
        // once; the new screen gets that intent, extras and all.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many messages the main looper holds of a screen's classes. */
    static int ticks(String screen) {
        StringWriter out = new StringWriter();
        Looper.getMainLooper().dump(new PrintWriterPrinter(new PrintWriter(out)), "");
        // Splitting with limit -1 keeps trailing pieces, so n occurrences give n + 1 pieces: a
        // dump naming the class twice splits into 3, giving 2.
        return out.toString().split(screen, -1).length - 1;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The colour at the middle of a GIF's first frame. */
    static int centre(String gif) {
        Bitmap bitmap = BitmapFactory.decodeFile(gif);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour at the middle of a view, as drawn on the screen. */
    static int shown(View view) {
        // createBitmap throws for a zero width or height, so the view must be laid out first.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The frame at 3 s of a video. */
    static Bitmap frame(File video) throws Exception {
        File png = new File(video.getPath() + ".png");
        // -ss before -i seeks the input to 3 s; decodeFile returns null if no PNG can be decoded,
        // which callers assert against.
        run("ffmpeg", "-v", "error", "-y", "-ss", "3", "-i", video.getPath(), "-frames:v", "1", png.getPath());
        return BitmapFactory.decodeFile(png.getPath());
    }

    static boolean close(int a, int b) {
        // Sums the red, green and blue differences, ignoring alpha: (100,100,100) against
        // (120,110,100) gives 20 + 10 + 0 = 30, which is close; 60 or more is not.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 60;
    }

    static String probe(File file, String... entries) throws Exception {
        ArrayList<String> args = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error", "-of", "csv=p=0", "-show_entries"));
        Collections.addAll(args, entries);
        args.add(file.getPath());
        Process process = new ProcessBuilder(args).start();
        // Reading the output before waitFor drains the pipe; \\A makes next() take it all as one
        // token, and an empty output throws NoSuchElementException.
        String out = new Scanner(process.getInputStream()).useDelimiter("\\A").next().trim();
        process.waitFor();
        return out;
    }

    static void run(String... command) throws Exception {
        // inheritIO sends ffmpeg's errors to the test output; any non-zero exit fails the calling
        // test.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }
}
