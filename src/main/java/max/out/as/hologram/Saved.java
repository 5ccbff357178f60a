/*
 * Builds a portrait screen whose parts are sized from the display's pixel size. It shows
 * Main.path_image as text and a round thumbnail decoded from that file. The thumbnail opens
 * SavedImages, home starts MainActivity and closes this task's activities, and back closes only
 * this screen. A banner ad is created in its container and destroyed in onDestroy. Main.path_image
 * must be set before this activity starts, or the text reads "null" and the thumbnail stays empty.
 */
package max.out.as.hologram;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Screen shown after a save. It shows Main.path_image and a round thumbnail of that file, and the
 * thumbnail opens SavedImages.
 */
public class Saved extends Activity{
	LinearLayout first_layer,second_layer,third_layer;
	ImageView home,back,check;
	TextView path;
	/**
	 * Screen size in pixels, read once in onCreate; every size below is a whole-number share of
	 * these.
	 */
	int height,width;
	ImageView thumb;
			private AdView adView;
			private RelativeLayout bannerAdContainer;
	 
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_saved);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height=dm.heightPixels;
		width=dm.widthPixels;
		
		first_layer=(LinearLayout)findViewById(R.id.first_layer);
		second_layer=(LinearLayout)findViewById(R.id.second_layer);
		third_layer=(LinearLayout)findViewById(R.id.third_layer);

		LinearLayout.LayoutParams params_first=new LinearLayout.LayoutParams(width, height*8/100);
		// The middle band takes what is left after the 8% header and the square third band. For a
		// 1080x1920 screen that is 1920-(1080+153)=687 pixels, and it is positive only while
		// height exceeds width plus the header, as in portrait.
		LinearLayout.LayoutParams params_second=new LinearLayout.LayoutParams(width, height-(width+(height*8/100)));
		LinearLayout.LayoutParams params_third=new LinearLayout.LayoutParams(width, width);		
		
		first_layer.setLayoutParams(params_first);
		second_layer.setLayoutParams(params_second);
		third_layer.setLayoutParams(params_third);
		
		home=(ImageView)findViewById(R.id._home);
		back=(ImageView)findViewById(R.id._back);
		check=(ImageView)findViewById(R.id.check);
		
		LinearLayout.LayoutParams params_button, params_check;
		// The nav buttons are 6% of the height and the check is 4%, so on a 1920-pixel screen they
		// are 115 and 76 pixels square.
		params_button = new LinearLayout.LayoutParams(height*6/100, height*6/100);
		params_check = new LinearLayout.LayoutParams(height*4/100, height*4/100);


		back.setLayoutParams(params_button);
		home.setLayoutParams(params_button);
		check.setLayoutParams(params_check);

		
		path=(TextView)findViewById(R.id.path);
		try
		{
			// Concatenating with "" turns a null path into the text "null" instead of throwing.
			path.setText(""+Main.path_image);
		}catch(Exception x){}
		
		thumb=(ImageView)findViewById(R.id.thumb);

		LinearLayout.LayoutParams main_image = new LinearLayout.LayoutParams(width*30/100, width*30/100 );
		thumb.setLayoutParams(main_image);
	 
		try
	    {
	      // decodeFile gives null for a missing or unreadable file, and getCircleBitmap then
	      // throws on it; the catch leaves the thumbnail without an image.
	      Bitmap myImg1 = BitmapFactory.decodeFile(Main.path_image);
	      Bitmap circle = getCircleBitmap(myImg1);
	      thumb.setImageBitmap(circle); 
	    }catch(Exception x){}
		
		
		thumb.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				
				 Intent intent  = new Intent(Saved.this,SavedImages.class);
			        startActivity(intent);
				
			}
		});
		
		
		home.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent m) {
                // The work happens on press, not release: it swaps in the pressed icon, opens
                // MainActivity and finishAffinity closes this and the screens below it in the
                // task.
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    home.setImageResource(R.drawable.home_clicked);
                    Intent intent = new Intent(Saved.this, MainActivity.class);
                    startActivity(intent);
                    finishAffinity();
                }
                if (m.getAction() == MotionEvent.ACTION_UP) {
                    try
                    {
                    home.setImageResource(R.drawable.home);
                    }catch(Exception x){}

                }
                // Returning true consumes the press, which is what lets the later ACTION_UP reach
                // this listener to restore the icon.
                return true;
            }
        });
		
		
		
        back.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    back.setImageResource(R.drawable.back_clicked);
                    // finish on press closes the screen at once; the ACTION_UP branch only resets
                    // the icon if the view is still there.
                    finish();

                }
                if (m.getAction() == MotionEvent.ACTION_UP) {
                    try
                    {
                    back.setImageResource(R.drawable.back);
                    }catch(Exception x){}

                }
                return true;
            }
        });
			    
  				 loadAdView();
  				Main.checkInternet(Saved.this);
				   
	    
	  }
	 
	 // Crops the bitmap to a centered square and masks it with a filled oval
	 public static Bitmap getCircleBitmap(Bitmap bitmap)
	    {
	        // For a 400x300 bitmap min is 300, and extractThumbnail scales and centre-crops it to
	        // a 300x300 square.
	        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
	        Bitmap squareBitmap = ThumbnailUtils.extractThumbnail(bitmap, min, min);
	        final Bitmap outputBitmap = Bitmap.createBitmap(squareBitmap.getWidth(), squareBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	        final Canvas canvas = new Canvas(outputBitmap);
	        final Paint paint = new Paint();
	        final Rect rect = new Rect(0, 0, squareBitmap.getWidth(), squareBitmap.getHeight());
	        final RectF rectF = new RectF(rect);
	        paint.setAntiAlias(true);
	        paint.setDither(true);
	        paint.setFilterBitmap(true);
	        // The output starts fully transparent, so pixels outside the oval stay see-through.
	        canvas.drawARGB(0, 0, 0, 0);
	        paint.setColor(Color.RED);
	        // The red oval serves only as a mask: its colour is replaced in the next draw.
	        canvas.drawOval(rectF, paint);
	        paint.setColor(Color.BLUE);
	        paint.setStyle(Paint.Style.STROKE);
	        paint.setStrokeWidth(4.0f);
	        // With SRC_IN the source bitmap is kept only where the oval already has pixels, which
	        // leaves a circle inscribed in the square.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	        canvas.drawBitmap(squareBitmap, rect, rect, paint);
	        return outputBitmap;
	    }
	
	  private void loadAdView() {
			// Any earlier banner is destroyed first, so repeated calls never leave two live ad
			// views.
			if (adView != null) {
				adView.destroy();
				adView = null;
			}

				adView = new AdView(Saved.this, getString(R.string.banner_home_footer),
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
					// Frees the banner's resources with the activity; adView may be null if
					// loadAdView never ran.
					adView.destroy();
				}
				super.onDestroy();
			}
	

	  
	}
