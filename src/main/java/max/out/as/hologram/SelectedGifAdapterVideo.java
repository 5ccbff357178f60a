/*
 * A strip whose taps drive Edit_Video's static overlay; it passes null upward and reads that view
 * at tap time.
 */
package max.out.as.hologram;

import android.content.Context;

/**
 * The GIF strip of Edit_Video.
 */
public class SelectedGifAdapterVideo extends SelectedGifAdapter {

    public SelectedGifAdapterVideo(Context context) {
        super(context, null);
    }

    @Override
    PlayGifView gif_view() {
        return Edit_Video.playGifView_video;
    }
}
