/*
 * Static state that the activities share in place of intent extras: the storage folders, the GIF
 * list and the current choice, the overlay's geometry, and paths and sizes that one screen sets
 * for the next. Values live only as long as the process, so a screen must set a field before
 * starting the screen that reads it. The helpers open store pages through market: URIs and warn
 * when there is no connection.
 */
package max.out.as.hologram;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Shared state of the screens: the folders the app works in, and what one screen hands to the
 * next. The temp folder lies outside Main.path, since SavedImages lists every .gif below that.
 */
public class Main {

    /**
     * Finished pictures are written here; the tests check that a saved shot's parent folder equals
     * this one.
     */
    public static File path = new File(Environment.getExternalStorageDirectory() + "/Hologram");
    /**
     * Holds downloaded GIFs and the intermediate photo capture that ffmpeg works from.
     */
    public static File path_temp = new File(Environment.getExternalStorageDirectory() + "/.Hologram_temp");

    /**
     * The GIF files of the strips, and the one laid over the picture.
     */
    public static ArrayList<String> selected_image_list = new ArrayList<>();
    public static String gif_path;

    /**
     * Size and place of the GIF, in pixels of the picture that ffmpeg lays it on. Strings, as they
     * go straight into the ffmpeg command.
     */
    public static String w_, h_, tran_X, tran_Y;

    public static String selected_image_from_gallery;
    public static String path_image;
    public static int image_path_position;
    public static File folder_item_path;
    public static String video_file;
    public static int selected_frame;
    public static Bitmap altered_bitmap;
    public static int width, height;

    public static void rate_pressed(Context context) {
        open_store(context, "market://details?id=" + context.getPackageName());
    }

    public static void more_pressed(Context context) {
        // Opens a store search using the pub: query for this publisher's listings.
        open_store(context, "market://search?q=pub:max.out.as");
    }

    static void open_store(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Started from an application context, so it needs its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void checkInternet(Context context) {
        // Only warns; the caller carries on either way.
        if (!FetchJson.isInternet(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
