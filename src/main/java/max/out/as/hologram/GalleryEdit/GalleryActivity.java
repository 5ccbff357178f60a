/*
 * Builds a two-pane image gallery. It asks MediaStore for the path of every image, reduces the
 * paths to their distinct parent folders sorted by folder name, and lists those folders in a
 * one-column grid. The first folder's images fill a three-column grid. Tapping a folder row (in
 * FolderAdapter) swaps the image grid's adapter through the static recyclerView_folder_item, so
 * those static fields and their layout managers have to be set before show_data runs. The screen
 * is fullscreen and split into 10%, 80% and 10% height bands, and a banner ad is added to
 * bannerAdContainer.
 */
package max.out.as.hologram.GalleryEdit;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import max.out.as.hologram.Main;
import max.out.as.hologram.R;

public class GalleryActivity extends Activity {

    /**
     * Holds the distinct image folders, sorted by name. FolderAdapter receives this list object
     * itself, not a copy.
     */
    ArrayList<File> folder_path = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.LayoutManager layoutManager_folder_item;
    RecyclerView.LayoutManager layoutManager_selected_items;
    /**
     * These are static so FolderAdapter can swap the grid's adapter on tap. They refer to the
     * views from the most recent onCreate, until that activity is destroyed.
     */
    public static RecyclerView recyclerView;
    public static RecyclerView recyclerView_folder_item;
    int width;
    int height;
    private Toolbar toolbar = null;
    /**
     * Refilled in place by create_item_data and passed to ShowImageAdapter for the first folder.
     */
    ArrayList<String> items = new ArrayList<>();
    private AdView adView;
    private RelativeLayout bannerAdContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // These are raw pixel sizes of the default display, and all the band and icon sizes below
        // are derived from them.
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        LinearLayout first_layer = (LinearLayout) findViewById(R.id.first_layout);
        LinearLayout second_layer = (LinearLayout) findViewById(R.id.second_layout);
        LinearLayout third_layer = (LinearLayout) findViewById(R.id.third_layout);

        // The multiplication comes before the division, so the integer division loses less. For a
        // height of 1920 the top and bottom bands get 192 px and the middle band gets 1536 px.
        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(width, height * 10 / 100);
        LinearLayout.LayoutParams layoutparam2 = new LinearLayout.LayoutParams(width, height * 80 / 100);

        first_layer.setLayoutParams(layoutparam);
        second_layer.setLayoutParams(layoutparam2);
        third_layer.setLayoutParams(layoutparam);

