/*
 * A PlayGifView with unchanged behaviour, giving Edit_Video's layout its own overlay class.
 */
package max.out.as.hologram;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The GIF overlay of Edit_Video.
 */
public class PlayGifView_Video extends PlayGifView {

    public PlayGifView_Video(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
