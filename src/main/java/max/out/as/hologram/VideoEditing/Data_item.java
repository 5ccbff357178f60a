/*
 * Shows the .mp4 files that sit directly in the folder held in Main.folder_item_path as a
 * three-column grid, with a banner ad in bannerAdContainer. onCreate sizes the header bar and its
 * three cells from the screen size. It then lists the folder, keeps the entries whose names end in
 * .mp4, and passes their path strings to VideoAdapter through show_data. The folder is read only
 * in onCreate, so files added later appear only when the activity is created again.
 */
package max.out.as.hologram.VideoEditing;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import max.out.as.hologram.ItemOffsetDecoration;
import max.out.as.hologram.Main;
import max.out.as.hologram.R;

public class Data_item extends Activity {
    int width, height;
    /**
     * Holds the path strings of the matching files in listFiles order. It is filled in onCreate,
     * and this same list object is passed to VideoAdapter.
     */
    ArrayList<String> folder_path = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    TextView title;
    private Toolbar toolbar = null;

    private RelativeLayout bannerAdContainer;

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_item);
        // The container must be looked up before loadAdView, because that method adds the ad view
        // to it.
        bannerAdContainer = (RelativeLayout) findViewById(R.id.bannerAdContainer);
        loadAdView();
        Main.checkInternet(Data_item.this);
        // request full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // get screen with and height
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        LinearLayout first_layout = (LinearLayout) findViewById(R.id.first_layout);
        // The header spans the full width and a tenth of the screen height. The code multiplies
        // before it divides, so a 1080x1920 screen gives 1080x192 and rounding down happens only
        // once.
        LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(width, height * 10 / 100);

        parms1.setMargins(0, 0, 0, 0);
        first_layout.setLayoutParams(parms1);


        LinearLayout first = (LinearLayout) findViewById(R.id.first_);
        // The side cells are squares a tenth of the width wide, 108x108 on a 1080-wide screen. The
        // middle cell takes 80% of the width and the header's height, 864x192.
        LinearLayout.LayoutParams parms1_ = new LinearLayout.LayoutParams(width * 10 / 100,
                width * 10 / 100);
        parms1_.setMargins(0, 0, 0, 0);
        first.setLayoutParams(parms1_);

        LinearLayout second = (LinearLayout) findViewById(R.id.second_);
        LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(width * 80 / 100,
                height * 10 / 100);
        parms2.setMargins(0, 0, 0, 0);
        second.setLayoutParams(parms2);


        LinearLayout third = (LinearLayout) findViewById(R.id.third_);
        LinearLayout.LayoutParams parms3 = new LinearLayout.LayoutParams(width * 10 / 100,
                width * 10 / 100);
        parms3.setMargins(0, 0, 0, 0);
        third.setLayoutParams(parms3);
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Lays the items out in rows of three columns.
        layoutManager = new GridLayoutManager(getApplicationContext(),3);
        recyclerView = (RecyclerView) findViewById(R.id.folder);
        recyclerView.setLayoutManager(layoutManager);


        title=(TextView)findViewById(R.id.title);
        try {
            // The title is the folder's last path segment, for example Movies for /sdcard/Movies.
            title.setText(Main.folder_item_path.getName());
        }catch (Exception e){

        }
        File [] files=Main.folder_item_path.listFiles();
        ArrayList<File> files_arrayList = new ArrayList<>();
        // A folder gone or unreadable lists nothing, and the grid stays empty.
        for (int i = 0; files != null && i < files.length; i++) {
            // The test is case sensitive and looks only at the name, so clip.MP4 is skipped and a
            // directory named x.mp4 is kept.
            if (files[i].getName().endsWith(".mp4")) {
                files_arrayList.add(files[i]);
            }
        }

        for(int m=0;m<files_arrayList.size();m++){
            // toString returns the path the File was built from, which is the folder path joined
            // with the entry name.
            folder_path.add(files_arrayList.get(m).toString());
        }
        show_data();

    }


    public void show_data() {
        initializeRecyclerView();
    }


    private void initializeRecyclerView() {

        VideoAdapter videoAdapter = new VideoAdapter(this, folder_path);

        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        // Each call adds another decoration. It runs once per onCreate, so the offsets do not
        // stack.
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(videoAdapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:

                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    // Facebook Ads.

    private void loadAdView() {

        // Releases any earlier ad before a new one is made. On the first call from onCreate,
        // adView is still null.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        String placementId = getString(R.string.banner_home_footer);
        adView = new AdView(this, placementId, AdSize.BANNER_HEIGHT_50);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        bannerAdContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where no ad was ever created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
