/*
 * setImage, onLayout and every ACTION_MOVE call set_position. As a result the Main fields are
 * refreshed after a load, after each layout pass and at each drag step. A view that is not
 * clickable passes touches to ImageView and never writes them.
 */
package max.out.as.hologram;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Plays a GIF file in its place on the screen. Glide decodes the frames, as Movie decodes none on
 * some hosts. A clickable one is the overlay of an editing screen: the user drags it, and it keeps
 * Main.w_, Main.h_, Main.tran_X and Main.tran_Y at its size and place in its parent, whose pixels
 * are those of the picture that ffmpeg lays the GIF on.
 */
public class PlayGifView extends ImageView {

    /**
     * Offset from the finger's raw screen point to the view's position, fixed at ACTION_DOWN so
     * the view keeps the same grip on the finger while it moves.
     */
    float down_x, down_y;

    public PlayGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String path) {
        Glide.with(getContext()).load(new File(path)).asGif().into(this);
        // Records the current geometry at once; before the first layout the width is 0, so nothing
        // is written and onLayout does it later.
        set_position();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        set_position();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Example: a view at x=0 touched at raw x=10 gives down_x=-10; a move to raw 110 sets
            // x to 100, which becomes Main.tran_X "100".
            down_x = getX() - event.getRawX();
            down_y = getY() - event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setX(event.getRawX() + down_x);
            setY(event.getRawY() + down_y);
            set_position();
        }
        // Consuming every event keeps the following MOVE events coming to this view.
        return true;
    }

    public void set_position() {
        // A width of 0 means the view is not measured yet; skipping then keeps zero sizes out of
        // Main.
        if (isClickable() && getWidth() > 0) {
            Main.w_ = "" + getWidth();
            Main.h_ = "" + getHeight();
            // Truncated to whole pixels, e.g. 100.7 becomes "100".
            Main.tran_X = "" + (int) getX();
            Main.tran_Y = "" + (int) getY();
        }
    }
}
