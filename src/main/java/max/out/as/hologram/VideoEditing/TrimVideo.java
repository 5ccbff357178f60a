/*
 * Lets the user play the video whose path is in Main.video_file, pick a start and an end with a
 * range seekbar, and cut that span into a new MP4 with FFmpeg. onCreate sizes the screen sections
 * as percentages of the display, wires the listeners and starts loading the video. Once the player
 * is prepared, the range seekbar and the progress seekbar get their limits, and a once-a-second
 * tick keeps the progress bar and time label current. Moving the range thumbs stores the start and
 * the length as text, which trim_video puts into the FFmpeg command. When FFmpeg finishes with
 * success, Main.video_file is pointed at the new file and Edit_Video is opened.
 */
package max.out.as.hologram.VideoEditing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

import max.out.as.hologram.Edit_Video;
import max.out.as.hologram.Main;
import max.out.as.hologram.R;

public class TrimVideo extends Activity {

    VideoView videoView;
    ImageView play_pause,play_pause_indicator;
    /**
     * Start offset and span length as stringForTime text, set by set_trim_details and used as the
     * -ss and -t values of the FFmpeg command.
     */
    String start_trim_position,end_trim_position;
    Dialog dialog ;
    /**
     * Output path of the latest trim, set by trim_video and read back in Execute_Binary's onFinish
     * to replace Main.video_file.
     */
    static String saving_path_temp;
    /**
     * Set to 1 when FFmpeg reports success and to 0 on failure. onFinish reads it to choose
     * between a retry toast and opening Edit_Video.
     */
    int is_success = 0;
    TextView start_trim,total_time,end_trim,time_end,current_time;
    CrystalRangeSeekbar trim_video_range_seekBar ;
    SeekBar video_progress;
    /**
     * Display size in pixels, read once in onCreate and used for every layout percentage.
     */
    int width,height;
    ProgressDialog progressDialog;
    /**
     * Both are rebuilt on each stringForTime call.
     */
    StringBuilder mFormatBuilder;
    Formatter mFormatter;
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 2;
    private AdView adView;
    private RelativeLayout bannerAdContainer;
    /**
     * Created on the UI thread, so the progress tick posted to it runs there. onDestroy clears its
     * queue.
     */
    Handler mHandler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trim_video);

 /* ************************(Progress Bar) ***********************************/

        progressDialog = new ProgressDialog(TrimVideo.this);
        // Shown while a trim runs and dismissed in Execute_Binary's onFinish.
        progressDialog.setMessage("Please wait..");

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Screen size is read once, and each section below is a percentage of it. For example, a
        // 1080x1920 screen gives a first row of 1080x192 and a video area of 1080x960.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
 /* *************************   first_layout   ********************************/

        LinearLayout l_first_layout =  (LinearLayout)findViewById(R.id.first_layout) ;
        LinearLayout.LayoutParams l_first_layout_para = new LinearLayout.LayoutParams( width, ((height*10)/100) );
        l_first_layout_para.setMargins(0, 0, 0, 0);
        l_first_layout.setLayoutParams(l_first_layout_para);
 /* ********************   first_layout (ITEMS)  *******************************/
        LinearLayout l_first =  (LinearLayout)findViewById(R.id.first_) ;
        // The side cells are square, each 10% of the width (108x108 on a screen 1080 wide). The
        // middle cell takes 80% of the width and the row's height.
        LinearLayout.LayoutParams l_first_para  = new LinearLayout.LayoutParams( ((width*10)/100) , ((width*10)/100) );
        l_first_para.setMargins(0, 0, 0, 0);
        l_first.setLayoutParams(l_first_para);

        LinearLayout l_second =  (LinearLayout)findViewById(R.id.second_) ;
        LinearLayout.LayoutParams l_second_para = new LinearLayout.LayoutParams( ((width*80)/100), ((height*10)/100) );
        l_second_para.setMargins(0, 0, 0, 0);
        l_second.setLayoutParams(l_second_para);

        LinearLayout l_third =  (LinearLayout)findViewById(R.id.third_) ;
        LinearLayout.LayoutParams l_third_para = new LinearLayout.LayoutParams( ((width*10)/100), ((width*10)/100) );
        l_third_para.setMargins(0, 0, 0, 0);
        l_third.setLayoutParams(l_third_para);
  /* ********************(second_layout - VIDEO) ****************************/

        LinearLayout l_video =  (LinearLayout)findViewById(R.id.second_layout) ;
        // The video area takes half the height. With the first row at 10% and the third section at
        // 40%, the three add up to the full height.
        LinearLayout.LayoutParams l_video_para = new LinearLayout.LayoutParams( width, ((height*50)/100) );
        l_video_para.setMargins(0, 0, 0, 0);
        l_video.setLayoutParams(l_video_para);
  /* ********************  (third_layout) ****************************/

        LinearLayout l_third_video = (LinearLayout)findViewById(R.id.third_layout) ;
        LinearLayout.LayoutParams l_third_video_para = new LinearLayout.LayoutParams(width, ((height*40)/100) );
        l_third_video.setLayoutParams(l_third_video_para);
        l_third_video_para.setMargins(0, 0, 0, 0);
  /* ********************  (Slider) ****************************/

        LinearLayout l_range_seek = (LinearLayout)findViewById(R.id.slider) ;
        // Slider and trimmer each take 10% of the height. The action bar below takes 20%.
        LinearLayout.LayoutParams l_range_seek_para = new LinearLayout.LayoutParams( width,((height*10)/100) );
        l_range_seek.setLayoutParams(l_range_seek_para);
        l_range_seek_para.setMargins(0, 0, 0, 0);
  /* ********************  (Trimmer) ****************************/

        LinearLayout l_trimmer = (LinearLayout)findViewById(R.id.trimmer) ;
        LinearLayout.LayoutParams l_trimmer_para = new LinearLayout.LayoutParams( width,((height*10)/100));
        l_trimmer.setLayoutParams(l_trimmer_para);
        l_trimmer_para.setMargins(0, 0, 0, 0);
  /* ********************  (Bottom_actions) ****************************/

        LinearLayout l_action= (LinearLayout)findViewById(R.id.action) ;
        LinearLayout.LayoutParams l_action_para = new LinearLayout.LayoutParams( width,((height*20)/100));
        l_action.setLayoutParams(l_action_para);
        l_action_para.setMargins(0, 0, 0, 0);
  /* ******************** --- ****************************/
        ImageView back = (ImageView)findViewById(R.id.back);
        CardView trim_confirm = (CardView)findViewById(R.id.trim_confirm);
        CardView add= (CardView)findViewById(R.id.add);
        trim_video_range_seekBar = (CrystalRangeSeekbar) findViewById(R.id.trim_video);
        video_progress =  (SeekBar)findViewById(R.id.video_progress);

  /* ********************  PROGRESS VIEW ******************************/

        current_time = (TextView) findViewById(R.id.time_current);
        time_end = (TextView)findViewById(R.id.time_end);
        play_pause=(ImageView)findViewById(R.id.play_pause);

        play_pause_indicator = (ImageView)findViewById(R.id.play_pause_indicator);
  /* ********************  SEEKBAR VIEW *****************************/
        start_trim = (TextView)findViewById(R.id.start_trim);
        total_time = (TextView)findViewById(R.id.total_time);
        end_trim = (TextView)findViewById(R.id.end_trim);
  /* ********************  VIDEODATA *****************************/
        videoView = (VideoView)findViewById(R.id.video);
        // start is called before setVideoURI, so the view is already marked to play and playback
        // begins once preparation completes.
        videoView.start();
        videoView.setVideoURI(Uri.parse(Main.video_file));
  /* ******************** PREPARE MEDIA PLAYER ********************************/
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The Runnable below runs first right away, since onPrepared is on the UI thread,
                // and then re-posts itself every 1000 ms until onDestroy removes it. A new prepare
                // replaces the tick of the last one.
                mHandler.removeCallbacksAndMessages(null);
                // Duration in milliseconds, used for the progress seekbar and the end label.
                final int videoDuration = videoView.getDuration();

                TrimVideo.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy nulls videoView, so this check keeps the tick from touching
                        // the released view.
                        if (videoView != null) {
                            int CurrentPosition = videoView.getCurrentPosition() / 1000;
                            video_progress.setProgress(CurrentPosition);
                            String videoTime = stringForTime(videoView.getCurrentPosition());
                            current_time.setText(videoTime);
                        }
                        mHandler.postDelayed(this, 1000);
                    }
                });

                // The range seekbar works in milliseconds. The max and the right thumb start at
                // the full duration and the left thumb at 0, so the whole clip is selected at
                // first. apply commits these settings.
                int videoDuration1 = mp.getDuration();
                trim_video_range_seekBar.setMaxValue(videoDuration1);
                trim_video_range_seekBar.setMinStartValue(0);
                trim_video_range_seekBar.setMaxStartValue(videoDuration1);
                // Thumbs use the first color set (x == 0) until the user moves them.
                trim_duration_validation_sign(0) ;
                trim_video_range_seekBar.apply();

                // The progress seekbar works in whole seconds. A 95,400 ms video gives a max of
                // 95, so the final 0.4 s has no step of its own.
                video_progress.setMax(videoDuration / 1000);
                time_end.setText(stringForTime(videoDuration));
                // The listener is attached only after the max is set.
                video_progress.setOnSeekBarChangeListener(video_progress_listener);
            }
        });
 /* ******************** PREPARE MEDIA PLAYER(COMPLETION) ********************************/
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end the video rewinds to the start and stays paused, and both icons show
                // play.
                videoView.seekTo(0);
                videoView.pause();
                play_pause_indicator.setImageResource(R.drawable.play_);
                play_pause.setImageResource(R.drawable.ic_media_play);
            }
        });
  /* ******************** VIDEO CONTROL ********************************/
        l_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video_Control();
            }
        });
   /* ******************** VIDEO VALUE SEEKBAR ********************************/
        trim_range_seekBar_value();
   /* ******************** BACK **********************************************/

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    /* ******************** TRIM_VIDEO **********************************************/

        trim_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog appears before the command starts and is dismissed in onFinish.
                progressDialog.show();
                trim_video();
            }
        });
     /* ******************** ADD VIDEO **********************************************/
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Edit_Video without changing Main.video_file.
                Intent in=new Intent(TrimVideo.this,Edit_Video.class);
                startActivity(in);
            }
        });
      /* *****************************(Directory) ***************************/
        create_folder();

        /* *****************  Facebook Ads **********************************/

        bannerAdContainer = (RelativeLayout) findViewById(R.id.bannerAdContainer);
        loadAdView();
       Main.checkInternet(TrimVideo.this);
    }

    /* ********************************************************************** */
