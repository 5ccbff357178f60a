/** Stand-in for MagicFilter's SaveTask (camera/GL filter library, not rebuilt): only its callback. */
package com.seu.magicfilter.utils;

import android.graphics.Bitmap;

public class SaveTask {

    public interface onPictureSaveListener {
        void onSaved(Bitmap bitmap);
    }
}
