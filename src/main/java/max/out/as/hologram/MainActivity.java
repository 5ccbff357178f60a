/*
 * Home screen that creates both working folders on start and wires five buttons, each of which
 * starts one screen by class.
 */
package max.out.as.hologram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import max.out.as.hologram.GalleryEdit.GalleryActivity;
import max.out.as.hologram.VideoEditing.VideoGallery;

/**
 * Home screen: one entry to each screen that nothing else starts.
 */
public class MainActivity extends Activity {

    /**
     * 2 when the camera's preview is 4:3, else 1; set by BeautyCamera.
     */
    public static int camera_support_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Created before any screen can write into them; mkdirs does nothing when a folder already
        // exists.
        Main.path.mkdirs();
        Main.path_temp.mkdirs();

        open(R.id.camera1, BeautyCamera1.class);
        open(R.id.camera, BeautyCamera.class);
        open(R.id.gallery, GalleryActivity.class);
        open(R.id.video, VideoGallery.class);
        open(R.id.saved, Saved.class);
    }

    /**
     * Binds the view with this id to start the given activity; the id must exist in activity_main,
     * or findViewById returns null and setOnClickListener throws.
     */
    public void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
