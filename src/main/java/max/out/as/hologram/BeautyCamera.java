/*
 * Full-screen camera activity that shows a filtered GL camera preview with a GIF overlaid on it.
 * It captures a still and uses FFmpeg to burn the selected GIF into it, then opens the result.
 * onCreate opens the camera, sizes every layout from the display metrics and wires the buttons. It
 * also copies the bundled GIFs to disk and lists them. A capture can start from the shutter
 * button, the countdown timer, the volume-up key or a tap on the preview. Every capture runs
 * save_image, then saveBitmap, then run_ffmpeg and Execute_Binary_OVERLAY, and finally the
 * ShowImage activity. State is shared through static fields of Main and of this class: frame mode,
 * GIF list and path, overlay size and offset, and the captured bitmap.
 */
package max.out.as.hologram;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.display.MagicCameraDisplay;
import com.seu.magicfilter.utils.SaveTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own touch listener for the middle layer, where horizontal swipes step through
 * filters and short taps may capture.
 */
public class BeautyCamera extends Activity implements View.OnTouchListener {

    private MagicCameraDisplay mMagicCameraDisplay;
    private LinearLayout mFilterLayout;
    private LinearLayout mGifLayout;
    ImageView save, filte, gi, gallery, _click_image, _flip, gif, flip, _gallery, _filter, _timer, _home, _save_on_touch, _flash, _frame_aspect;
    ImageView _gif, load_more_gifs, filter_, filter_swipe_icon;

    /**
     * Filter index passed to setFilter; onTouch keeps it in 0..52 and wraps at either end.
     */
    int effect_index = 0;
    /**
     * Countdown length in milliseconds: 0, 3000, 5000 or 10000. Zero makes the shutter capture at
     * once.
     */
    int time_duration = 0;
    /**
     * Timer cycle position 0..3, advanced by the timer button together with time_duration and its
     * icon.
     */
    int timer_state = 0;
    /**
     * Flash mode cycled 0, 1, 2 with the off, on and auto icons, and handed to flash_light.
     */
    public int flash_on_off = 0;
    static int image_click_count = 0;
    /**
     * Set to 1 while a camera flip task runs, so further flip taps only log. onPostExecute sets it
     * back to 0.
     */
    static int flip_enable = 0;
    /**
     * When 1, a short tap on the preview layer captures a picture.
     */
    public static int _is_save_on_touch = 0;
    int is_filter_open = 0;
    int is_collage_selection_open = 0;
    int is_gif_open = 0;
    File file;
    Bitmap bitmap = null;
    LinearLayout complete_layer, first_layer, second_layer, third_layer;
    LinearLayout.LayoutParams params_first_layer, params_second_layer, params_third_layer;
    LinearLayout first_, second_, third_;
    LinearLayout.LayoutParams first_param, second_param, third_param;
    LinearLayout layout_hide_center_1;
    LinearLayout.LayoutParams layout_hide_center_1_param;
    LinearLayout layout_hide_center_2;
    LinearLayout.LayoutParams layout_hide_center_2_param;
    LinearLayout layout_hide_top;
    LinearLayout.LayoutParams layout_hide_top_param;
    LinearLayout layout_hide_bottom;
    LinearLayout.LayoutParams layout_hide_bottom_param;
    LinearLayout layout_hide_left;
    LinearLayout.LayoutParams layout_hide_left_param;
    LinearLayout layout_hide_right;
    LinearLayout.LayoutParams layout_hide_right_param;
    FrameLayout.LayoutParams layer_param;
    ProgressDialog progressDialog;
    TextView show_click, timer_count, seconds, show_time;
    public static int android_camera_running = 0;
    /**
     * Written by the FFmpeg handler callbacks and read in its onFinish to decide between showing
     * the result and an error toast.
     */
    static int is_success = 0;
    Integer[] element_in_collage = {2, 3, 4};
    /**
     * Display size in pixels, the base for every computed layout size.
     */
    float height, width;
    static public PlayGifView gifImageView;
    /**
     * Starts true. Captures are mirrored while it is set, and the flash button refuses to work.
     */
    public static boolean front_camera = true;
    CardView timer_layout;
    float top_, left_;
    private ArrayList<File> fileList = new ArrayList<>();
    RecyclerView recyclerView_selected_items;
    RecyclerView.LayoutManager layoutManager_selected_items;
    static public ImageView collage_indication;
    ProgressDialog mProgressDialog;
    int[] img_source;
    GLSurfaceView glSurfaceView;
    /**
     * h_gl and w_gl are the GL preview size. start_point is the x position of the last
     * ACTION_DOWN, compared on ACTION_UP.
     */
    float h_gl, w_gl, aspect_ratio, start_point;
    Context context;
    /**
     * Kept so that a new countdown or onDestroy can cancel the pending one.
     */
    CountDownTimer countDownTimer;

