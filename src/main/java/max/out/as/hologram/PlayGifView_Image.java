/*
 * A PlayGifView with unchanged behaviour, giving Edit_Image's layout its own overlay class.
 */
package max.out.as.hologram;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The GIF overlay of Edit_Image.
 */
public class PlayGifView_Image extends PlayGifView {

    public PlayGifView_Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
