/*
 * Shows one saved image full screen from Main.path_image in a PlayGifView, with back, delete and
 * share icons. The first and third bands are each 8% of the screen height and the image band is
 * 84%. Horizontal swipes step Main.image_path_position through SavedImages.selected_image_list and
 * update Main.path_image to match. Because swipes move relative to the index and not to the shown
 * path, both values need to point at the same entry when the activity opens. Delete asks for
 * confirmation, removes the file at Main.path_image and closes the screen. A banner ad and an
 * interstitial ad start loading in onCreate.
 */
package max.out.as.hologram;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;

public class ShowImage extends Activity {
 int width;
 int height;
 /**
  * This one view is reused for every swiped image instead of being replaced.
  */
 PlayGifView show_image;
 private AdView adView;
 private RelativeLayout bannerAdContainer;
 /**
  * Created by loadadd and destroyed in onDestroy.
  */
 private InterstitialAd interstitialAd ;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.show_image);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    width = metrics.widthPixels;
    height = metrics.heightPixels;

    LinearLayout first_layer = (LinearLayout) findViewById(R.id.first_layer);
    LinearLayout third_layer = (LinearLayout) findViewById(R.id.third_layer);

    // For a height of 1920, each outer band is 153 px and the image band below is 1612 px, so
    // together they fill 1918 px.
    LinearLayout.LayoutParams layoutparam_akash=new LinearLayout.LayoutParams(width,height*8/100);
    first_layer.setLayoutParams(layoutparam_akash);
    third_layer.setLayoutParams(layoutparam_akash);

    final ImageView back = (ImageView) findViewById(R.id._back);
    final ImageView delete = (ImageView) findViewById(R.id.delete);
    final ImageView share = (ImageView) findViewById(R.id.share);

    // The three icons share one square size of 6% of the height, which is 115 px for a height of
    // 1920.
    LinearLayout.LayoutParams layoutParams_back_delete_share= new LinearLayout.LayoutParams(height*6/100, height*6/100);
    back.setLayoutParams(layoutParams_back_delete_share);
    delete.setLayoutParams(layoutParams_back_delete_share);
    share.setLayoutParams(layoutParams_back_delete_share);


    // This works like the gallery's back icon: it finishes on ACTION_DOWN and restores the icon on
    // ACTION_UP.
    back.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                back.setImageResource(R.drawable.back_clicked);
                finish();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    back.setImageResource(R.drawable.back);
                } catch (Exception e) {
                }
            }
            return true;

        }
    });

    // The confirmation dialog opens on ACTION_DOWN, so each press opens a new dialog. Nothing is
    // deleted until its yes button is tapped.
    delete.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                delete.setImageResource(R.drawable.delete_clicked);
                confirm_delete();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    delete.setImageResource(R.drawable.delete);
                } catch (Exception e) {
                }
            }
            return true;
        }
    });

    share.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                share.setImageResource(R.drawable.share_clicked);
                // The authority is the package name plus .fileprovider. getUriForFile throws
                // IllegalArgumentException unless a FileProvider with that authority is declared
                // and its configured paths cover Main.path_image.
                Uri uri = FileProvider.getUriForFile(ShowImage.this, getPackageName() + ".fileprovider", new File(Main.path_image));
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The generic image type lets the chooser offer any app that accepts images.
                intent.setType("image/*");
                // The chooser lets the user pick the receiving app. The stream extra carries the
                // current image as a content Uri of the app's FileProvider, which the system lets
                // the chosen app read.
                startActivity(Intent.createChooser(intent, "Share Image to Other..."));
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    share.setImageResource(R.drawable.share);
                } catch (Exception e) {
                }
            }
            return true;

        }
    });

    LinearLayout second_layout = (LinearLayout) findViewById(R.id.second_layout);
    RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(width,height*84/100);
    layoutParams.setMargins(0, 0, 0, 0);
    second_layout.setLayoutParams(layoutParams);

    show_image = (PlayGifView) findViewById(R.id.show_image);

    // If loading the image throws, the activity stays open with an empty image view.
    try {
        show_image.setImage(Main.path_image);
    } catch (Exception e) {

    }

    bannerAdContainer = (RelativeLayout) findViewById(R.id.bannerAdContainer);
    loadAdView();
    Main.checkInternet(ShowImage.this);
    loadadd();

}

/**
 * Yes dismisses the dialog before deleting, and no only dismisses it.
 */
