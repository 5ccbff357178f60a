/*
 * Runs a full-screen camera screen: a live preview with swipeable filters, an optional countdown,
 * and a capture that merges the photo with a chosen GIF into a new GIF file. Pressing capture goes
 * from save_image through saveBitmap, which writes temp_image.jpg, to run_ffmpeg, which overlays
 * the selected GIF on that JPEG and opens ShowImage once the FFmpeg callbacks report success. GIFs
 * bundled as raw resources are copied into Main.path_temp by get_gif, and create_data rebuilds
 * Main.selected_image_list from that folder, so get_gif must run first. Several values live in
 * static fields on Main and on this class, and other screens read them.
 */
package max.out.as.hologram;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.seu.magicfilter.display.MagicCameraDisplay;
import com.seu.magicfilter.utils.SaveTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class BeautyCamera1 extends Activity implements View.OnTouchListener {

    ImageView _home, _flip, _gallery, _click_image, _filter, _gif, _timer, load_more_gifs, _flash;
    LinearLayout first_layer, second_layer, third_layer, complete_layer;
    /**
     * Static, so the chosen camera side outlives this activity instance; flip_camera toggles it
     * before the background flip runs, and both flash and capture mirroring check it.
     */
    public static boolean front_camera = true;
    /**
     * Panel flags hold 1 while a panel is shown and 0 while it is hidden; open_gif and open_filter
     * read the other flag so that only one panel is open at a time.
     */
    int is_filter_open = 0, is_gif_open = 0;
    /**
     * Filter index handed to setFilter, kept in 0..52 by the swipe handler in onTouch, which wraps
     * at both ends.
     */
    int effect_index = 0;
    /**
     * Thumbnail shown on the gallery button; the gallery touch handler swaps in its pressed icon
     * only while this is null.
     */
    Bitmap bitmap = null;
    /**
     * flip_enable is 1 while a camera flip is running and blocks further flips; is_success is
     * written by the FFmpeg callbacks and read in onFinish.
     */
    static int flip_enable = 0, is_success;
    /**
     * timer_state steps 0 to 3 and picks time_duration as 0, 3000, 5000 or 10000 milliseconds; a
     * duration of 0 means capture right away.
     */
    int time_duration = 0, timer_state;
    private MagicCameraDisplay mMagicCameraDisplay;
    /**
     * 0 means flash off and 2 means auto; only these two values are ever stored here.
     */
    public int flash_on_off = 0;
    GLSurfaceView glSurfaceView;
    /**
     * X position of the last ACTION_DOWN on the preview, compared against the ACTION_UP position
     * to find the swipe direction.
     */
    float start_point;
    TextView timer_count;
    private LinearLayout mFilterLayout;
    private LinearLayout mGifLayout;
    RecyclerView recyclerView_selected_items;
    RecyclerView.LayoutManager layoutManager_selected_items;
    public PlayGifView gifImageView;
    Context context;
    /**
     * progressDialog covers the capture and is not cancelable; mProgressDialog is shown while
     * FFmpeg reports progress.
     */
    ProgressDialog progressDialog, mProgressDialog;
    CountDownTimer countDownTimer;

    /**
     * fileList holds the GIF files found by the last create_data call, and path is a list of path
     * strings.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    private ArrayList<String> path = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_camera1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The real screen size is stored on Main, where the layout below, capture resizing and
        // other classes read it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Main.height = displayMetrics.heightPixels;
        Main.width = displayMetrics.widthPixels;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        glSurfaceView = (GLSurfaceView) findViewById(R.id.glsurfaceview_camera);
        mMagicCameraDisplay = new MagicCameraDisplay(this, glSurfaceView);
        mFilterLayout = (LinearLayout) findViewById(R.id.layout_filter);
        mGifLayout = (LinearLayout) findViewById(R.id.layout_gif);
        new FilterLayoutUtils(this, mMagicCameraDisplay).init();

        complete_layer = (LinearLayout) findViewById(R.id.complete_layer);
        first_layer = (LinearLayout) findViewById(R.id.first_layer);
        second_layer = (LinearLayout) findViewById(R.id.second_layer);
        third_layer = (LinearLayout) findViewById(R.id.third_layer);


        // The three rows take 8%, 75% and 17% of the screen height, which adds up to the full
        // height; touches on the middle row drive filter swiping through onTouch.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Main.width, Main.height);
        LinearLayout.LayoutParams layoutParams_first = new LinearLayout.LayoutParams(Main.width, (Main.height * 8) / 100);
        LinearLayout.LayoutParams layoutParams_second = new LinearLayout.LayoutParams(Main.width, (Main.height * 75) / 100);
        LinearLayout.LayoutParams layoutParams_third = new LinearLayout.LayoutParams(Main.width, (Main.height * 17) / 100);
        complete_layer.setLayoutParams(layoutParams);
        first_layer.setLayoutParams(layoutParams_first);
        second_layer.setLayoutParams(layoutParams_second);
        second_layer.setOnTouchListener(this);
        third_layer.setLayoutParams(layoutParams_third);


        _home = (ImageView) findViewById(R.id.click_home);
        _flash = (ImageView) findViewById(R.id.click_flash);
        _flip = (ImageView) findViewById(R.id.click_flip);
        _timer = (ImageView) findViewById(R.id.click_timer);

        // Top icons are squares of 6% of the screen height and bottom icons are squares of 8%; for
        // example, a 1920 px screen gives 115 px and 153 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((Main.height * 6) / 100, (Main.height * 6) / 100);
        _home.setLayoutParams(params);
        _flash.setLayoutParams(params);
        _flip.setLayoutParams(params);
        _timer.setLayoutParams(params);
        _flash.setImageResource(R.drawable.flash_off);
        _timer.setImageResource(R.drawable.timer_1);

        _gallery = (ImageView) findViewById(R.id._gallery);
        _click_image = (ImageView) findViewById(R.id._click_image);
        _filter = (ImageView) findViewById(R.id._filter);
        _gif = (ImageView) findViewById(R.id._gif);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((Main.height * 8) / 100, (Main.height * 8) / 100);
        _gallery.setLayoutParams(params1);
        _filter.setLayoutParams(params1);
        _gif.setLayoutParams(params1);

        int button_size;

        // Capture button size: on a 1080x1920 screen, 33% of the width (356) is more than 15% of
        // the height (288), so the button is 288 px. Otherwise it takes 18% of the width.
        if ((Main.width * 33) / 100 > (Main.height * 15) / 100)
            button_size = (Main.height * 15) / 100;
        else
            button_size = (Main.width * 18) / 100;

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(button_size, button_size);
        _click_image.setLayoutParams(params2);


        timer_count = (TextView) findViewById(R.id.timer_count);


        _flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flash is only offered for the rear camera; each tap toggles between off (0) and
                // auto (2) and passes the new value to the display.
                if (!front_camera) {
                    if (flash_on_off == 0) {
                        flash_on_off = 2;
                        _flash.setImageResource(R.drawable.flash_auto);
                    } else {
                        flash_on_off = 0;
                        _flash.setImageResource(R.drawable.flash_off);
                    }
                    mMagicCameraDisplay.flash_light(flash_on_off);
                } else {

                    Toast.makeText(BeautyCamera1.this, "Flip camera to use Flash ", Toast.LENGTH_SHORT).show();

                }

            }
        });
        _flip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // The flip_enable guard drops presses while a flip is still running; the flag is
                // cleared in executeAsyncTask's onPostExecute.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    _flip.setImageResource(R.drawable.flip_clicked);
                    if (flip_enable == 0) {
                        flip_enable = 1;
                        flip_camera();
                    } else {
                        Log.e("flip", "Disable");
                    }
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    _flip.setImageResource(R.drawable.flip);
                }
                return true;
            }
        });


        _home.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // The activity finishes on touch down, not on release, so the ACTION_UP icon reset
                // can run after finish; the try block ignores any failure there.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    _home.setImageResource(R.drawable.home_clicked);
                    finish();

                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        _home.setImageResource(R.drawable.home);
                    } catch (Exception e) {
                    }

                }
                return true;
            }
        });


        _timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Each tap moves to the next of four states and wraps: off, 3 s, 5 s, 10 s, then
                // off again.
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


        _gallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {


                    if (bitmap == null) {
                        _gallery.setImageResource(R.drawable.gallery_clicked);
                    }
                    Intent intent = new Intent(BeautyCamera1.this, SavedImages.class);
                    startActivity(intent);


                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        if (bitmap == null) {
                            _gallery.setImageResource(R.drawable.gallery);
                        }
                    } catch (Exception e) {
                    }

                }
                return true;
            }
        });

        _click_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Capture fires on touch down: either at once, or after a countdown when a timer
                // duration is set.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    _click_image.setImageResource(R.drawable.click_image2);

                    if (time_duration == 0) {
                        save_image();
                    } else {
                        initialise_timer();
                    }
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        _click_image.setImageResource(R.drawable.click_image1);
                    } catch (Exception e) {
                    }

                }
                return true;
            }
        });
        _filter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // The same button toggles the filter panel, and opening it also closes the GIF
                // panel.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    _filter.setImageResource(R.drawable.effect_clicked);
                    if (is_filter_open == 0) {
                        open_filter();
                    } else {
                        close_filter();
                    }
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        _filter.setImageResource(R.drawable.effect);
                    } catch (Exception e) {
                    }

                }
                return true;
            }
        });

        _gif.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    _gif.setImageResource(R.drawable.gif_select_clicked);
                    if (is_gif_open == 0) {
                        open_gif();
                    } else {
                        close_gif();
                    }
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        _gif.setImageResource(R.drawable.gif_select);
                    } catch (Exception e) {
                    }

                }
                return true;
            }
        });

        // A failure while building the gallery thumbnail is ignored, so the screen still opens.
        try {
            set_gallery_image();
        } catch (Exception e) {

        }

        gifImageView = (PlayGifView) this.findViewById(R.id.videoView);
        load_more_gifs = (ImageView) findViewById(R.id.load_more_gif);
        load_more_gifs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BeautyCamera1.this, FetchJson.class);
                startActivity(intent);
            }
        });
        // Copy the bundled GIFs first so that create_data finds at least those files in
        // Main.path_temp.
        get_gif();
        create_data();
        // The first listed GIF becomes the preview overlay and the FFmpeg overlay input until the
        // adapter picks another one.
        if (Main.selected_image_list.size() > 0) {
            gifImageView.setImage(Main.selected_image_list.get(0));
            Main.gif_path = Main.selected_image_list.get(0);
        } else {
            Toast.makeText(BeautyCamera1.this, "Exception", Toast.LENGTH_SHORT).show();
        }


        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait...");

    }


    /**
     * Clears Main.selected_image_list and copies each bundled raw GIF into Main.path_temp, keeping
     * any copy already there; create_data refills the list afterwards.
     */
    public void get_gif() {
        Main.selected_image_list.clear();
        int[] gifrawid = new int[]{R.raw.g_1, R.raw.g_2};
        for (int i = 0; i < gifrawid.length; i++) {
            try {
                String targetPath = Main.path_temp.toString();
                File targetLocation = new File(targetPath);
                // mkdirs returns false when the folder already exists, so isDirectory is checked
                // too; the copy is skipped only when the folder cannot be used.
                if (targetLocation.mkdirs() || targetLocation.isDirectory()) {
                    String filename = (i == 0) ? "JoaeMGYYkHpC.gif" : "Lit3xSpGcn5ss.gif";
                    String outputpath = targetPath + File.separator + filename;
                    File file = new File(outputpath);
                    if (!file.exists()) {
                        CopyRAWtoSDCard(gifrawid[i], outputpath);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Streams the raw resource into the file at path in 1 KB chunks; read returns -1 at the end,
     * which stops the loop, and the finally block closes both streams.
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
     * Rebuilds Main.selected_image_list from the .gif files in Main.path_temp; the order follows
     * listFiles. The list adapter is built only when at least one GIF exists.
     */
    public void create_data() {

        fileList.clear();
        Main.selected_image_list.clear();
        fileList = getfile_gif(Main.path_temp);
        for (int i = 0; i < fileList.size(); i++) {
            Main.selected_image_list.add(fileList.get(i).toString());
        }
        if (Main.selected_image_list.size() > 0) {
            initialize_gif_data();
        }
    }

    /**
     * A grid with one span in horizontal orientation lays the GIFs out as a single scrolling row;
     * the adapter receives gifImageView so that a choice can change the preview.
     */
    public void initialize_gif_data() {

        layoutManager_selected_items = new GridLayoutManager(getApplicationContext(), 1, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_selected_items = (RecyclerView) findViewById(R.id.gif_listView);

        recyclerView_selected_items.setLayoutManager(layoutManager_selected_items);
        SelectedGifAdapter selectedImageAdapter = new SelectedGifAdapter(this, gifImageView);
        recyclerView_selected_items.setAdapter(selectedImageAdapter);


    }

    /**
     * Shows the newest saved PNG as a 128x128 circular thumbnail, or the default gallery icon when
     * nothing is saved or decoding fails.
     */
    public void set_gallery_image() {
        String last_image = get_image();
        if (last_image != null && !last_image.equals("")) {
            try {
                bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(last_image), 128, 128);
                bitmap = getCircleBitmap(bitmap);
            } catch (Exception e) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gallery);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gallery);
        }
        _gallery.setImageBitmap(bitmap);
    }

    /**
     * Fields are joined with no separators, two digits each after the year. MONTH starts at 0, and
     * HOUR_OF_DAY uses the 24-hour clock.
     */
    public static String get_name() {

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        String name = String.format(Locale.US, "%d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);

        return name;
    }

    /**
     * Builds the FFmpeg arguments: input 0 is the captured JPEG, input 1 is the chosen GIF scaled
     * to Main.w_ by Main.h_, and the GIF is overlaid at Main.tran_X, Main.tran_Y. The -y flag
     * overwrites the timestamp-named output in Main.path.
     */
    public void run_ffmpeg() {
        Load_Binary(this);

        String save_path = Main.path + "/" + get_name() + ".gif";
        File image_to_overlay = new File(Main.path_temp.toString() + "/temp_image.jpg");
        String command_overlay_image = "-i " + image_to_overlay.toString() + " -i " + Main.gif_path +
                " -filter_complex [1]scale=" + Main.w_ + ":" + Main.h_ +
                "[inner];[0][inner]" + "overlay=" + Main.tran_X + ":" + Main.tran_Y +
                " -y " + save_path;
        // The command is split on single spaces, so no path or value placed in it may contain a
        // space.
        String[] command_overlay_array = command_overlay_image.split(" ");

        Execute_Binary_OVERLAY(this, command_overlay_array, save_path);
    }

    public void saveBitmap(Bitmap bitmap) {

        // Each capture overwrites the same temp_image.jpg. JPEG quality 100 keeps compression loss
        // low before the overlay step. On an error the file is removed, so the overlay fails and
        // says so rather than using an older capture.
        File targetLocation = Main.path_temp;
        if (!targetLocation.exists()) {
            targetLocation.mkdir();
        }
        File file = new File(targetLocation.toString() + "/temp_image" + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            Log.e("ContentValues", e.getMessage(), e);
            file.delete();
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage(), e);
            file.delete();
        }

    }

    /**
     * Asks the FFmpeg library to prepare its binary for this device; an unsupported device and a
     * load failure are both ignored here.
     */
    public static void Load_Binary(Context context) {

        final FFmpeg ffmpeg = FFmpeg.getInstance(context);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {


                }

                @Override
                public void onSuccess() {
                    Log.e("Load_Binary", "success");
                }

            });
        } catch (FFmpegNotSupportedException e) {
        }
    }

    /**
     * Runs the command and reports through the callbacks; the result path is passed on to
     * ShowImage only when onSuccess ran before onFinish.
     */
    public void Execute_Binary_OVERLAY(final Context context, String[] s, final String path) {
        FFmpeg ffmpeg1 = FFmpeg.getInstance(context);
        try {

            Log.e("PROGRESS", "try");
            ffmpeg1.execute(s, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    is_success = 0;
                    mProgressDialog.dismiss();
                    Log.e("PROGRESS", "onfailed" + s);
                }

                @Override
                public void onProgress(String s) {
                    // Called for each progress line, so show is repeated while the command runs;
                    // onSuccess and onFailure dismiss the dialog.
                    mProgressDialog.show();
                    Log.e("PROGRESS", "onprogress" + s);

                }

                @Override
                public void onSuccess(String s) {
                    is_success = 1;
                    mProgressDialog.dismiss();
                    Log.e("PROGRESS", "onsuccess" + s);

                }


                @Override
                public void onStart() {
                    // Reset at start so that a result from an earlier run cannot count as success
                    // for this run.
                    is_success = 0;
                    Log.e("PROGRESS", "onstart");

                }

                @Override
                public void onFinish() {
                    Log.e("PROGRESS", "FINISH");


                    if (is_success == 1) {
                        Main.path_image = path;
                        Intent intent1 = new Intent(BeautyCamera1.this, ShowImage.class);
                        startActivity(intent1);

                    } else {
                        Toast.makeText(context, "Error ! Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {

            // This path is taken when another FFmpeg command is still running; the user sees the
            // same error toast as on failure.
            Log.e("PROGRESS ", "catch");
            Toast.makeText(context, "Error ! Please try again.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stretches each axis on its own, so the aspect ratio is not kept. For example, 200x100 into
     * 100x100 scales x by 0.5 and y by 1.0 onto a new ARGB_8888 canvas.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        //get the original width and height
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.setScale((float) newWidth / width, (float) newHeight / height);

        Bitmap finalBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawBitmap(bitmapToScale, matrix, new Paint());
        //return the recreated bitmap
        return finalBitmap;
    }


    /**
     * Slides the GIF panel up from its own height to 0 over 200 ms, first closing the filter
     * panel. The panel is made visible at animation start, so it shows while it moves.
     */
    public void open_gif() {

        is_gif_open = 1;

        if (is_filter_open == 1) {

            close_filter();
        }

        ObjectAnimator translationY =
                ObjectAnimator.ofFloat(mGifLayout, "translationY", mGifLayout.getHeight(), 0);
        translationY.setDuration(200);
        translationY.addListener(new Animator.AnimatorListener() {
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

        translationY.start();

    }

    /**
     * Slides the GIF panel down by its height and hides it when the animation ends or is
     * cancelled.
     */
    public void close_gif() {

        is_gif_open = 0;
        ObjectAnimator translationY =
                ObjectAnimator.ofFloat(mGifLayout, "translationY", 0, mGifLayout.getHeight());
        translationY.setDuration(200);
        translationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mGifLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mGifLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translationY.start();

    }

    /**
     * Mirrors open_gif for the filter panel and closes the GIF panel first when it is open.
     */
    public void open_filter() {
        is_filter_open = 1;

        if (is_gif_open == 1) {

            close_gif();
        }

        ObjectAnimator translationY =
                ObjectAnimator.ofFloat(mFilterLayout, "translationY", mFilterLayout.getHeight(), 0);
        translationY.setDuration(200);
        translationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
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
        translationY.start();

    }

    /**
     * Hides the filter panel after its slide-down, in the same way as close_gif.
     */
    public void close_filter() {

        is_filter_open = 0;
        ObjectAnimator translationY =
                ObjectAnimator.ofFloat(mFilterLayout, "translationY", 0, mFilterLayout.getHeight());
        translationY.setDuration(200);
        translationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mFilterLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mFilterLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translationY.start();

    }


    protected void onPause() {
        super.onPause();
        if (null != mMagicCameraDisplay)
            mMagicCameraDisplay.onPause();
    }

    /**
     * Coming back, for example from the gallery or from the GIF download screen, clears the
     * capture dialog and reloads the thumbnail and GIF list, which may have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != mMagicCameraDisplay)
            mMagicCameraDisplay.onResume();
        Log.e("STATUS", "RESUME");

        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }

        try {
            set_gallery_image();
        } catch (Exception e) {
        }
        try {
            create_data();
        } catch (Exception e) {
        }

    }

    /**
     * Cancelling the countdown stops onFinish from calling save_image after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mMagicCameraDisplay)
            mMagicCameraDisplay.onDestroy();
        if (null != countDownTimer)
            countDownTimer.cancel();
    }

    /**
     * Asks for confirmation in a dialog; yes closes every activity in this task through
     * finishAffinity, and no just dismisses the dialog.
     */
    public void confirm_exit() {

        final Dialog dialog = new Dialog(BeautyCamera1.this, R.style.MyDialogTheme);

        dialog.setContentView(R.layout.exit_confirm);

        LinearLayout yes = (LinearLayout) dialog.findViewById(R.id.yes);
        LinearLayout no = (LinearLayout) dialog.findViewById(R.id.no);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finishAffinity();

                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {

        // Back closes an open panel first, filter before GIF, and finishes the activity only when
        // both panels are hidden.
        if (is_filter_open == 1) {
            is_filter_open = 0;
            close_filter();
        } else if (is_gif_open == 1) {
            is_gif_open = 0;
            close_gif();
        } else {
        finish();}
    }

    /**
     * Takes a picture through the display and processes it in the onSaved callback; any exception
     * thrown while starting the capture dismisses the dialog and shows an error toast.
     */
    public void save_image() {
        try {


            // Clears the countdown digit so it does not stay on screen after a timed capture.
            timer_count.setText("");
            progressDialog.show();

            mMagicCameraDisplay.onTakePicture(Main.altered_bitmap, new SaveTask.onPictureSaveListener() {
                @Override
                public void onSaved(Bitmap altered_bitmap) {


                    progressDialog.dismiss();


                    // Front camera frames are mirrored left to right with flip_ type 2.
                    if (front_camera)
                        altered_bitmap = flip_(altered_bitmap, 2);
                    // Keeps a band from 7% to 82% of the height; for example, a 1920 px frame
                    // becomes rows 134 to 1574, 1440 px tall. On devices with a hardware menu key,
                    // only front camera frames are cropped.
                    if (ViewConfiguration.get(BeautyCamera1.this).hasPermanentMenuKey()) {
                        if (front_camera)
                            altered_bitmap = Bitmap.createBitmap(altered_bitmap, 0, (altered_bitmap.getHeight() * 7) / 100, altered_bitmap.getWidth(), (altered_bitmap.getHeight() * 75) / 100);
                    } else {
                        altered_bitmap = Bitmap.createBitmap(altered_bitmap, 0, (altered_bitmap.getHeight() * 7) / 100, altered_bitmap.getWidth(), (altered_bitmap.getHeight() * 75) / 100);
                    }
                    Main.altered_bitmap = altered_bitmap;


                    if (Main.altered_bitmap == null) {
                        Log.e("STATUS", "bitmap is null");
                    } else {
                        // Resizes to the screen size held on Main before writing the JPEG, so the
                        // FFmpeg overlay coordinates match the photo.
                        Main.altered_bitmap = resize_with_aspect_ratio(Main.altered_bitmap, Main.width, Main.height);
                        saveBitmap(Main.altered_bitmap);

                        Log.e("Size : ", " H: "+Main.altered_bitmap.getHeight() + " W: "+Main.altered_bitmap.getWidth());
                        Log.e("Size : ", " H0: "+gifImageView.getHeight() + " W0: "+gifImageView.getWidth());

                        run_ffmpeg();

                    }
                }
            }, null);
        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(BeautyCamera1.this, "Error ! Please try again.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs the flip off the UI thread and clears flip_enable in onPostExecute on the UI thread,
     * which lets the flip button work again.
     */
    public void executeAsyncTask() {

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            //flip camera in background
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.e("AsyncTask", "onPreExecute");
            }

            @Override
            protected String doInBackground(Void... params1) {

                Log.v("AsyncTask", "doInBackground");
                mMagicCameraDisplay.flipcamera();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                Log.v("AsyncTask", "onPostExecute");
                flip_enable = 0;
            }
        };
        // Before Honeycomb, execute already ran tasks in parallel; from Honeycomb on,
        // executeOnExecutor is used to ask for the thread pool.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

    public void flip_camera() {


        if (front_camera) {
            front_camera = false;
        } else {
            front_camera = true;
        }

        executeAsyncTask();
    }

    /**
     * Handles swipes on the middle row: a release to the right of the touch-down point steps the
     * filter back, and any other release, taps included, steps it forward. Both directions wrap
     * between 0 and 52.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                start_point = motionEvent.getX();
                break;

            case MotionEvent.ACTION_UP:

                if (start_point < motionEvent.getX()) {

                    if (effect_index == 0) {
                        effect_index = 52;
                        mMagicCameraDisplay.setFilter(effect_index);
                    } else {
                        effect_index = effect_index - 1;
                        mMagicCameraDisplay.setFilter(effect_index);
                    }
                } else {
                    if (effect_index == 52) {
                        effect_index = 0;
                        mMagicCameraDisplay.setFilter(effect_index);
                    } else {
                        effect_index = effect_index + 1;
                        mMagicCameraDisplay.setFilter(effect_index);
                    }
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:


                break;
            case MotionEvent.ACTION_POINTER_UP:

                break;
            case MotionEvent.ACTION_MOVE:

                break;
        }
        return true;

    }

    /**
     * Counts down time_duration in 1-second ticks and shows whole seconds left; for example, 2999
     * ms left shows 2. Capture runs when the timer finishes.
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
        };
        countDownTimer.start();
    }


    /**
     * One side is fixed and the other follows the bitmap's ratio: a wide target keeps maxHeight,
     * otherwise maxWidth. For example, a 1080x1920 target with a 1080x1440 bitmap (ratio 0.75)
     * gives 1080x1440. With a zero or negative bound the image is returned unchanged.
     */
    public static Bitmap resize_with_aspect_ratio(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > 1) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

    /**
     * Type 1 mirrors top to bottom and type 2 mirrors left to right; any other type returns null.
     */
    public static Bitmap flip_(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
    }


    /**
     * Returns the last .png under Main.path by File order, which compares path strings, not
     * modification time. If there are no files, get throws, the exception is swallowed, and null
     * is returned.
     */
    public String get_image() {
        String last_image = null;

        ArrayList<File> fileList1 = getfile(Main.path);

        Collections.sort(fileList1);
        try {
            last_image = fileList1.get(fileList1.size() - 1).toString();
        } catch (Exception e) {

        }

        return last_image;
    }


    /**
     * Collects .png files from direc and from every folder below it; a missing or unreadable
     * folder gives null from listFiles and adds nothing.
     */
    public ArrayList<File> getfile(File direc) {
        ArrayList<File> MyFiles = new ArrayList<>();
        File[] flist = direc.listFiles();

        if (flist != null && flist.length > 0) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    MyFiles.addAll(getfile(flist[i]));
                } else {
                    if (flist[i].getName().endsWith(".png")) {
                        MyFiles.add(flist[i]);
                    }
                }
            }
        }

        return MyFiles;
    }

    /**
     * Only .gif files directly inside direc are added to the returned list.
     */
    public ArrayList<File> getfile_gif(File direc) {
        ArrayList<File> MyFiles = new ArrayList<>();
        File[] flist = direc.listFiles();

        if (flist != null && flist.length > 0) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    getfile(flist[i]);
                } else {
                    if (flist[i].getName().endsWith(".gif")) {
                        MyFiles.add(flist[i]);
                    }
                }
            }
        }

        return MyFiles;
    }

    /**
     * Crops to a centered square, paints an opaque oval, then draws the photo with SRC_IN. The
     * photo is kept only where the oval was painted, and the corners stay transparent. The paint
     * color and stroke settings set just before the last draw do not affect the bitmap drawn with
     * SRC_IN.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        // crop to a centered square before masking
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        final Bitmap squared = ThumbnailUtils.extractThumbnail(bitmap, min, min);
        final Bitmap output = Bitmap.createBitmap(squared.getWidth(),
                squared.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, squared.getWidth(), squared.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        canvas.drawOval(rectF, paint);

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(squared, rect, rect, paint);
        return output;
    }
}