    /**
     * Cycles Main.selected_frame 0 to 1 to 2 to 0, sizing first_ and third_ as equal bars around
     * second_. For a 1080x1920 display, state 1 is square: bars are (1920-1080)/2 = 420 and the
     * middle is 1080x1080. State 0 is 3:4: the middle is 1080*4/3 = 1440 and the bars are
     * (1920-1440)/2 = 240. State 2 collapses all three to zero.
     */
    public void change_aspect_ratio() {
        switch (Main.selected_frame) {
            case 0:
                Main.selected_frame = 1;
                _gallery.setImageResource(R.drawable.aspect_3);
                // The cast applies before the division, so the bar height is the integer
                // difference halved.
                first_param = new LinearLayout.LayoutParams((int) width, (int) (height - width) / 2);
                second_param = new LinearLayout.LayoutParams((int) width, (int) (width));
                first_.setLayoutParams(first_param);
                second_.setLayoutParams(second_param);
                third_.setLayoutParams(first_param);
                break;
            case 1:
                _gallery.setImageResource(R.drawable.aspect_1);
                Main.selected_frame = 2;
                first_param = new LinearLayout.LayoutParams(0, 0);
                second_param = new LinearLayout.LayoutParams(0, 0);
                third_param = new LinearLayout.LayoutParams(0, 0);
                first_.setLayoutParams(first_param);
                second_.setLayoutParams(second_param);
                third_.setLayoutParams(third_param);
                break;
            case 2:
                _gallery.setImageResource(R.drawable.aspect_2);
                Main.selected_frame = 0;
                first_param = new LinearLayout.LayoutParams((int) width, (int) (height - width / 3f * 4f) / 2);
                second_param = new LinearLayout.LayoutParams((int) width, (int) (width / 3f * 4f));
                first_.setLayoutParams(first_param);
                second_.setLayoutParams(second_param);
                third_.setLayoutParams(first_param);
                break;
        }
    }

    /**
     * Clamps to the 0..255 range of the system brightness setting before writing it.
     */
    public void setBrightness(int brightness) {

        if (brightness < 0)
            brightness = 0;
        else if (brightness > 255)
            brightness = 255;

        ContentResolver cResolver = getApplicationContext().getContentResolver();
        // Writing system settings needs the write-settings permission; without it this throws, and
        // the seek bar listener swallows the exception.
        Settings.System.putInt(
                cResolver,
                Settings.System.SCREEN_BRIGHTNESS,
                brightness
        );
    }

    /**
     * Applies the same square layout as the state-0 branch of change_aspect_ratio, directly
     * setting frame state 1.
     */
    public void layout_square() {
        Main.selected_frame = 1;
        _gallery.setImageResource(R.drawable.aspect_3);
        first_param = new LinearLayout.LayoutParams((int) width, (int) (height - width) / 2);
        second_param = new LinearLayout.LayoutParams((int) width, (int) (width));
        first_.setLayoutParams(first_param);
        second_.setLayoutParams(second_param);
        third_.setLayoutParams(first_param);
    }

