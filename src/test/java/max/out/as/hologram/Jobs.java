/*
 * Helpers shared by the Robolectric tests. Media answers every query with the paths in its files
 * list, one DATA column each. clean empties and recreates the app's two static folders. touch and
 * press send synthetic touch events, and idle_until alternates running the main looper with
 * polling a condition under a 60 s limit. picture and gif write test files and return their paths;
 * item lays out a list and fetches a view from one of its rows; near compares colours channel by
 * channel.
 */
package max.out.as.hologram;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * What the job tests share: a finger on a view, and waiting for background work (ffmpeg, a
 * download) while the main thread delivers what it posts.
 */
public class Jobs {

    /** MediaStore as a device has it, for Robolectric.setupContentProvider(Media.class, "media"): the files it knows. */
    public static class Media extends ContentProvider {
        /**
         * Read at query time, so paths added after setupContentProvider still show up in the next
         * query.
         */
        public ArrayList<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and order are all ignored: each query returns every
            // path in the order added, under the DATA column only.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (String file : files) {
                cursor.addRow(new Object[]{file});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Main's folders keep the place that the first test gave them: each test starts them empty. */
    public static void clean() {
        // Both folders are deleted with their contents and then recreated, so they exist but are
        // empty.
        delete(Main.path);
        delete(Main.path_temp);
        Main.path.mkdirs();
        Main.path_temp.mkdirs();
    }

    /**
     * Children go first, since File.delete fails on a directory that still has entries; listFiles
     * gives null for a plain file or a missing path, which ends the recursion.
     */
    static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment, with no modifier keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool only after dispatch has finished with it.
        event.recycle();
    }

    /** A press and release where the view's onTouch listener acts. */
    public static void press(View view) {
        // (1, 1) lies just inside the view's top-left corner, so both events land on it.
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
    }

    public static void idle_until(Callable<Boolean> done) throws Exception {
        // Each round runs the main looper's posted work, checks the condition, fails the test once
        // 60 s have passed and sleeps 50 ms so background threads can move on. A condition that
        // already holds returns after the first idle, with no sleep.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** A photo as a camera leaves it: a JPEG of one colour. */
    public static String picture(File file, int colour, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        FileOutputStream out = new FileOutputStream(file);
        // Quality 100 keeps JPEG loss low, so near still matches the colour.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file.toString();
    }

    /** A GIF as the app saves them: a copy of the bundled g_1, a pink disc on white, 120x120. */
    public static String gif(File file) throws IOException {
        file.getParentFile().mkdirs();
        InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.g_1);
        // Files.copy throws if the target already exists, so each call needs a new path or a
        // folder emptied by clean.
        Files.copy(in, file.toPath());
        in.close();
        return file.toString();
    }

    /** The view id in a list's item at position, once the list has laid it out. */
    public static View item(RecyclerView list, int position, int id) {
        // Idling first lets any pending layout run; findViewHolderForAdapterPosition returns null
        // for a row that isn't laid out, and the call would then throw.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Whether a pixel shows a colour, give or take JPEG loss and a GIF's dithered palette. */
    public static boolean near(int pixel, int colour) {
        // Each channel must differ by less than 80, and alpha is not compared. For example, a
        // pixel of (200, 60, 120) is near (233, 30, 99), with gaps of 33, 30 and 21.
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 80
                && Math.abs(Color.green(pixel) - Color.green(colour)) < 80
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 80;
    }
}
