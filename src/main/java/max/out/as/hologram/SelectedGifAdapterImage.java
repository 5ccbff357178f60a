/*
 * A strip whose taps drive Edit_Image's static overlay; it passes null upward and reads that view
 * at tap time.
 */
package max.out.as.hologram;

import android.content.Context;

/**
 * The GIF strip of Edit_Image.
 */
public class SelectedGifAdapterImage extends SelectedGifAdapter {

    public SelectedGifAdapterImage(Context context) {
        super(context, null);
    }

    @Override
    PlayGifView gif_view() {
        return Edit_Image.gifImageView;
    }
}