    /**
     * The order of steps matters. The camera opens before its preview size is read. w_gl and h_gl
     * are set before initMagicPreview uses them. The display exists before initFilterLayout hands
     * it to FilterLayoutUtils. get_gif copies files before create_data lists them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_camera);

        // Opened here so the preview size can decide between the 4:3 and 16:9 layouts.
        CameraEngine.openCamera(CameraEngine.mCameraID);
        Camera.Size mPreviewSize = CameraEngine.getPreviewSize();

        // Exact float comparison. A 640x480 preview gives the same float as 4f/3f and selects
        // state 2. A 1280x720 preview gives about 1.78 and selects state 1.
        float aspect_ratio = mPreviewSize.width / (float) mPreviewSize.height;
        if (aspect_ratio == (4.0f / 3.0f)) {
            MainActivity.camera_support_state = 2;
        } else {
            MainActivity.camera_support_state = 1;
        }

        // Starts in frame state 2, where all three bars are zero height, matching the aspect_1
        // icon set later.
        Main.selected_frame = 2;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        filter_swipe_icon = (ImageView) findViewById(R.id.filter_swipe_icon);
        filter_swipe_icon.setImageResource(R.drawable.swipe_filter_icon);
        collage_indication = (ImageView) findViewById(R.id.collage_indication);
        // The swipe hint zooms in, then the zoom-out is attached on its end, and the zoom-out's
        // end replaces the image.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_1);
        final Animation animation_2 = AnimationUtils.loadAnimation(this, R.anim.zoom_out_1);
        filter_swipe_icon.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                filter_swipe_icon.setAnimation(animation_2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation_2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                filter_swipe_icon.setImageResource(R.drawable.un_selected_image);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // For 4:3 the surface fills the height and is three quarters as wide: 1920 tall gives 1440
        // wide. Otherwise it fills the width with a 16:9 height: 1080 wide gives 1920 tall.
        if (MainActivity.camera_support_state == 2) {
            h_gl = height;
            w_gl = (h_gl / 4f) * 3f;
        } else {
            w_gl = width;
            h_gl = (w_gl / 9f) * 16f;
        }

        initMagicPreview();
        initFilterLayout();

        mGifLayout = (LinearLayout) findViewById(R.id.layout_gif);

        layout_hide_top = (LinearLayout) findViewById(R.id.layout_hide_top);
        layout_hide_bottom = (LinearLayout) findViewById(R.id.layout_hide_bottom);
        layout_hide_left = (LinearLayout) findViewById(R.id.layout_hide_left);
        layout_hide_right = (LinearLayout) findViewById(R.id.layout_hide_right);
        layout_hide_center_1 = (LinearLayout) findViewById(R.id.layout_hide_center_1);
        layout_hide_center_2 = (LinearLayout) findViewById(R.id.layout_hide_center_1);


        // Non-cancelable spinner shown during capture. It is dismissed in onSaved, in onResume or
        // when the capture throws.
        progressDialog = new ProgressDialog(BeautyCamera.this, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Image saving...");
        progressDialog.setCancelable(false);


        // Icon sizes scale from 20% of display height. With 1920 pixels that is 384, so header
        // icons are 96, footer icons 115 and the shutter 288.
        float base_size = (height * 20) / 100;

        first_ = (LinearLayout) findViewById(R.id.first_);
        second_ = (LinearLayout) findViewById(R.id.second_);
        third_ = (LinearLayout) findViewById(R.id.third_);
        // The bars start collapsed, consistent with frame state 2.
        first_param = new LinearLayout.LayoutParams(0, 0);
        second_param = new LinearLayout.LayoutParams(0, 0);
        third_param = new LinearLayout.LayoutParams(0, 0);
        first_.setLayoutParams(first_param);
        second_.setLayoutParams(second_param);
        third_.setLayoutParams(third_param);

        first_param = new LinearLayout.LayoutParams((int) width, ((int) height * 10) / 100);
        second_param = new LinearLayout.LayoutParams((int) width, ((int) height * 10) / 100);
        third_param = new LinearLayout.LayoutParams(((int) width), ((int) height * 10) / 100);

        complete_layer = (LinearLayout) findViewById(R.id.complete_layer);
        first_layer = (LinearLayout) findViewById(R.id.first_layer);
        second_layer = (LinearLayout) findViewById(R.id.second_layer);
        third_layer = (LinearLayout) findViewById(R.id.third_layer);


        // The outer layer fills the display, split 10/75/15 percent. On 1920 pixels that gives
        // 192, 1440 and 288.
        FrameLayout.LayoutParams complete_layer_param = new FrameLayout.LayoutParams((int) width, (int) height);
        complete_layer.setLayoutParams(complete_layer_param);
        params_first_layer = new LinearLayout.LayoutParams((int) width, ((int) height * 10) / 100);
        params_second_layer = new LinearLayout.LayoutParams((int) width, ((int) height * 75) / 100);
        params_third_layer = new LinearLayout.LayoutParams((int) width, ((int) height * 15) / 100);
        first_layer.setLayoutParams(params_first_layer);
        second_layer.setLayoutParams(params_second_layer);
        third_layer.setLayoutParams(params_third_layer);
        // Only the middle layer feeds onTouch, so swipes over the header and footer do not change
        // filters.
        second_layer.setOnTouchListener(this);

        _home = (ImageView) findViewById(R.id.click_home);
        _save_on_touch = (ImageView) findViewById(R.id.new_image_save);
        _frame_aspect = (ImageView) findViewById(R.id.gallery);
        _flash = (ImageView) findViewById(R.id.click_flash);
        _flip = (ImageView) findViewById(R.id.click_flip);
        _timer = (ImageView) findViewById(R.id.click_timer);
        LinearLayout.LayoutParams params_header = new LinearLayout.LayoutParams((int) (base_size * 25 / 100), (int) (base_size * 25 / 100));
        _home.setLayoutParams(params_header);
        _save_on_touch.setLayoutParams(params_header);
        _flash.setLayoutParams(params_header);
        _flip.setLayoutParams(params_header);
        _timer.setLayoutParams(params_header);
        _frame_aspect.setLayoutParams(params_header);

        _flash.setImageResource(R.drawable.flash_off);
        _timer.setImageResource(R.drawable.timer_1);
        _frame_aspect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        _gallery = (ImageView) findViewById(R.id._gallery);
        _click_image = (ImageView) findViewById(R.id._click_image);
        _filter = (ImageView) findViewById(R.id._filter);
        _gif = (ImageView) findViewById(R.id._gif);


        LinearLayout.LayoutParams params_footer = new LinearLayout.LayoutParams((int) (base_size * 30 / 100), (int) (base_size * 30 / 100));
        _gallery.setLayoutParams(params_footer);
        _filter.setLayoutParams(params_footer);
        _gif.setLayoutParams(params_footer);

        LinearLayout.LayoutParams params_center_footer = new LinearLayout.LayoutParams((int) (base_size * 75 / 100), (int) (base_size * 75 / 100));
        _click_image.setLayoutParams(params_center_footer);

        timer_count = (TextView) findViewById(R.id.timer_count);
        _save_on_touch.setImageResource(R.drawable.save_on_click_off);
        // Toggles tap-to-capture and its icon.
        _save_on_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_is_save_on_touch == 0) {
                    _is_save_on_touch = 1;
                    _save_on_touch.setImageResource(R.drawable.save_on_click_on);
                } else {
                    _is_save_on_touch = 0;
                    _save_on_touch.setImageResource(R.drawable.save_on_click_off);
                }
            }
        });
        // Flash cycling works only with the back camera. The new mode goes straight to the
        // display.
        _flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (front_camera == false) {
                    if (flash_on_off == 0) {
                        flash_on_off = 1;
                        _flash.setImageResource(R.drawable.flash_on);
                    } else if (flash_on_off == 1) {
                        flash_on_off = 2;
                        _flash.setImageResource(R.drawable.flash_auto);
                    } else if (flash_on_off == 2) {
                        flash_on_off = 0;
                        _flash.setImageResource(R.drawable.flash_off);
                    }
                    mMagicCameraDisplay.flash_light(flash_on_off);
                } else {
                    Toast.makeText(BeautyCamera.this, "Flip camera to use Flash ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        _flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flip_enable blocks a second flip until the running flip task finishes.
                if (flip_enable == 0) {
                    flip_enable = 1;
                    flip_camera();
                } else {
                    Log.e("flip", "Disable");
                }
            }
        });
        _home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        _timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap advances off, 3 s, 5 s, 10 s, then back to off.
                if (timer_state == 0) {
                    time_duration = 3000;
                    timer_state = 1;
                    _timer.setImageResource(R.drawable.timer_2);
                } else if (timer_state == 1) {
                    time_duration = 5000;
                    timer_state = 2;
                    _timer.setImageResource(R.drawable.timer_3);
                } else if (timer_state == 2) {
                    time_duration = 10000;
                    timer_state = 3;
                    _timer.setImageResource(R.drawable.timer_4);
                } else if (timer_state == 3) {
                    time_duration = 0;
                    timer_state = 0;
                    _timer.setImageResource(R.drawable.timer_1);
                }
            }
        });
        _gallery.setImageResource(R.drawable.aspect_1);
        _gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the filter panel first so it does not stay open over the new frame
                // layout.
                if (is_filter_open == 1) {
                    close_filter();
                }
                change_aspect_ratio();
            }
        });

        _gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_gif_open == 0) {
                    open_gif();
                } else {
                    close_gif();
                }
            }
        });
        _click_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a timer the shutter captures immediately. Otherwise the countdown's
                // onFinish captures.
                if (time_duration == 0) {
                    save_image();
                } else {
                    initialise_timer();
                }
            }
        });
        _filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_filter_open == 0) {
                    open_filter();
                } else {
                    close_filter();
                }
            }
        });

        gifImageView = (PlayGifView) findViewById(R.id.videoView);


        load_more_gifs = (ImageView) findViewById(R.id.load_more_gif);
        load_more_gifs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BeautyCamera.this, FetchJson.class);
                startActivity(intent);
            }
        });
        // get_gif fills the temp folder and create_data lists its GIFs. The first entry then
        // becomes both the preview GIF and Main.gif_path, the second FFmpeg input.
        get_gif();
        create_data();
        if (Main.selected_image_list.size() > 0) {
            gifImageView.setImage(Main.selected_image_list.get(0));
            Main.gif_path = Main.selected_image_list.get(0);
        } else {
            Toast.makeText(BeautyCamera.this, "Exception", Toast.LENGTH_SHORT).show();
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait...");

        SeekBar brightnessControl = (SeekBar)findViewById(R.id.mySeekBar);
        // The range 0..255 matches the clamp in setBrightness.
        brightnessControl.setMax(255);
        brightnessControl.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {

                    }
                    @Override
                    public void onProgressChanged(SeekBar arg0, int progress,
                                                  boolean arg2) {
                        try {
                            setBrightness(progress);
                        }
                        catch(Exception e)
                        {

                        }
                    }
                });
    }

    /**
     * Hides the GIF panel at once, without animation, and slides the filter panel up from one
     * panel height below to its place in 200 ms.
     */
    public void open_filter() {
        mGifLayout.setVisibility(View.GONE);
        is_filter_open = 1;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFilterLayout, "translationY", mFilterLayout.getHeight(), 0);
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible when the slide starts so the whole motion is seen.
                mFilterLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Slides the filter panel down by its own height. It is set GONE on both end and cancel, so it
     * never stays visible halfway.
     */
    public void close_filter() {
        is_filter_open = 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFilterLayout, "translationY", 0, mFilterLayout.getHeight());
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mFilterLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mFilterLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Toggles the camera side flag, then runs the flip off the UI thread.
     */
    public void flip_camera() {
        if (front_camera) {
            front_camera = false;
        } else {
            front_camera = true;
        }
        executeAsyncTask();
    }