/* ***************************** METHOD *********************************** */
    /* ********************************************************************** */
    public static void Load_Binary(Context context){
        // Gets the shared FFmpeg instance and asks it to load its binary. Only success is logged;
        // a failure or an unsupported device is ignored.
        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {}

                @Override
                public void onFailure() {}

                @Override
                public void onSuccess() {
                    Log.e("Load_Binary", "success");
                }

                @Override
                public void onFinish() {}
            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device

        }
    }

    /**
     * Builds an output path in the .temp folder with a timestamp name, then runs FFmpeg to copy
     * the video and audio streams without re-encoding. -ss gives the start and -t the length, both
     * as stringForTime text. For example, thumbs at 5,000 and 20,000 ms give -ss 00:05 and -t
     * 00:15. -sn drops subtitle streams, -y overwrites an existing file and -v quiet turns off
     * FFmpeg's log output.
     */
    public void trim_video(){

        saving_path_temp = Environment.getExternalStorageDirectory().getPath()+"/video_square/.temp/"+get_name()+".mp4";
        // The binary load is requested before every run.
        Load_Binary(TrimVideo.this);
        String cmd [] = {
                "-v", "quiet", "-y", "-i",
                Main.video_file,"-vcodec", "copy", "-acodec", "copy",
                "-ss",start_trim_position,
                "-t",end_trim_position,"-sn",
                saving_path_temp
        };

        Execute_Binary(TrimVideo.this,cmd);
    }
    /* ********************************************************************** */

    /* *****************    THUMB COLORS  ***************************/

    public void trim_duration_validation_sign(int x){
        // Chooses one thumb color set for x == 0 and another for any other x. Both thumbs share
        // the colors, and the bar highlight color is fixed. A parse error is shown as a toast.
        String LeftThumbColor,LeftThumbHighlightColor;
        if (x==0){
            LeftThumbColor ="#7d0db5ac";
            LeftThumbHighlightColor ="#0db5ac";
        }else{
            LeftThumbColor ="#A7E27680";
            LeftThumbHighlightColor ="#e27680";
        }
        try{
            trim_video_range_seekBar.setLeftThumbColor(Color.parseColor(LeftThumbColor));
            trim_video_range_seekBar.setRightThumbColor(Color.parseColor(LeftThumbColor));
            trim_video_range_seekBar.setLeftThumbHighlightColor(Color.parseColor(LeftThumbHighlightColor));
            trim_video_range_seekBar.setRightThumbHighlightColor(Color.parseColor(LeftThumbHighlightColor));
            trim_video_range_seekBar.setBarHighlightColor(Color.parseColor("#d50000"));
        } catch(Exception e){
            Toast.makeText(this,""+e,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each live change of the range updates the stored trim values and labels and switches the
     * thumbs to the second color set. The final-value listener does nothing.
     */
    public void trim_range_seekBar_value(){
        // set listener
        trim_video_range_seekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                int startValue = minValue.intValue();
                int endValue = maxValue.intValue();
                set_trim_details(startValue,endValue);
                trim_duration_validation_sign(1) ;
            }
        });
        /* Now set listener for seekBar for final value */
        trim_video_range_seekBar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {}
        });
    }
    /* ********************************************************************** */

    /* ***************** Create Unique File Name  *************************/
    public String get_name() {
        // Calendar.MONTH is zero-based and HOUR_OF_DAY is on a 24-hour clock. The parts after
        // the year take two digits each, so month 0 and day 5 give "0005".
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        int seconds = c.get(Calendar.SECOND);
        // Locale.US keeps the digits ASCII whatever the device locale is.
        String Date = String.format(Locale.US, "%d%02d%02d%02d%02d%02d", year, month, date, hour, minutes, seconds);
        return Date;
    }
    /* ********************************************************************** */

    /* ***************** Execute_Binary  *************************/
    public void Execute_Binary(Context context,String cmd[]){
        // Runs the command on the shared FFmpeg instance. The handler's callbacks drive the dialog
        // and the outcome.
        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {}

                @Override
                public void onProgress(String message) {
                    // The dialog is shown again on each progress message.
                    progressDialog.show();
                    Log.e("PROGRESS" , ""+message);
                }

                @Override
                public void onFailure(String message) {
                    Log.e("PROGRESS" , ""+message);
                    is_success=0;
                }

                @Override
                public void onSuccess(String message) {
                    is_success=1;
                }

                @Override
                public void onFinish() {
                    // onFinish follows onSuccess or onFailure, so is_success holds this run's
                    // result when it is read here.
                    progressDialog.dismiss();
                    if (is_success==0){
                        Toast.makeText(context,"Please try again",Toast.LENGTH_SHORT).show();
                    }else{
                        // The trimmed file becomes the current video before Edit_Video opens.
                        Main.video_file = saving_path_temp;
                        Intent in=new Intent(TrimVideo.this,Edit_Video.class);
                        startActivity(in);

                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            Toast.makeText(getApplicationContext(),""+e,Toast.LENGTH_SHORT).show();
        }

    }

    /* ********************************************************************** */
    public void set_trim_details(int startvalue,int endvalue){
        // Values are milliseconds from the range seekbar. The end label shows the end time, but
        // end_trim_position holds the length, which is what -t expects. For example, 62,000 to
        // 125,000 shows 01:02 and 02:05 and stores a length of 01:03.
        String startTime = stringForTime(startvalue);
        String endTime = stringForTime(endvalue);
        String trim_time = stringForTime(endvalue-startvalue);
        start_trim_position=startTime;
        end_trim_position=trim_time;
        start_trim.setText(startTime);
        end_trim.setText(endTime);
        total_time.setText(trim_time);

    }
    /* ********************************************************************** */

    /* ******************** VIDEO CONTROL ********************************/

    public void video_Control(){
        // Play state comes from the view itself, so the icons follow what the player is doing.
        if (videoView.isPlaying()) {
            videoView.pause();
            play_pause_indicator.setImageResource(R.drawable.play_);
            play_pause.setImageResource(R.drawable.ic_media_play);
        } else {
            play_pause_indicator.setImageResource(R.drawable.pause_);
            videoView.start();
            play_pause.setImageResource(R.drawable.ic_media_pause);
        }
    }
    /* ********************************************************************** */

    /* ******************** VIDEO SEEK CONTROL ********************************/

    long current_duration;
    private SeekBar.OnSeekBarChangeListener video_progress_listener =new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Playback pauses while the thumb is dragged.
            videoView.pause();
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (videoView == null) {
                return;
            }
            // Only user drags seek. The tick's own setProgress calls arrive with fromUser false
            // and stop here, so the tick never moves the video.
            if (!fromUser) {
                return;
            }
            // Progress is in whole seconds, so position 42 seeks to 42,000 ms.
            current_duration = progress * 1000;
            videoView.seekTo((int) current_duration);
            current_time.setText(stringForTime((int) current_duration));
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // When the drag ends, playback resumes from the dragged spot and the indicator shows
            // pause.
            play_pause_indicator.setImageResource(R.drawable.pause_);
            videoView.seekTo((int) current_duration);
            videoView.start();
        }
    };
    /* ********************************************************************** */
    private String stringForTime(int timeMs) {

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // Milliseconds round down to whole seconds. Under an hour the result is mm:ss, so 125,000
        // ms gives 02:05; 3,725,000 ms gives 1:02:05.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        try {
            // Errors while setting the icon are ignored.
            play_pause_indicator.setImageResource(R.drawable.pause_);
        } catch (Exception e){}
    }

    @Override
    public void onBackPressed(){
        // Back only closes this activity.
        finish();
    }

    /*   make folder  */
    public void create_folder(){
        // Write and read are checked and requested separately, each with its own request code. The
        // folder step below runs at once without waiting for the user's answer.
        int permissionCheck = ContextCompat.checkSelfPermission(TrimVideo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request only when no explanation has to be shown
            if (!ActivityCompat.shouldShowRequestPermissionRationale(TrimVideo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                ActivityCompat.requestPermissions(TrimVideo.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
        int permissionCheck2 = ContextCompat.checkSelfPermission(TrimVideo.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            // Request only when no explanation has to be shown
            if (!ActivityCompat.shouldShowRequestPermissionRationale(TrimVideo.this, Manifest.permission.READ_EXTERNAL_STORAGE) ) {
                ActivityCompat.requestPermissions(TrimVideo.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        }


        // Output folders: video, and .temp, where trim_video writes its results.
        File video = new File(Environment.getExternalStorageDirectory()+"/video_square/video");
        File video_temp = new File(Environment.getExternalStorageDirectory()+"/video_square/.temp");
        boolean success = true;

        // If either folder is missing, both mkdirs run, and success tells whether both folders
        // are there now. When both folders exist, success stays true.
        if (!video.exists() ||  !video_temp.exists() ) {
            video_temp.mkdirs();
            video.mkdirs();
            success = video.isDirectory() && video_temp.isDirectory();
        }

        // A failed creation is reported as a permissions problem.
        if (!success) {
            Toast.makeText(TrimVideo.this, "Application does not have required permissions.", Toast.LENGTH_SHORT).show();
        }
    }

    /* ********************************************************************** */
    /* ********************************************************************* */
    /* * returns the user's decision to permit us to read to external storage..* */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        // A cancelled request yields an empty grantResults and counts as denied.
        switch (requestCode)
        {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(getApplicationContext(),"Write External Storage Permission Granted",Toast.LENGTH_SHORT).show();
                    // The folders could not be made before the grant.
                    create_folder();
                } else
                {
                    Toast.makeText(getApplicationContext(),"Write External Storage Permission denied",Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(getApplicationContext(),"Read External Storage Permission Granted",Toast.LENGTH_SHORT).show();
                } else
                {
                    Toast.makeText(getApplicationContext(),"Read External Storage Permission denied",Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }



 /* ********************** Facebook Ads *********************************/


    private void loadAdView() {
        // Any earlier banner is destroyed before a new one is made, so repeated calls keep a
        // single ad view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Banner 50 dp high, with its unit id taken from a string resource, added to
        // bannerAdContainer and then loaded.
        adView = new AdView(this, getString(R.string.banner_home_footer), AdSize.BANNER_HEIGHT_50);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        bannerAdContainer.addView(adView);
        adView.loadAd();
    }
    @Override
    protected void onDestroy() {
        // The banner is destroyed before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }
        // The repeating progress tick stops with the activity.
        mHandler.removeCallbacksAndMessages(null);
        // The tick and the progress listener both check this field for null.
        if(videoView!= null){
            videoView = null;
        }
        super.onDestroy();
    }
}
