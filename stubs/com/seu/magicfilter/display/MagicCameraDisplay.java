/**
 * Stand-in for MagicFilter's MagicCameraDisplay (camera/GL filter library, not rebuilt). It does
 * no filtering and no rendering: it only keeps the settings it is told, switches cameras through
 * CameraEngine, and answers a picture request with a plain bitmap of the preview's size: the GL
 * view's, as a renderer reads it back, or the camera's while the view has none.
 */
package com.seu.magicfilter.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.utils.SaveTask;

public class MagicCameraDisplay {

    private final Context context;
    private final GLSurfaceView glSurfaceView;
    private int filter;
    private int cameraId = CameraEngine.mCameraID;
    private int flashMode;

    public MagicCameraDisplay(Context context, GLSurfaceView glSurfaceView) {
        this.context = context;
        this.glSurfaceView = glSurfaceView;
    }

    /**
     * Only stores the value; unlike MagicFilter, where this switches the GL filter, nothing is
     * ever drawn with it.
     */
    public void setFilter(int filter) {
        this.filter = filter;
    }

    /** Switches between camera 0 and camera 1; the app calls this on a background thread. */
    public void flipcamera() {
        cameraId = cameraId == 0 ? 1 : 0;
        CameraEngine.openCamera(cameraId);
    }

    public void flash_light(int flashMode) {
        this.flashMode = flashMode;
    }

    /**
     * Empty here, though MagicFilter's display opens the camera and starts its preview on resume
     * and releases it on pause.
     */
    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    /** Hands the listener, on the main thread, a plain bitmap the size of the preview. */
    public void onTakePicture(Bitmap bitmap, final SaveTask.onPictureSaveListener listener,
                              Camera.ShutterCallback shutterCallback) {
        int width = glSurfaceView.getWidth(), height = glSurfaceView.getHeight();
        if (width == 0 || height == 0) {
            if (CameraEngine.getPreviewSize() == null) {
                CameraEngine.openCamera(cameraId);
            }
            width = CameraEngine.getPreviewSize().width;
            height = CameraEngine.getPreviewSize().height;
        }
        // The bitmap argument and shutter callback are ignored: no camera shot is taken and no
        // filter applied, just a dark gray fill.
        final Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSaved(picture);
            }
        });
    }
}
