/*
 * Plays the video at Main.video_file in a VideoView with play/pause, a seconds-based seek bar and
 * time labels, and sizes the screen into a top bar, a square video area and a gif strip from the
 * display metrics. At startup it copies two bundled gifs into Main.path_temp, lists the .gif files
 * there into Main.selected_image_list, shows them in a horizontal RecyclerView and loads the first
 * into the gif view. Tapping load_more_gif runs two ffmpeg passes in a row: the chosen gif, scaled
 * and placed by Main.w_, Main.h_, Main.tran_X and Main.tran_Y, is drawn onto a transparent PNG the
 * size of the fitted view, and only if that succeeds the result is scaled to the video's native
 * size and laid over the video. The passes share the is_success flag and progressDialog, and both
 * depend on onPrepared having filled the static view and video sizes first.
 */
package max.out.as.hologram;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.facebook.ads.AdView;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

/**
 * Sizes are kept in static fields, so their values are shared by every instance of the activity
 * and outlive any single one.
 */
public class Edit_Video extends Activity {

    /**
     * Screen size in pixels, read in onCreate after the fullscreen flag is set; every layout size
     * and the fit in aspect_ratio_calculator derive from it.
     */
    public static int width;
    public static int height;

    /**
     * The video's native pixel size from the MediaPlayer in onPrepared; the second ffmpeg pass
     * scales the drawn layer to this size.
     */
    static int video_width;
    static int video_height;

    /**
     * Not cancelable, so the user cannot dismiss it while ffmpeg runs; ffmpeg progress shows it
     * and failure or finish dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * Start equal to the video size and are then fitted by aspect_ratio_calculator; they size
     * base_layout and the transparent PNG, and stay zero until the first onPrepared.
     */
    public static int view_width;
    public static int view_height;

    VideoView videoView;

    LinearLayout layout_video_base;

    ImageView play_pause;
    TextView time_end;
    TextView current_time;
    SeekBar video_progress;
    RelativeLayout base_layout;
    RecyclerView.LayoutManager layoutManager_selected_items;
    RecyclerView recyclerView_selected_items;
    private ArrayList<File> fileList = new ArrayList<File>();
    ImageView show_image;

    TextView show_txt;
    static int is_image_or_video;

    ImageView load_more_gifs;

    /**
     * 1 after an ffmpeg success and 0 otherwise; set by the response callbacks of both execute
     * methods and read in onFinish to choose the toast.
     */
    int is_success = 0;

    /**
     * Request code that onActivityResult must see before it treats the result as a picked image.
     */
    private static int RESULT_LOAD_IMG = 1;

    String imgSaved;

    public static PlayGifView_Video playGifView_video;
    private static final float BLUR_RADIUS = 25f;
    Formatter mFormatter;
    StringBuilder mFormatBuilder;

    static int blur_state = 10;
    String blur_video;
    String output_blur_video;
    String output_resize_video;
    LinearLayout image_background;

    String original_file_video;
    private AdView adView;

    private RelativeLayout bannerAdContainer;

