/**
 * Stand-in for MagicFilter's CameraEngine (camera/GL filter library, not rebuilt): opens an
 * android.hardware.Camera, which Robolectric shadows, so the app can read a preview size.
 */
package com.seu.magicfilter.camera;

import android.hardware.Camera;

public class CameraEngine {

    public static int mCameraID = 0;

    private static Camera camera;

    public static synchronized boolean openCamera(int id) {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return false;
        }
        mCameraID = id;
        return true;
    }

    /** The open camera's preview size, or null when no camera is open. */
    public static synchronized Camera.Size getPreviewSize() {
        if (camera == null) {
            return null;
        }
        return camera.getParameters().getPreviewSize();
    }
}