    /**
     * doInBackground runs flipcamera on a worker thread. onPostExecute runs on the UI thread: it
     * re-enables flipping, calls onResume to restart the display and the dialog dismissal, and
     * resizes the GL surface with the same rule as onCreate.
     */
    public void executeAsyncTask() {

        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            protected void onPreExecute() {
                super.onPreExecute();
                Log.e("AsyncTask", "onPreExecute");
            }

            protected String doInBackground(Void... arg0) {
                Log.v("AsyncTask", "doInBackground");
                mMagicCameraDisplay.flipcamera();
                return null;
            }

            protected void onPostExecute(String result) {
                Log.v("AsyncTask", "onPostExecute");
                flip_enable = 0;
                BeautyCamera.this.onResume();
                if (MainActivity.camera_support_state == 2) {
                    h_gl = height;
                    w_gl = (h_gl / 4f) * 3f;
                } else {
                    w_gl = width;
                    // w_gl is a float, so this is float division and gives the same size as in
                    // onCreate.
                    h_gl = (w_gl / 9) * 16;
                }
                glSurfaceView.setLayoutParams(new FrameLayout.LayoutParams((int) w_gl, (int) h_gl));
            }
        };
        // From Honeycomb on, plain execute is serial, so the thread pool is requested explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else asyncTask.execute();
    }

    /**
     * Uses w_gl and h_gl computed earlier in onCreate, then wraps the surface in the display that
     * every later filter, flash, flip and capture call goes through.
     */
    private void initMagicPreview() {
        try {

            glSurfaceView = (GLSurfaceView) findViewById(R.id.glsurfaceview_camera);
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        glSurfaceView.setLayoutParams(new FrameLayout.LayoutParams((int) w_gl, (int) h_gl));

        mMagicCameraDisplay = new MagicCameraDisplay(this, glSurfaceView);
    }

    /**
     * Builds the filter picker against the display created by initMagicPreview, so it must run
     * after it.
     */
    private void initFilterLayout() {
        mFilterLayout = (LinearLayout) findViewById(R.id.layout_filter);
        FilterLayoutUtils mFilterLayoutUtils = new FilterLayoutUtils(this, mMagicCameraDisplay);
        mFilterLayoutUtils.init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null checks cover lifecycle calls reaching here before the display was created.
        if (mMagicCameraDisplay != null) {
            mMagicCameraDisplay.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMagicCameraDisplay != null) {
            mMagicCameraDisplay.onResume();
        }
        // Dismisses a capture dialog left showing. Errors from dismiss are ignored.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMagicCameraDisplay != null) {
            mMagicCameraDisplay.onDestroy();
        }
        // Cancels a pending countdown so it cannot fire save_image after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * A finger travelling more than 20 pixels is a swipe, anything else is a tap. Down at 100 and
     * up at 150 is a right swipe that moves the index down, for example 5 to 4, and 0 wraps to 52.
     * Down at 150 and up at 100 moves it up, and 52 wraps to 0. Up at 110, or at exactly 100, is a
     * tap and captures only when tap-to-capture is on.
     */
    public boolean onTouch(View v, MotionEvent event) {

        int eventaction = event.getAction();

        // ACTION_MASK strips the pointer-index bits so multi-touch actions map to the same cases.
        switch (eventaction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                start_point = event.getX();
                break;
            // finger moves on the screen

            case MotionEvent.ACTION_MOVE:

                break;

            // finger leaves the screen
            case MotionEvent.ACTION_UP:

                if (start_point < event.getX()) {
                    if (event.getX() - start_point > 20) {
                        if (effect_index == 0) {
                            effect_index = 52;
                            mMagicCameraDisplay.setFilter(effect_index);
                        } else {
                            effect_index = effect_index - 1;
                            mMagicCameraDisplay.setFilter(effect_index);
                        }
                    } else {
                        if (_is_save_on_touch == 1) {
                            save_image();
                        }
                    }
                } else {
                    if (start_point - event.getX() > 20) {
                        if (effect_index == 52) {
                            effect_index = 0;
                            mMagicCameraDisplay.setFilter(effect_index);
                        } else {
                            effect_index = effect_index + 1;
                            mMagicCameraDisplay.setFilter(effect_index);
                        }
                    } else {
                        if (_is_save_on_touch == 1) {
                            save_image();
                        }
                    }
                }
                break;
        }

        // Returning true consumes ACTION_DOWN, which is what keeps the later MOVE and UP events
        // coming to this listener.
        return true;
    }

    /**
     * Type 1 mirrors top to bottom and type 2 mirrors left to right. Any other type returns null
     * without touching src. The matrix is applied with filtering into a new bitmap of the same
     * size.
     */
    public static Bitmap flip_(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        // if vertical
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
        else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
            // unknown type
        } else {
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Always overwrites the same temp_image.jpg, which run_ffmpeg reads as its first input. JPEG
     * quality is 100. On an error the file is removed, so run_ffmpeg fails and says so rather than
     * rendering an older capture.
     */
    public void saveBitmap(Bitmap bitmap) {
        File imagePath = Main.path_temp;

        // mkdir creates only the last folder level, so the parent of Main.path_temp must already
        // exist.
        if (!imagePath.exists()) {
            imagePath.mkdir();
        }

        // create the temp image file
        File file = new File(imagePath.toString() + "/temp_image.jpg");

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            // The stream is flushed and closed before run_ffmpeg reads the file.
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            Log.e("ContentValues", e.getMessage(), e);
            file.delete();
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage(), e);
            file.delete();
        }
    }

    /**
     * Builds the output file name from the current clock fields, two digits each after the year,
     * joined with one underscore after the month.
     */
    public String get_name() {
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // Calendar.MONTH counts from zero, so the first month prints as 00. Hours use the 24-hour
        // clock.
        String time = String.format(Locale.US, "%d%02d_%02d%02d%02d%02d", year, month, day, hour, minute, second);

        return time;
    }

    /**
     * Volume down is consumed without changing the volume. Volume up captures. Every other key
     * gets the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            // volume up takes a picture
            save_image();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the filter panel first so only one bottom panel is open. It then slides the GIF panel
     * up over 200 ms.
     */
    public void open_gif() {
        is_gif_open = 1;
        if (is_filter_open == 1) {
            close_filter();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mGifLayout, "translationY", mGifLayout.getHeight(), 0);
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mGifLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Mirrors close_filter for the GIF panel: it slides down and goes GONE on end or cancel.
     */
    public void close_gif() {
        is_gif_open = 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mGifLayout, "translationY", 0, mGifLayout.getHeight());
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mGifLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mGifLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Clears the shared list, which create_data refills, then copies the two bundled GIF resources
     * into Main.path_temp under fixed names. An existing file is skipped, so each is copied only
     * once.
     */
    public void get_gif() {
        Main.selected_image_list.clear();
        int[] gif_raw = new int[2];
        gif_raw[0] = R.raw.g_1;
        gif_raw[1] = R.raw.g_2;

        for (int i = 0; i < gif_raw.length; i++) {

            String mDirPath = Main.path_temp.toString();

            try {
                File file = new File(mDirPath);

                // True both when the folder was just created and when it already existed.
                if (file.mkdirs() || file.isDirectory()) {
                    String name;
                    if (i == 0) {
                        name = "JoaeMGYYkHpC.gif";
                    } else {
                        name = "Lit3xSpGcn5ss.gif";
                    }
                    String fullFilePath = mDirPath + File.separator + name;

                    if (!new File(fullFilePath).exists()) {
                        CopyRAWtoSDCard(gif_raw[i], fullFilePath);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Copies in 1 KB chunks until read returns no more bytes. The finally block closes both
     * streams even when a write throws.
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
            in.close();
            out.close();
        }
    }

    /**
     * Rebuilds Main.selected_image_list from the .gif files found in Main.path_temp. The list view
     * is set up only when at least one exists.
     */
    public void create_data() {
        fileList.clear();
        Main.selected_image_list.clear();

        fileList = getfile_gif(Main.path_temp);

        for (int i = 0; i < fileList.size(); i++) {
            String temp_path = fileList.get(i).toString();
            Main.selected_image_list.add(temp_path);
        }

        if (Main.selected_image_list.size() > 0) {
            initialize_gif_data();
        }
    }

    /**
     * One-row horizontal grid of GIF thumbnails. The adapter also gets gifImageView.
     */
    public void initialize_gif_data() {

        layoutManager_selected_items
                = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView_selected_items
                = (RecyclerView) findViewById(R.id.gif_listView);

        recyclerView_selected_items.setLayoutManager(layoutManager_selected_items);
        SelectedGifAdapter selectedGifAdapter = new SelectedGifAdapter(BeautyCamera.this, gifImageView);
        recyclerView_selected_items.setAdapter(selectedGifAdapter);
    }

    /**
     * Collects files directly in dir whose names end in .gif. A null listing, such as for a
     * missing folder, yields an empty list. The order is whatever listFiles returns, which is not
     * sorted.
     */
    public ArrayList<File> getfile_gif(File dir) {
        ArrayList<File> listFile = new ArrayList<File>();
        File[] listsFile = dir.listFiles();
        if (listsFile != null && listsFile.length > 0) {
            for (int i = 0; i < listsFile.length; i++) {

                if (listsFile[i].isDirectory()) {
                    getfile(listsFile[i]);

                } else {
                    if (listsFile[i].getName().endsWith(".gif")) {
                        listFile.add(listsFile[i]);
                    }
                }

            }
        }
        return listFile;
    }

    /**
     * Collects files directly in dir whose names end in .png. A null listing yields an empty list.
     */
    public ArrayList<File> getfile(File dir) {
        ArrayList<File> listFile = new ArrayList<File>();
        File[] listsFile = dir.listFiles();
        if (listsFile != null && listsFile.length > 0) {
            for (int i = 0; i < listsFile.length; i++) {

                if (listsFile[i].isDirectory()) {
                    getfile(listsFile[i]);

                } else {
                    if (listsFile[i].getName().endsWith(".png")) {
                        listFile.add(listsFile[i]);
                    }
                }

            }
        }
        return listFile;
    }

    /**
     * Clears the countdown text and shows the spinner, then asks the display for a picture.
     * onSaved mirrors front captures, crops, stores the result in Main.altered_bitmap, resizes it,
     * writes the temp JPEG and starts FFmpeg. The catch covers exceptions thrown while this method
     * itself runs.
     */
    public void save_image() {
        try {
            timer_count.setText("");
            progressDialog.show();
            mMagicCameraDisplay.onTakePicture(Main.altered_bitmap, new SaveTask.onPictureSaveListener() {
                @Override
                public void onSaved(Bitmap bitmap) {
                    progressDialog.dismiss();
                    if (front_camera) {
                        // Front captures are mirrored left to right.
                        bitmap = flip_(bitmap, 2);
                    }
                    // The crop keeps 75% of the height starting 7% down: 1920 rows give y 134 and
                    // height 1440, always within bounds. It is skipped only for back-camera
                    // captures on devices with a permanent menu key.
                    if (ViewConfiguration.get(BeautyCamera.this).hasPermanentMenuKey()) {
                        if (front_camera) {
                            bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() * 7) / 100, bitmap.getWidth(), (bitmap.getHeight() * 75) / 100);
                        }
                    } else {
                        bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() * 7) / 100, bitmap.getWidth(), (bitmap.getHeight() * 75) / 100);
                    }
                    Main.altered_bitmap = bitmap;

                    if (Main.altered_bitmap == null) {
                        Log.e("STATUS", "bitmap is null");
                    } else {
                        // Scales to Main.width by Main.height while keeping the capture's own
                        // proportions; see resize_with_aspect_ratio.
                        Main.altered_bitmap = resize_with_aspect_ratio(Main.altered_bitmap, Main.width, Main.height);
                        saveBitmap(Main.altered_bitmap);

                        Log.e("Size : ", " H: " + Main.altered_bitmap.getHeight() + " W: " + Main.altered_bitmap.getWidth());
                        Log.e("Size : ", " H0: " + gifImageView.getHeight() + " W0: " + gifImageView.getWidth());

                        run_ffmpeg();
                    }
                }
            }, null);


        } catch (
                Exception e
                )

        {
            progressDialog.dismiss();
            Toast.makeText(BeautyCamera.this, "Error ! Please try again.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Ticks every second and shows whole seconds left by integer division, so 4999 ms shows 4. It
     * captures when the count reaches zero.
     */
    public void initialise_timer() {

        // A new countdown replaces one still running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(time_duration, 1000) {

            public void onTick(long millisUntilFinished) {
                timer_count.setText("" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                save_image();
            }

        }.start();
    }

    /**
     * Keeps the source aspect ratio. A landscape target keeps its height and derives the width; a
     * portrait or square target keeps its width and derives the height. A 1080x1440 bitmap (ratio
     * 0.75) with target 720x1280 becomes 720x960; with target 1280x720 it becomes 540x720. A zero
     * or negative target returns bm itself.
     */
    public static Bitmap resize_with_aspect_ratio(Bitmap bm, int newWidth, int newHeight) {
        if (newHeight > 0 && newWidth > 0) {

            float ratio = (float) bm.getWidth() / (float) bm.getHeight();

            if ((float) newWidth / (float) newHeight > 1) {
                newWidth = (int) (newHeight * ratio);
            } else {
                newHeight = (int) (newWidth / ratio);
            }
            return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        } else {
            return bm;
        }
    }

    /**
     * Output goes to Main.path under a timestamp name. The command is split on spaces, so each
     * space starts a new argument and no path or value here may contain one.
     */
    public void run_ffmpeg() {

        Load_Binary(this);
        String out_path = Main.path + "/" + get_name() + ".gif";
        // Input 0 is the captured still and input 1 is the GIF. The GIF is scaled to Main.w_ by
        // Main.h_, overlaid at Main.tran_X, Main.tran_Y, and -y overwrites an existing output.
        Execute_Binary_OVERLAY(this, ("-i " + Main.path_temp + "/temp_image.jpg -i " + Main.gif_path + " -filter_complex [1]scale=" + Main.w_ + ":" + Main.h_ + "[inner];[0][inner]overlay=" + Main.tran_X + ":" + Main.tran_Y + " -y " + out_path).split(" "), out_path);
    }

    /**
     * Failure and unsupported-device cases are silently ignored; only success is logged.
     */
    public static void Load_Binary(final Context context) {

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
     * onStart and onFailure clear is_success and onSuccess sets it. onFinish then opens ShowImage
     * with Main.path_image set to the output path, or shows an error. A command already running
     * lands in the catch with the same error toast.
     */
    public void Execute_Binary_OVERLAY(final Context context, String[] cmd, final String path) {
        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        try {
            Log.e("PROGRESS", "try");

            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    is_success = 0;
                    Log.e("PROGRESS", "onstart");
                }

                @Override
                public void onProgress(String s) {
                    // Shown on each progress line and dismissed on success or failure.
                    mProgressDialog.show();
                    Log.e("PROGRESS", "onprogress" + s);
                }

                @Override
                public void onFailure(String s) {
                    is_success = 0;
                    mProgressDialog.dismiss();
                    Log.e("PROGRESS", "onfailed" + s);
                }

                @Override
                public void onSuccess(String s) {
                    is_success = 1;
                    mProgressDialog.dismiss();
                    Log.e("PROGRESS", "onsuccess" + s);
                }

                @Override
                public void onFinish() {
                    Log.e("PROGRESS", "FINISH");
                    if (is_success == 1)

                    {
                        Main.path_image = path;

                        Intent intent = new Intent(BeautyCamera.this, ShowImage.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "Error ! Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e("PROGRESS ", "catch");
            Toast.makeText(context, "Error ! Please try again.", Toast.LENGTH_SHORT).show();
        }


    }
}
