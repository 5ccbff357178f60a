/*
 * Lists every .gif under Main.path in a three-column grid and lets the user pick several and
 * delete them. create_data walks the folder tree, orders the files, and rebuilds the static model
 * list and a new adapter; it runs in onCreate and again on each resume. A long press in a cell,
 * handled by SavedImageAdapter, turns on the static selection flag. The delete button then asks
 * for confirmation, removes the checked files and reloads, and back leaves selection mode before
 * it closes the screen.
 */
package max.out.as.hologram;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SavedImages extends Activity{

    /**
     * Filled by getfile, which only ever appends, so it must be cleared before each walk.
     */
    private ArrayList<File> fileList = new ArrayList<File>();
    private ArrayList<String> path = new ArrayList<String>();
    private  File root;
    ListView lv;
    /**
     * These are static so SavedImageAdapter can reach them. They outlive this activity instance,
     * so onCreate turns the mode flag off for the next one.
     */
    public static ImageView delete_selected_item;
    /**
     * Despite its name this holds a Model for every listed image, and each model's flag marks
     * whether it is selected; the adapter shares this same list.
     */
    public static ArrayList<Model> selected_image_list=new ArrayList<Model>();
    public static Boolean multi_selection_enable=false;

    private AdView adView;
    private RelativeLayout bannerAdContainer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_images);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics dm= new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height= dm.heightPixels;

        //For the header layout start
        LinearLayout first_layout=(LinearLayout)findViewById(R.id.first_layer);

        // The header takes 8% of the height and the grid area 92%. On a 1920-pixel screen that is
        // 153 and 1766 pixels, one pixel short of the whole because integer division drops the
        // fractions.
        LayoutParams header=new LayoutParams(width, height*8/100);
        first_layout.setLayoutParams(header);


        ImageView _cancel=(ImageView)findViewById(R.id._back);
        delete_selected_item=(ImageView)findViewById(R.id.delete_selected);
        LinearLayout.LayoutParams _back_params=new LinearLayout.LayoutParams(height*6/100, height*6/100);
        _cancel.setLayoutParams(_back_params);
        delete_selected_item.setLayoutParams(_back_params);


        _cancel.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    _cancel.setImageResource(R.drawable.back_clicked);
                    finish();
                }
                if (m.getAction() == MotionEvent.ACTION_UP) {
                    try
                    {
                        _cancel.setImageResource(R.drawable.back);
                    }catch(Exception x){}

                }
                return true;
            }
        });


        // The static flag may still be true from an earlier instance, so each new screen starts
        // outside selection mode with delete disabled.
        multi_selection_enable=false;
        delete_selected_item.setClickable(false);

        delete_selected_item.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent m) {
                // Outside multi-select the button is off and does nothing.
                if (!multi_selection_enable) {
                    return true;
                }
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    delete_selected_item.setImageResource(R.drawable.delete_clicked);

                    // The dialog opens on press; the icon is reset on release whatever the user
                    // later picks.
                    confirm_delete();

                }
                if (m.getAction() == MotionEvent.ACTION_UP) {
                    try
                    {
                        delete_selected_item.setImageResource(R.drawable.delete);
                    }catch(Exception x){}

                }
                return true;
            }
        });
        LinearLayout middle_layout=(LinearLayout)findViewById(R.id.middle_layout);
        LayoutParams middle_layout_params=new LayoutParams(width, height*92/100);
        middle_layout_params.setMargins(0,0,0,0);
        middle_layout.setLayoutParams(middle_layout_params);

        try
        {
            // Any failure while listing, such as Main.path being null, is swallowed and leaves the
            // grid empty.
            create_data();
        }catch (Exception x){}



        loadAdView();
        Main.checkInternet(SavedImages.this);

    }

    public void create_data()
    {
        fileList.clear();
        path.clear();
        // Clearing the models here also drops every selection, so a reload always shows nothing
        // checked.
        selected_image_list.clear();
        root= Main.path;

        // getfile appends to fileList directly; its return value is that same list.
        getfile(root);
        // Files are sorted by full path and then reversed, so the list runs in descending path
        // order: /a/2.gif comes before /a/1.gif.
        Collections.sort(fileList);
        Collections.reverse(fileList);
        int i=0;
        for(i=0;i<fileList.size();i++)
        {
            path.add(fileList.get(i).toString());
        }

        if(path.size()>0)
        {
            for(i=0;i<path.size();i++) {
                Model model=new Model();
                model.setPath(path.get(i));
                model.setSelected(false);
                selected_image_list.add(model);
            }
            initializeRecyclerView(selected_image_list);
        }else
        {
            initializeRecyclerView(selected_image_list);
        }
    }

    // Recursively collects all .gif files below the given directory
    public ArrayList<File> getfile(File dir) {
        // listFiles returns null for a path that is not a readable directory, and such a directory
        // is just skipped.
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if(listFile[i].isDirectory())
                    getfile(listFile[i]);
                else
                {
                    // The name match is case-sensitive, so a file ending in .GIF is not listed.
                    if(listFile[i].getName().endsWith(".gif"))
                    {
                        fileList.add(listFile[i]);
                    }
                }

            }
        }
        return fileList;
    }

    private void initializeRecyclerView(ArrayList<Model> models)
    {
        SavedImageAdapter adapter = new SavedImageAdapter(this, models);
        // A new adapter and grid manager, 3 columns wide, replace the old ones on every call. The
        // offset decoration is added on the first call only, so the spacing stays the same.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(adapter);
    }




    @Override
    public void onBackPressed() {

        // In selection mode, back leaves that mode instead of closing the screen. It clears every
        // flag and rebuilds the adapter so all cells lose their check marks.
        if(multi_selection_enable==true)
        {
            multi_selection_enable=false;
            delete_selected_item.setClickable(false);
            delete_selected_item.setImageResource(R.drawable.un_selected_image);
            int k;
            for(k=0;k<selected_image_list.size();k++)
            {
                selected_image_list.get(k).setSelected(false);
            }
            initializeRecyclerView(selected_image_list);

        }else
        {
            finish();
        }


    }

    @Override
    public void onResume()
    {
        // Rebuilds the list on every return to this screen, so files added or removed while it was
        // hidden are shown.
        super.onResume();
        try
        {
            create_data();
        }catch(Exception x){}




    }

    public void confirm_delete()
    {
        final Dialog dialog = new Dialog(SavedImages.this,R.style.MyDialogTheme);
        dialog.setContentView(R.layout.delete_confirm);
        LinearLayout yes_delete=(LinearLayout)dialog.findViewById(R.id.yes);
        LinearLayout no_delete=(LinearLayout)dialog.findViewById(R.id.no);

        yes_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int k;
                // Only models still flagged are deleted. File.delete reports failure by returning
                // false, which is ignored, so a file that can't be removed simply reappears after
                // the reload.
                for(k=0;k<selected_image_list.size();k++)
                {
                    Model model=selected_image_list.get(k);
                    if(model.isSelected())
                    {
                        try
                        {
                            File file = new File(model.getPath());
                            file.delete();
                        }catch(Exception x){}

                    }
                }
                try
                {
                    // Reloading from disk drops the deleted files from the grid; the new models
                    // all start unselected.
                    create_data();
                }catch(Exception x){}

                dialog.dismiss();
                // create_data leaves selection mode on, so calling onBackPressed here turns it off
                // and restores the delete button's off state rather than closing the screen.
                onBackPressed();
            }
        });

        no_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling keeps selection mode and all checked items as they were.
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    private void loadAdView() {
        // Destroys any earlier banner before making a new one, so calling this twice leaves only
        // one live ad view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        adView = new AdView(SavedImages.this, getString(R.string.banner_home_footer),
                AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        bannerAdContainer = (RelativeLayout) findViewById(R.id.bannerAdContainer);



        // Add the ad view to your activity layout
        bannerAdContainer.addView(adView);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        // Request an ad
        adView.loadAd();
    }


    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // Releases the banner with the activity; adView is null only if loadAdView never got
            // that far.
            adView.destroy();
        }
        super.onDestroy();
    }




}
