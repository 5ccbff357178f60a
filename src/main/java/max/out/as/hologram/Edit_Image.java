/*
 * Shows the gallery picture named by Main.selected_image_from_gallery with a GIF view laid over
 * it, and saves the pair as a new GIF. On start it copies two bundled GIFs into Main.path_temp,
 * lists each .gif there into Main.selected_image_list and fills a horizontal strip, showing the
 * first file and storing it in Main.gif_path. Saving first writes the on-screen image area to
 * temp_image.jpg in Main.path_temp. It then runs FFmpeg to overlay Main.gif_path on that picture
 * using Main.w_, Main.h_, Main.tran_X and Main.tran_Y, writing into Main.path. State is shared
 * through static fields here, in Main and in BeautyCamera1.
 */
package max.out.as.hologram;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class Edit_Image extends Activity {

    ImageView imageView;
    RelativeLayout base;
    RelativeLayout image_base;
    int height, width;
    /**
     * Holds the files found by the last create_data call; each call replaces it with a fresh list.
     */
    private ArrayList<File> fileList = new ArrayList<>();

    RecyclerView.LayoutManager layoutManager_selected_items;
    RecyclerView recyclerView_selected_items;
    /**
     * Static, so it can be reached without this activity; it is null until onCreate finds it, and
     * it then holds the view of the most recently created instance.
     */
    public static PlayGifView_Image gifImageView;
    ImageView load_more_gifs;
    ProgressDialog mProgressDialog;

    /**
     * Pixel size of the picture as shown, set in onCreate from the resized bitmap; being static,
     * they keep the values of the last instance that got that far.
     */
    public static int view_height;
    public static int view_width;

    @Override
    public void onResume() {
        // Runs create_data again, so .gif files that appeared in Main.path_temp while the screen
        // was hidden join the strip; on first start this repeats the call made in onCreate. Any
        // exception is ignored.
        super.onResume();
        try {
            create_data();
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_image);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Every size below is a percentage of these pixel counts, computed in integer math with
        // the multiply done first.
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        LinearLayout first_layout = (LinearLayout) findViewById(R.id.first_layout);
        LinearLayout second_layout = (LinearLayout) findViewById(R.id.second_layout);
        LinearLayout third_layout = (LinearLayout) findViewById(R.id.third_layout);

        // Vertical split of 10, 70 and 20 percent: on a 1920-pixel-high screen the three bands are
        // 192, 1344 and 384 pixels tall.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height * 10 / 100);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height * 70 / 100);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width, height * 20 / 100);

        first_layout.setLayoutParams(params1);
        second_layout.setLayoutParams(params2);
        third_layout.setLayoutParams(params3);

        final ImageView back = (ImageView) findViewById(R.id.back);
        final ImageView save = (ImageView) findViewById(R.id.save);

        // Square buttons of 6 and 8 percent of the height; with a height of 1920 the back button
        // is 115 pixels and save is 153 pixels (11520 / 100 and 15360 / 100, truncated).
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(height * 6 / 100, height * 6 / 100);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(height * 8 / 100, height * 8 / 100);

        back.setLayoutParams(params4);
        save.setLayoutParams(params5);

        back.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The screen closes on the press itself rather than on release; returning true
                // consumes the gesture, so the later up event still reaches this listener and
                // restores the icon.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    back.setImageResource(R.drawable.back_clicked);
                    Edit_Image.this.finish();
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

        save.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Saving starts on every press, running the capture and the file write on the UI
                // thread before the icon is restored on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    save.setImageResource(R.drawable.save_image2);
                    save_action();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        save.setImageResource(R.drawable.save_image1);
                    } catch (Exception e) {

                    }
                }
                return true;
            }
        });

        imageView = (ImageView) findViewById(R.id.imageView);
        base = (RelativeLayout) findViewById(R.id.base);
        image_base = (RelativeLayout) findViewById(R.id.image_base);

        // decodeFile returns null when the file cannot be read or decoded; the screen then closes.
        Bitmap temp = BitmapFactory.decodeFile(Main.selected_image_from_gallery);
        if (temp == null) {
            Toast.makeText(this, "Error ! This picture cannot be opened.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The returned bitmap's size sets base and view_width/view_height, so overlay coordinates
        // match the visible picture. The helper fits the width, so the width bound keeps a tall
        // picture within the area's height.
        Bitmap resized_image = BeautyCamera1.resize_with_aspect_ratio(temp, Math.min(width, temp.getWidth() * (height * 70 / 100) / temp.getHeight()), height * 70 / 100);
        LinearLayout.LayoutParams params_ = new LinearLayout.LayoutParams(resized_image.getWidth(), resized_image.getHeight());

        base.setLayoutParams(params_);

        view_height = resized_image.getHeight();
        view_width = resized_image.getWidth();

        imageView.setImageBitmap(resized_image);

        load_more_gifs = (ImageView) findViewById(R.id.load_more_gif);
        load_more_gifs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the search screen; onResume rebuilds the strip when this screen comes
                // back.
                Intent i = new Intent(Edit_Image.this, FetchJson.class);
                startActivity(i);
            }
        });

        // get_gif must run first, so the bundled files exist when create_data lists the folder.
        get_gif();
        create_data();

        gifImageView = (PlayGifView_Image) findViewById(R.id.gif_view);

        // Main.gif_path is the overlay input that run_ffmpeg reads; with an empty list it keeps
        // whatever value it had and only a toast appears.
        if (Main.selected_image_list.size() > 0) {
            gifImageView.setImage(Main.selected_image_list.get(0));
            Main.gif_path = Main.selected_image_list.get(0);
        } else {
            Toast.makeText(this, "Exception", Toast.LENGTH_SHORT).show();
        }

        // It is shown and dismissed only by the FFmpeg callbacks in Execute_Binary_OVERLAY.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait...");

    }

    public void save_action() {
        // Turning the cache off releases its bitmap, so createBitmap copies it first; the capture
        // covers image_base with both the picture and the GIF view as they are drawn at that
        // moment.
        image_base.setDrawingCacheEnabled(true);
        Bitmap bitmap2 = Bitmap.createBitmap(image_base.getDrawingCache());
        image_base.setDrawingCacheEnabled(false);

        // The JPEG must be written before run_ffmpeg, whose command reads temp_image.jpg from
        // Main.path_temp.
        saveBitmap(bitmap2);
        run_ffmpeg();
    }

    /**
     * Rebuilds Main.selected_image_list from the .gif files getfile_gif returns for
     * Main.path_temp. The order follows listFiles, which guarantees none, so which GIF comes first
     * may vary. The strip adapter is set up only when at least one file is found.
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
     * Copies the two raw GIF resources into Main.path_temp under fixed names, creating the folder
     * if needed. Files already present are left alone, so each name is copied only once, and an
     * IOException for one file is logged while the loop moves on to the next.
     */
    public void get_gif() {

        Main.selected_image_list.clear();

        int arr[] = {R.raw.g_1, R.raw.g_2};

        for (int i = 0; i < arr.length; i++) {

            try {
                String storagePath = Main.path_temp.toString();
                File f = new File(storagePath);

                // mkdirs returns false for a folder that already exists, so isDirectory lets that
                // case through; when both are false the folder could not be made and nothing is
                // copied.
                if (f.mkdirs() || f.isDirectory()) {

                    String tempFileName;
                    if (i == 0) {
                        tempFileName = "JoaeMGYYkHpC.gif";
                    } else {
                        tempFileName = "Lit3xSpGcn5ss.gif";
                    }
                    String imagePath = storagePath + File.separator + tempFileName;

                    if (!new File(imagePath).exists()) {
                        CopyRAWtoSDCard(arr[i], imagePath);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Streams the resource into the file 1024 bytes at a time until read returns -1; the finally
     * block closes both streams whether or not copying fails.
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
     * Returns the .png files in dir, matched by a case-sensitive suffix, so ".PNG" is skipped;
     * when listFiles returns null, as for a path that is not a readable folder, the result is
     * empty.
     */
    public ArrayList<File> getfile(File dir) {

        ArrayList<File> alist = new ArrayList<File>();

        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {

                    getfile(listFile[i]);
                } else {

                    if (listFile[i].getName().endsWith(".png"))

                        alist.add(listFile[i]);

                }

            }
        }

        return alist;
    }

    /**
     * Same walk as getfile but keeps names ending in ".gif", case-sensitive; folders inside dir
     * are passed to getfile.
     */
    public ArrayList<File> getfile_gif(File dir) {

        ArrayList<File> alist = new ArrayList<File>();

        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {

                    getfile(listFile[i]);
                } else {

                    if (listFile[i].getName().endsWith(".gif"))

                        alist.add(listFile[i]);

                }

            }
        }

        return alist;
    }

    /**
     * Lays the strip out as a single horizontal row (one span) and sets a new adapter on each
     * call; the adapter is given only this activity, not a list.
     */
    public void initialize_gif_data() {

        layoutManager_selected_items = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView_selected_items = (RecyclerView) findViewById(R.id.gif_listView);
        recyclerView_selected_items.setLayoutManager(layoutManager_selected_items);
        SelectedGifAdapterImage adapter_home = new SelectedGifAdapterImage(this);
        recyclerView_selected_items.setAdapter(adapter_home);

    }

    /**
     * Writes temp_image.jpg at JPEG quality 100, replacing the previous capture; mkdir creates
     * only the last path level. On an error the file is removed, so run_ffmpeg fails and says so
     * rather than rendering an older capture.
     */
    public void saveBitmap(Bitmap bitmap)
    {
        File imagePath = Main.path_temp;
        if (!imagePath.exists()) {
            imagePath.mkdir();
        }
        // This is the same name run_ffmpeg puts in its command, so each save overwrites the
        // previous capture.
        File imageFile = new File(imagePath.toString()+"/"+"temp_image"+".jpg");
        FileOutputStream fOutputStream = null;
        try {
            fOutputStream = new FileOutputStream(imageFile);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);

            fOutputStream.flush();
            fOutputStream.close();


        }
        catch (FileNotFoundException e) {
            Log.e("ContentValues", e.getMessage(), e);
            imageFile.delete();
        }
        catch (IOException e) {
            Log.e("ContentValues", e.getMessage(), e);
            imageFile.delete();

        }
    }

    /**
     * Builds one command string and splits it on single spaces, so none of the paths or values may
     * contain a space. Input 0 is the captured JPEG and input 1 the GIF. With w_ 200, h_ 300,
     * tran_X 50 and tran_Y 80 the filter is [1]scale=200:300[inner];[0][inner]overlay=50:80, which
     * scales the GIF and places its top-left corner 50 pixels right and 80 down. -y overwrites an
     * existing output file.
     */
    public void run_ffmpeg() {

        Load_Binary(Edit_Image.this);

        // The output goes into Main.path, named by BeautyCamera1.get_name().
        String save_path = Main.path + "/" + BeautyCamera1.get_name() + ".gif";
        Execute_Binary_OVERLAY(Edit_Image.this, ("-i " + Main.path_temp + "/temp_image.jpg -i " + Main.gif_path + " -filter_complex [1]scale=" + Main.w_ + ":" + Main.h_ + "[inner];[0][inner]overlay=" + Main.tran_X + ":" + Main.tran_Y + " -y " + save_path).split(" "), save_path);
    }

    /**
     * Failures and an unsupported device are ignored, so the execute call that follows in
     * run_ffmpeg is attempted either way; only success is logged.
     */
    public static void Load_Binary(final Context context) {

        final FFmpeg ffmpeg = FFmpeg.getInstance(context);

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
            // FFmpeg is not supported by this device
        }
    }

    /**
     * Runs the command and reports through BeautyCamera1.is_success, a static flag reset on start
     * and set to 1 or 0 by the success or failure callback. onFinish reads it to choose between
     * the feedback dialog and an error toast. If a command is already running, the exception is
     * only logged, with no toast or dialog.
     */
    public void Execute_Binary_OVERLAY(final Context context, String[] command, final String save_path) {
        FFmpeg ffmpeg = FFmpeg.getInstance(context);

        try {

            Log.e("PROGRESS", "try");
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    BeautyCamera1.is_success = 0;
                    mProgressDialog.dismiss();
                    Log.e("PROGRESS", "onfailed" + s);
                }

                @Override
                public void onSuccess(String s) {
                    BeautyCamera1.is_success = 1;
                    mProgressDialog.dismiss();
                    Log.e("PROGRESS", "onsuccess" + s);

                }

                @Override
                public void onProgress(String s) {

                    // Called for each output line; showing a dialog that is already visible has no
                    // further effect, and success or failure dismisses it.
                    mProgressDialog.show();
                    Log.e("PROGRESS", "onprogress" + s);
                }

                @Override
                public void onStart() {
                    BeautyCamera1.is_success = 0;
                    Log.e("PROGRESS", "onstart");
                }

                @Override
                public void onFinish() {
                    Log.e("PROGRESS", "FINISH");

                    // Only a successful run stores save_path in Main.path_image before the
                    // feedback dialog appears.
                    if (BeautyCamera1.is_success == 1) {

                        Main.path_image = save_path;

                        final AlertDialog.Builder dialog = new AlertDialog.Builder(Edit_Image.this);
                        dialog.create();
                        dialog.setTitle("Please Provide Your FeedBack");
                        dialog.setIcon(R.mipmap.ic_launcher);
                        dialog.setMessage("Thank You for using our application,Please share your experience and feedback with us ,Click on Ok to continue ");


                        // Not cancelable, so only the three buttons close it: Ok calls
                        // Main.rate_pressed, Cancel opens ShowImage and More calls
                        // Main.more_pressed.
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                Main.rate_pressed(getApplicationContext());

                            }
                        });
                        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                Intent gotopreview = new Intent(Edit_Image.this, ShowImage.class);
                                startActivity(gotopreview);

                            }
                        });
                        dialog.setNeutralButton("More", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                Main.more_pressed(getApplication());
                            }
                        });

                        dialog.show();
                    } else {
                        Toast.makeText(context, "Error ! Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e("PROGRESS ", "catch");

        }

    }

}