public void confirm_delete(){
    final Dialog dialog = new Dialog(ShowImage.this, R.style.MyDialogTheme);
    dialog.setContentView(R.layout.delete_confirm);

    LinearLayout yes = (LinearLayout)dialog.findViewById(R.id.yes);
    LinearLayout no = (LinearLayout)dialog.findViewById(R.id.no);

    yes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            delete_file();
        }
    });

    no.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    });

    dialog.show();

}

/**
 * finish runs whatever File.delete returns, so the screen closes either way.
 */
public void delete_file(){
    File file = new File(Main.path_image);
    file.delete();
    finish();
}

@Override
protected void onPause() {
    super.onPause();
}

@Override
protected void onResume() {
    super.onResume();

}

    /**
     * Set on ACTION_DOWN and read on the next ACTION_UP to measure the swipe.
     */
    float startXValue;

    /**
     * This receives only touches that no child view consumed, and the three icons consume their
     * own. A swipe counts when the horizontal distance is over 100 px. For example, down at 300
     * and up at 450 gives 150, which moves to the previous image. Down at 300 and up at 380 gives
     * 80, which does nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Horizontal swipes switch to the previous or next saved image.

        float endXValue;
        // The masked action strips the pointer index bits, so DOWN and UP still match when more
        // than one finger is involved.
        final int action = MotionEventCompat.getActionMasked(event);


        switch (action) {
            case (MotionEvent.ACTION_DOWN):
                startXValue = event.getAxisValue(MotionEvent.AXIS_X);
                return true;

            case (MotionEvent.ACTION_UP):
                endXValue = event.getAxisValue(MotionEvent.AXIS_X);
                // A rightward drag moves to the lower index, and an equal or leftward drag is
                // handled by the else branch.
                if(endXValue>startXValue)
                {
                    if(endXValue-startXValue> 100) {
                        System.out.println("Left-Right");
                        try {
                            // At index 0 there is no previous image, so only a toast is shown.
                            if (Main.image_path_position == 0) {
                                Toast.makeText(this, "No more photos", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    String path = SavedImages.selected_image_list.get(Main.image_path_position - 1).getPath();
                                    show_image.setImage(path);
                                    Main.path_image = path;
                                    // The path and index change together, only after setImage returns
                                    // without throwing.
                                    Main.image_path_position--;

                                    // The slide animation starts only after the new image has
                                    // loaded without throwing.
                                    Animation leftToRight = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
                                    show_image.startAnimation(leftToRight);
                                } catch (Exception e) {
                                    Log.e("Error in swaping ", "" + e);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                else
                {
                    if(startXValue-endXValue> 100) {
                        System.out.println("Right-Left");
                        // At the last index there is no next image, so only a toast is shown.
                        if (Main.image_path_position == SavedImages.selected_image_list.size() - 1) {
                            Toast.makeText(this, "No more photos", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                String path = SavedImages.selected_image_list.get(Main.image_path_position + 1).getPath();
                                show_image.setImage(path);
                                Main.path_image = path;
                                // The path and index change together, only after setImage returns
                                // without throwing.
                                Main.image_path_position++;
                                Animation rightToLeft = AnimationUtils.loadAnimation(this, R.anim.right_to_left);

                                show_image.startAnimation(rightToLeft);
                            } catch (Exception e) {
                                Log.e("Error in swaping", "" + e);
                            }
                        }
                    }
                }

                return true;
            // Moves and any other actions go to the superclass.
            default :
                return super.onTouchEvent(event);
        }

    }

    /**
     * Any earlier banner is destroyed before a new one is created, which mirrors the gallery's
     * banner setup.
     */
    private void loadAdView(){
        if (adView!= null) {
            adView.destroy();
            adView = null;
        }
        adView = new AdView(this, getString(R.string.banner_home_footer), AdSize.BANNER_HEIGHT_50);
        AdSettings.addTestDevice("TEST_DEVICE_HASH");
        bannerAdContainer.addView(adView);

        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The banner and the full-screen ad are released together with the activity.
        if(adView != null) {
            adView.destroy();
        }
        if(interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }


    /**
     * Any earlier interstitial is destroyed before a new one is created. The listener shows the ad
     * as soon as it loads, so it can appear on top of the image each time this activity is
     * created. Load errors and the other callbacks are ignored.
     */
    private void loadadd() {
        // Instantiate an interstitialAd view and set its settings
        if(interstitialAd!=null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(ShowImage.this, getString(R.string.interstitial_full_screen));
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown immediately on load, with no later trigger.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

}