    /**
     * Created on the main thread, so the once-a-second tick posted to it updates the views on that
     * thread.
     */
    Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_video);
        // Keeps the display awake while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Metrics are read after going fullscreen, so height is the whole display height used for
        // the percentages below.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;

        LinearLayout ll = (LinearLayout) findViewById(R.id.first_layout);
        // Top bar: full width and 10% of the screen height; the three children below split its
        // width 10%, 80% and 10%.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height * 10 / 100);
        params.setMargins(0, 0, 0, 0);
        ll.setLayoutParams(params);

        ll = (LinearLayout) findViewById(R.id.first_);
        params = new LinearLayout.LayoutParams(width * 10 / 100, width * 10 / 100);
        params.setMargins(0, 0, 0, 0);
        ll.setLayoutParams(params);

        ll = (LinearLayout) findViewById(R.id.second_);
        params = new LinearLayout.LayoutParams(width * 80 / 100, height * 10 / 100);
        params.setMargins(0, 0, 0, 0);
        ll.setLayoutParams(params);


        ll = (LinearLayout) findViewById(R.id.third_);
        params = new LinearLayout.LayoutParams(width * 10 / 100, width * 10 / 100);
        params.setMargins(0, 0, 0, 0);
        ll.setLayoutParams(params);

        // The video area is a width-by-width square, so the fitted video in
        // aspect_ratio_calculator never exceeds it.
        ll = (LinearLayout) findViewById(R.id.second_layout);
        params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(0, 0, 0, 0);
        ll.setLayoutParams(params);

        layout_video_base = (LinearLayout) findViewById(R.id.video_base);
        params = new LinearLayout.LayoutParams(width, width);
        layout_video_base.setLayoutParams(params);


        ll = (LinearLayout) findViewById(R.id.third_layout);
        // Height left under the top bar and the square. For a 1080x1920 screen: 1920 - (192 +
        // 1080) = 648.
        int heights = height - (height * 10 / 100 + width);
        params = new LinearLayout.LayoutParams(width,(heights));
        params.setMargins(0, 0, 0, 0);
        ll.setLayoutParams(params);

        ll = (LinearLayout) findViewById(R.id.slider);
        // The slider takes 15% of the screen height from that remainder and the gif strip gets the
        // rest; on 1080x1920 that is 648 - 288 = 360.
        params = new LinearLayout.LayoutParams(width, height * 15 / 100);
        params.setMargins(0, 0, 0, 0);
        ll.setLayoutParams(params);


        ll = (LinearLayout) findViewById(R.id.gif_item);
        params = new LinearLayout.LayoutParams(width, (heights) - (height * 15 / 100));
        params.setMargins(0, 0, 0, 0);
        ll.setLayoutParams(params);

        ImageView back = (ImageView) findViewById(R.id.back);

        video_progress = (SeekBar) findViewById(R.id.video_progress);
        current_time = (TextView) findViewById(R.id.time_current);
        time_end = (TextView) findViewById(R.id.time_end);
        play_pause = (ImageView) findViewById(R.id.play_pause);
        // Square play/pause button, 5% of the screen height on each side.
        params = new LinearLayout.LayoutParams(height * 5 / 100, height * 5 / 100);
        play_pause.setLayoutParams(params);

        videoView = (VideoView) findViewById(R.id.video);

        videoView.start();


        // The same Main.video_file string is later handed to MediaMetadataRetriever and to ffmpeg,
        // so it must work both as a URI here and as a file path there.
        videoView.setVideoURI(Uri.parse(Main.video_file));
        base_layout = (RelativeLayout) findViewById(R.id.base_layout);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // A new prepare replaces the tick of the last one; onDestroy stops it.
                mHandler.removeCallbacksAndMessages(null);
                // Duration in milliseconds; the final variable is captured by the tick below.
                final int videoDuration = videoView.getDuration();
                // Runs the tick once right away; each run then posts itself again on mHandler, so
                // labels and the seek bar refresh every second until the handler is cleared.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (videoView != null) {
                            // Position is given in whole seconds to match the seek bar's max set
                            // below.
                            int mCurrentPosition = videoView.getCurrentPosition() / 1000;
                            video_progress.setProgress(mCurrentPosition);

                            String currentTime = stringForTime(videoView.getCurrentPosition());
                            current_time.setText(currentTime);
                            time_end.setText(stringForTime(videoDuration));
                        }

                        // Re-run it after a 1 second delay
                        // Note: handler.postDelayed() does NOT execute immediately
                        mHandler.postDelayed(this, 1000);
                    }
                });
                // Maximum in whole seconds, so a 95,500 ms video gives 95.
                video_progress.setMax(videoDuration / 1000);

                // The seek listener is attached only here, so dragging before the video is
                // prepared causes no seeks.
                video_progress.setOnSeekBarChangeListener(video_progress_listener);

                // The chained assignment sets the native size and the starting view size to the
                // same values before the view size is fitted.
                view_width = video_width = mp.getVideoWidth();
                view_height = video_height = mp.getVideoHeight();

                Log.e("Before", view_height + " , " + view_width);

                aspect_ratio_calculator();
                Log.e("After", view_height + " , " + view_width);

                // base_layout takes the fitted size, so its drawn layer matches the transparent
                // PNG made on a load_more_gif tap.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view_width, view_height);
                lp.setMargins(0, 0, 0, 0);


                base_layout.setLayoutParams(lp);

            }
        });

        // Starts on the pause icon because playback was requested above; video_Control swaps the
        // icon from then on.
        play_pause.setImageResource(R.drawable.ic_media_pause);
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                video_Control();

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        show_image = (ImageView) findViewById(R.id.show_image);

        // copy gif from res folder
        get_gif();

        create_data();


        playGifView_video = (PlayGifView_Video) findViewById(R.id.gif_view);

        // get_gif and create_data above fill the list from Main.path_temp; when it is empty, only
        // a toast is shown and Main.gif_path keeps its earlier value.
        if(Main.selected_image_list.size()>0){
            playGifView_video.setImage(Main.selected_image_list.get(0));
            Main.gif_path=Main.selected_image_list.get(0);
        }else{
            Toast.makeText(Edit_Video.this,"Exception",Toast.LENGTH_SHORT).show();
        }


        load_more_gifs = (ImageView) findViewById(R.id.load_more_gif);

        load_more_gifs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // view_width and view_height are set in onPrepared, and a zero size makes
                // createBitmap throw, so a tap before the video is prepared does nothing. A fresh
                // ARGB_8888 bitmap is fully transparent.
                if (view_width == 0 || view_height == 0) {
                    return;
                }
                Bitmap bitmap = Bitmap.createBitmap(view_width, view_height, Bitmap.Config.ARGB_8888);
                // Fixed name in Main.path_temp, so each tap overwrites the previous transparent
                // image.
                File file_temp = new File(Main.path_temp.toString() + "/" + "temp_image.png");
                saveBitmap(Main.path_temp, bitmap, file_temp);
                // Starts the first ffmpeg pass; the second pass is started from its onFinish.
                run_ffmpeg(file_temp.toString());


            }
        });
    }

    /**
     * Builds the first pass: input 0 is the transparent PNG and input 1 is the current gif, scaled
     * to Main.w_ by Main.h_ and overlaid at Main.tran_X, Main.tran_Y.
     */
    public void run_ffmpeg(String image_path) {

        String gif_path = Main.gif_path;

        // The binary is loaded before each run, but its outcome is only logged and does not gate
        // the execute below.
        Load_Binary(this);
        // Fixed name under Main.path, overwritten by -y each time; it becomes input 1 of the
        // second pass.
        String final_video = Main.path + "/" + "temp_gif" + ".mp4";
        String w = Main.w_;
        String h = Main.h_;
        String x = Main.tran_X ;
        String y = Main.tran_Y ;
        // The command is split on single spaces into arguments, so no path or Main value placed in
        // it may contain a space. PNG frames keep the layer's transparency for the second pass.
        String command = "-i " + image_path + " -i " + gif_path + " -filter_complex [1]scale=" + w + ":" + h + "[inner];[0][inner]overlay=" + x + ":" + y + " -vcodec png -y " + final_video;
        String[] comman = command.split(" ");
        Execute_Binary_OVERLAY(this, comman, final_video);

    }

    /**
     * Writes bmp as PNG into file, creating path first when it does not exist.
     */
    public void saveBitmap(File path, Bitmap bmp, File file) {

        if (!path.exists()) {
            // mkdir creates only the last directory level, so the parent of path must already
            // exist.
            path.mkdir();
        }

        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            outputStream.flush();
            outputStream.close();

        } catch (FileNotFoundException exception) {
            // Write errors are only logged; the caller goes on and hands the file path to ffmpeg
            // either way.
            Log.e("ContentValues", exception.getMessage(), exception);
        } catch (IOException exception) {
            Log.e("ContentValues", exception.getMessage(), exception);
        }
    }


    /**
     * Scales view_width and view_height so the longer side equals the screen width while keeping
     * the ratio; equal sides take the else branch and both become width.
     */
    public void aspect_ratio_calculator() {
        if (view_width > view_height) {
            // Parsing the string forms only turns the ints into doubles. For a 1920x1080 video on
            // a 1080-wide screen: ratio 0.5625, height 607, width 1080.
            Double aspect_ratio = (Double.parseDouble(width + "") / Double.parseDouble((view_width) + ""));
            Log.e("Ratio ", aspect_ratio + "");
            view_height = (int) (view_height * aspect_ratio);
            view_width = width;
        } else {
            // For a 720x1280 video on a 1080-wide screen: ratio 0.84375, width 607 after
            // truncation, height 1080.
            Double aspect_ratio = (Double.parseDouble(width + "") / Double.parseDouble((view_height) + ""));
            Log.e("Ratio ", aspect_ratio + "");
            view_width = (int) (view_width * aspect_ratio);
            view_height = width;
        }
    }


    /**
     * Asks the ffmpeg library to load its binary; every callback except the success log is empty.
     */
    public static void Load_Binary(Context context) {
        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {
                    Log.e("Load_Binary", "success");
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegNotSupportedException e) {

        }
    }

    /**
     * Toggles playback from the current isPlaying state and keeps the button icon in step with it.
     */
    public void video_Control() {
        if (videoView.isPlaying()) {
            videoView.pause();
            play_pause.setImageResource(R.drawable.ic_media_play);

        } else {
            videoView.start();
            play_pause.setImageResource(R.drawable.ic_media_pause);
        }
    }

    private SeekBar.OnSeekBarChangeListener video_progress_listener = new SeekBar.OnSeekBarChangeListener() {
        // Last second the user dragged to, in seconds; onStopTrackingTouch seeks to it again.
        long current_duration;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing during the drag keeps playback from fighting the seeks made in
            // onProgressChanged.
            videoView.pause();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            if (videoView == null)
                return;
            // Only changes made by the user go on; setProgress calls from the one-second tick
            // report b as false and so cause no seek.
            if (!b)
                return;
            long new_position = i;
            current_duration = new_position;
            // Progress is in seconds and seekTo takes milliseconds: 42 becomes 42000.
            videoView.seekTo((int) new_position * 1000);
            current_time.setText(stringForTime((int) new_position * 1000));


        }


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            videoView.seekTo((int) current_duration * 1000);
            // Playback resumes after every drag, even if the video was paused before it.
            videoView.start();
        }
    };

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss once an hour is reached: 65,000 gives 01:05 and
     * 3,725,000 gives 1:02:05.
     */
    private String stringForTime(int timeMs) {
        mFormatBuilder = new StringBuilder();
        // A new builder and formatter are made on each call, so text from an earlier call never
        // leaks into this one.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped, so 90,000 s gives 25:00:00.
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so it no longer reposts itself after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);

        if (videoView != null) {
            // The tick checks videoView for null before touching it.
            videoView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes at once with no confirmation, including from the top bar's back button.
        finish();

    }

    /**
     * Concatenates year, month, day, hour, minute and second, two digits each after the year.
     * Calendar.MONTH counts from 0 and HOUR_OF_DAY is on a 24-hour clock.
     */
    public String get_name() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hh = c.get(Calendar.HOUR_OF_DAY);
        int mm = c.get(Calendar.MINUTE);
        int ss = c.get(Calendar.SECOND);
        // Locale.US keeps the digits ASCII whatever the device locale is, so the name stays usable
        // as a file name.
        return String.format(Locale.US, "%d%02d%02d%02d%02d%02d", year, month, day, hh, mm, ss);
    }

    /**
     * Fits Main.video_file into a 480x480 frame over the still back.jpg and writes it under
     * video_square/video in external storage, named by get_name.
     */
    public void execute_with_image() {
        try {
            progressDialog.show();
            String final_output = Environment.getExternalStorageDirectory() + "/video_square/video/" + get_name() + ".mp4";

            int w1, h1, x, y, wi, hi;

            int comman_size = 480;


            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(Main.video_file);
            // Native pixel size from the file's metadata, not the fitted view size.
            int width1 = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height1 = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            metaRetriever.release();

            Log.e("M1W", width1 + "");
            Log.e("M1H", height1 + "");


            // Landscape: 1920x1080 gives d = 1.778, h1 = 270, y = (480 - 270) / 2 = 105, then h1
            // becomes 272; y is worked out from the height before the 2 is added.
            if (width1 > height1) {

                Double d = ((double) width1 / (double) height1);
                h1 = (int) Math.round((double) comman_size / d);
                y = (comman_size - h1) / 2;
                h1 += 2;
                w1 = comman_size;
                x = 0;
            } else {
                // Portrait or square: 1080x1920 gives w1 = round(480 / 1.778) = 270 and x = (480 -
                // 270) / 2 = 105. A square video fills the frame with x = 0.
                w1 = (int) Math.round((double) comman_size / (double) (height1 / (double) width1));
                h1 = comman_size;
                x = (h1 - w1) / 2;
                y = 0;
            }

            // -loop 1 repeats the still background, and shortest=1 ends the output when the video
            // ends. Audio from input 1, if it has any, is copied without re-encoding.
            String comn = "-loop 1 -i " + "/sdcard/video_square/.temp/back.jpg" + " -i " + Main.video_file + " -filter_complex [1]scale=" + w1 + ":" + h1 + "[inner];[0][inner]overlay=" + x + ":" + y + ":shortest=1[out] -map [out] -map 1:a? -c:a copy -y " + final_output;

            String[] comman = comn.split(" ");

            Execute_Binary_OVERLAY(this, comman, final_output);
        } catch (Throwable ex) {
            // Any throwable, checked or not, is rethrown unchanged through rethrow, so the method
            // needs no throws clause.
            throw rethrow(ex);
        }

    }

    /**
     * Runs one ffmpeg command and reports the result with toasts; final_output only names the
     * target for the caller, since the command already holds it.
     */
    public void Execute_Binary(Context context, String[] comman, String final_output) {

        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        try {
            Log.e("PROGRESS", "try");
            ffmpeg.execute(comman, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("PROGRESS", "onstart");
                }

                @Override
                public void onProgress(String message) {
                    // The dialog is shown again on each progress message, so it reappears even
                    // after the first pass's onFinish dismissed it.
                    progressDialog.show();
                    Log.e("PROGRESS", "onprogress" + message);
                }

                @Override
                public void onFailure(String message) {
                    is_success = 0;
                    progressDialog.dismiss();
                    Toast.makeText(context, "Error ! Please try again", Toast.LENGTH_LONG).show();
                    Log.e("PROGRESS", "onfailed" + message);
                }

                @Override
                public void onSuccess(String message) {
                    // The flag is set only by onSuccess or onFailure here; onFinish reads it to
                    // choose the toast.
                    is_success = 1;
                    Log.e("PROGRESS", "onsuccess" + message);
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    if (is_success == 0) {
                        Toast.makeText(context, "Error ! please try again ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Success .", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e("PROGRESS ", "catch");
        }
    }


    /**
     * Runs the first pass; video_path is its output file and becomes the overlay layer of the
     * second pass.
     */
    public void Execute_Binary_OVERLAY(Context context, String[] comman, final String video_path) {

        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        try {
            Log.e("PROGRESS", "try");
            ffmpeg.execute(comman, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    // The flag is reset when the command starts, so a success left from an earlier
                    // run cannot start the second pass.
                    is_success = 0;
                    Log.e("PROGRESS", "onstart");
                }

                @Override
                public void onProgress(String message) {
                    progressDialog.show();
                    Log.e("PROGRESS", "onprogress" + message);
                }

                @Override
                public void onFailure(String message) {

                    progressDialog.dismiss();
                    is_success = 0;
                    Log.e("PROGRESS", "onfailed" + message);
                }

                @Override
                public void onSuccess(String message) {
                    is_success = 1;
                    Log.e("PROGRESS", "onsuccess" + message);
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    if (is_success == 0) {
                        Toast.makeText(context, "Error ! please try again ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Success .", Toast.LENGTH_SHORT).show();


                        // video_width and video_height come from onPrepared. This pass scales the
                        // first output (the view's layer) to the video's size, places it at 0:0
                        // and repeats it to the video's end. The video's sound, if it has any, is
                        // copied.
                        String comn = "-i " + Main.video_file + " -i " + video_path + " -filter_complex [1]scale=" + video_width + ":" + video_height + "[inner];[0][inner]overlay=0:0[out] -map [out] -map 0:a? -c:a copy -y /sdcard/abcdef.mp4";
                        // The second pass writes to a fixed /sdcard path that -y overwrites on
                        // each run.
                        String[] comman = comn.split(" ");

                        // The second pass reuses is_success and progressDialog, and its onFinish
                        // shows the last toast.
                        Execute_Binary(Edit_Video.this,comman, "/sdcard/abcdef.mp4");
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // If another ffmpeg command is still running, the library rejects this one. The
            // rejection is logged and the dialog that execute_with_image showed is taken down.
            progressDialog.dismiss();
            Log.e("PROGRESS ", "catch");
        }
    }


    /**
     * Scales bm to newWidth by newHeight; note that height comes before width in the parameters. A
     * 200x100 bitmap with newWidth 100 and newHeight 50 uses 0.5 on both axes.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        // These locals hide the static screen width and height inside this method.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result for RESULT_LOAD_IMG is handled; anything else is ignored.
        if (resultCode == RESULT_OK && requestCode == RESULT_LOAD_IMG) {

            Uri selectedImage = data.getData();
            String path = getPath(selectedImage);

            try {
                // Decoded with both targets set to half the screen height, which bounds the memory
                // taken by large photos.
                Bitmap bmp_split = resizeBitmap(path, height * 50 / 100, height * 50 / 100);
                BitmapDrawable bitmapdrawable = new BitmapDrawable(bmp_split);
                image_background.setBackgroundDrawable(bitmapdrawable);
                show_image.setImageBitmap(bmp_split);
                is_image_or_video = 0;
                show_txt.setText("Background : Image");
            } catch (Exception e) {

            }
        }

    }

    /**
     * Looks up the file path in the MediaStore DATA column of the first row; returns null when the
     * query gives no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return null;
    }

    /**
     * Decodes in two steps: the first reads only the size, the second samples the image down by
     * the smaller whole ratio. A 4000x3000 photo with 960x960 targets gives min(4, 3) = 3, which
     * the decoder may lower to a power of two.
     */
    public static Bitmap resizeBitmap(String photoPath, int targetW, int targetH) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        int scaleFactor = 1;
        if ((targetW > 0) || (targetH > 0)) {
            scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        }
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        return BitmapFactory.decodeFile(photoPath, bmOptions);
    }


    public void create_data() {
        // Both lists are rebuilt from scratch, so gifs removed from disk drop out of the list.
        fileList.clear();
        Main.selected_image_list.clear();

        // Only .gif files directly inside Main.path_temp are kept; their order follows listFiles,
        // which has no set order.
        fileList=getfile_gif(Main.path_temp);

        for(int i=0;i<fileList.size();i++){
            Main.selected_image_list.add(fileList.get(i).toString());
        }

        // The strip gets its adapter only when at least one gif was found.
        if(Main.selected_image_list.size()>0){
            initialize_gif_data();
        }

    }

    /**
     * Copies the two bundled gifs into Main.path_temp under fixed names; files already there are
     * left as they are.
     */
    public void get_gif() {

        int[] res_gif = {R.raw.g_1, R.raw.g_2};
        Main.selected_image_list.clear();

        for (int j = 0; j < res_gif.length; j++) {
            try {
                File folder = new File(Main.path_temp.toString());

                // mkdirs returns false when the folder already exists, so isDirectory is checked
                // as well.
                boolean success = folder.mkdirs();
                if (success || folder.isDirectory()) {

                    String file_name="";
                    if(j==0){
                        file_name = "JoaeMGYYkHpC.gif";
                    }else{
                        file_name = "Lit3xSpGcn5ss.gif";
                    }

                    String path = Main.path_temp.toString() + File.separator + file_name;


                    File f = new File(path);


                    if (!f.exists()) {

                        CopyRAWtoSDCard(res_gif[j], path);
                    }
                }
            } catch (IOException e) {
                // An IOException on one gif is printed and the loop goes on to the next.
                e.printStackTrace();
            }
        }


    }

    /**
     * Copies the raw resource in 1 KB chunks; the loop ends when read returns -1 at end of stream.
     */
    private void CopyRAWtoSDCard(int id, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        InputStream in = getResources().openRawResource(id);
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            // Both streams are closed in finally, so a failed write still releases them.
            in.close();
            out.close();
        }
    }

    /**
     * Returns the .png files found directly in dir, matched by case-sensitive suffix; when dir
     * cannot be listed, listFiles gives null and the list is empty.
     */
    public ArrayList<File> getfile(File dir) {
        ArrayList<File> list = new ArrayList<File>();
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    getfile(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".png")) {
                        list.add(listFile[i]);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Same listing as getfile but keeps .gif files; subfolders are handed to getfile.
     */
    public ArrayList<File> getfile_gif(File dir) {
        ArrayList<File> list = new ArrayList<File>();
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    getfile(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".gif")) {
                        list.add(listFile[i]);
                    }
                }
            }
        }
        return list;
    }

    public void initialize_gif_data(){

        // A horizontal grid with span 1 lays the gifs out in a single row that scrolls sideways.
        layoutManager_selected_items = new GridLayoutManager(getApplicationContext(),1, GridLayoutManager.HORIZONTAL,false);
        recyclerView_selected_items = (RecyclerView) findViewById(R.id.gif_listView);
        recyclerView_selected_items.setLayoutManager(layoutManager_selected_items);
        SelectedGifAdapterVideo adp = new SelectedGifAdapterVideo(Edit_Video.this);
        recyclerView_selected_items.setAdapter(adp);
    }

    /**
     * Single pass that lays the current gif over Main.video_file and writes final_video directly,
     * with no transparent layer step.
     */
    public void create_hologram(String final_video){

        String gif_path = Main.gif_path;
        String command1 = "-i "+Main.video_file+" -ignore_loop 0 -i "+gif_path+" -filter_complex [0][1]overlay=0:H-100 "+ final_video;

        String w = Main.w_;
        String h = Main.h_;
        String x = Main.tran_X ;
        String y = Main.tran_Y ;

        // What runs: the gif scaled to Main.w_ by Main.h_ at Main.tran_X, Main.tran_Y; -y
        // overwrites an existing output.
        String command = "-i "+Main.video_file+" -i "+gif_path+" -filter_complex [1]scale="+w+":"+h+"[inner];[0][inner]overlay="+x+":"+y+" -y "+final_video;

        String[] comman = command.split(" ");

        // The binary is loaded, then the command runs, and the result is reported only through
        // Execute_Binary's toasts.
        Load_Binary(this);
        Execute_Binary(Edit_Video.this, comman, final_video);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the throwable passes through unchanged; returning
        // RuntimeException lets callers write throw rethrow(ex) so the compiler knows the branch
        // ends.
        throw (T) thrown;
    }


}