        final ImageView back = (ImageView) findViewById(R.id.back);
        // The back icon is a square 6% of the screen height, which is 115 px for a height of 1920.
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(height*6/100, height*6/100);
        back.setLayoutParams(layoutParams);
        // The activity finishes as soon as the finger goes down. Returning true consumes the
        // gesture, so the later ACTION_UP still reaches this listener and restores the normal
        // icon.
        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    back.setImageResource(R.drawable.back_clicked);
                    finish();
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        back.setImageResource(R.drawable.back);
                    }catch (Exception e){

                    }

                }
                return true;
            }
        });
        // A span count of 1 gives a single column of folders, and 3 gives the image grid.
        layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        layoutManager_folder_item = new GridLayoutManager(getApplicationContext(), 3);

        recyclerView = (RecyclerView) findViewById(R.id.folder);
        recyclerView_folder_item = (RecyclerView) findViewById(R.id.folder_items);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView_folder_item.setLayoutManager(layoutManager_folder_item);

        // This must follow the two setLayoutManager calls, because show_data sets adapters on
        // these same static views.
        show_data();

        bannerAdContainer = (RelativeLayout)findViewById(R.id.bannerAdContainer);
        // bannerAdContainer must be looked up first, since loadAdView adds the banner view to it.
        loadAdView();

        Main.checkInternet(GalleryActivity.this);
    }

    /**
     * Clearing first means a repeat call drops folders that no longer hold images instead of
     * keeping them from the earlier scan.
     */
    public void show_data() {
        folder_path.clear();
        getFolderName();
        initializeRecyclerView();

    }

    /**
     * Each call builds a new folder adapter. With no folders, the image grid keeps whatever
     * adapter it had before.
     */
    private void initializeRecyclerView() {

        FolderAdapter folderAdapter = new FolderAdapter(GalleryActivity.this, folder_path,width,height);
        recyclerView.setAdapter(folderAdapter);
        if (folder_path.size()>0){

            create_item_data(folder_path.get(0));
            ShowImageAdapter showImageAdapter = new ShowImageAdapter(GalleryActivity.this, items);
            recyclerView_folder_item.setAdapter(showImageAdapter);

        }

    }

    /**
     * Each image path is mapped to its parent directory. A HashSet then removes duplicate folders
     * by path, and the sort compares only the last name part, ignoring case. For example, Camera,
     * download and Screenshots come out in that order. Two different folders with the same name
     * are both kept.
     */
    public void getFolderName() {
        ArrayList<File> imageArrayList = getAllMediaImage();
        for (int i = 0; i < imageArrayList.size(); i++) {
            File file = new File(imageArrayList.get(i).getParent());
            folder_path.add(file);
        }
        Set<File> hs = new HashSet<>();
        hs.addAll(folder_path);
        folder_path.clear();
        folder_path.addAll(hs);
        Collections.sort(folder_path, new Comparator<File>() {
            @Override
            public int compare(File file, File t1) {
                return file.getName().compareToIgnoreCase(t1.getName());
            }
        });
    }

    /**
     * Only the DATA column (the file path) is read, even though DISPLAY_NAME is also projected.
     * Duplicate paths collapse in the set, so the returned order follows set iteration, not the
     * query order. If reading throws, the paths gathered so far are still returned.
     */
    public ArrayList<File> getAllMediaImage() {

        Set<String> imagesList = new HashSet<>();
        String data = MediaStore.Images.Media.DATA;
        String name = MediaStore.Images.Media.DISPLAY_NAME;
        String[] projection = {data, name};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        try {
            // An empty cursor skips the loop, so it is closed all the same.
            while (cursor.moveToNext()) {
                imagesList.add(cursor.getString(cursor.getColumnIndexOrThrow(data)));
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<String> list = new ArrayList<>(imagesList);
        ArrayList<File> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {

            arrayList.add(new File(list.get(i)));
        }
        return arrayList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Only the home item is handled here. Any other item goes to the superclass.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the same .jpg/.png filter and reversal as FolderAdapter.create_item_data, but refills
     * the shared items field in place. A folder that can't be listed leaves it empty.
     */
    public ArrayList<String> create_item_data(File path) {
        // The same list object is cleared and refilled on each call rather than replaced.
        items.clear();
        File[] files = path.listFiles();
        ArrayList<File> fileList = new ArrayList<>();

        for (int j = 0; files != null && j < files.length; j++) {
            if (files[j].getName().endsWith(".jpg") || files[j].getName().endsWith(".png")) {// checking if it's a jpg or png
                fileList.add(files[j]);
            }
        }

        for ( int m=0;m<fileList.size();m++){
            items.add(fileList.get(m).toString());
        }
        Collections.reverse(items);
        return items;

    }

    /**
     * Any earlier banner is destroyed before a new one is made, so repeat calls don't leave old
     * banners alive. The ad unit id comes from a string resource, and the view is added to its
     * container before loadAd runs.
     */
    private void loadAdView() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        adView = new AdView(GalleryActivity.this, getString(R.string.banner_home_footer), AdSize.BANNER_HEIGHT_50);
        AdSettings.addTestDevice("TEST_DEVICE_HASH");
        bannerAdContainer.addView(adView);

        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The banner is released together with the activity, and so are its views in the static
        // fields, unless a newer gallery has taken them.
        if (adView != null) {
            adView.destroy();

        }
        // This compares the static field with this activity's own view. If a newer GalleryActivity
        // has already set the field, the comparison fails and its views are kept.
        if (recyclerView == findViewById(R.id.folder)) {
            recyclerView = null;
            recyclerView_folder_item = null;
        }
        super.onDestroy();
    }
}
