/*
 * Lists the distinct parent folders of every .mp4 in MediaStore's external video table, sorted by
 * folder name without regard to case. It shows them in a full-screen vertical RecyclerView through
 * FolderAdapterVideo, which also gets the display's width and height in pixels.
 */
package max.out.as.hologram.VideoEditing;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import max.out.as.hologram.R;

/**
 * The folders that hold the .mp4 videos MediaStore knows, one row each; a tap opens Data_item on it.
 */
public class VideoGallery extends Activity {

    /**
     * Unique folders, in name order once onCreate ends.
     */
    ArrayList<File> folder_path = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundResource(R.color.primary);
        setContentView(recyclerView);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Asks only for the DATA column, the file path, so column 0 below is that path; a null
        // cursor leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            File folder = new File(cursor.getString(0)).getParentFile();
            // contains relies on File.equals, which compares paths, so ten videos in one folder
            // add that folder once; files of other types are skipped.
            if (cursor.getString(0).endsWith(".mp4") && !folder_path.contains(folder)) {
                folder_path.add(folder);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Collections.sort(folder_path, new Comparator<File>() {
            @Override
            public int compare(File file, File t1) {
                // Compares bare names only, so two different folders both named Camera stay in
                // cursor order, as Collections.sort is stable.
                return file.getName().compareToIgnoreCase(t1.getName());
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FolderAdapterVideo(this, folder_path, metrics.widthPixels, metrics.heightPixels));
    }
}
