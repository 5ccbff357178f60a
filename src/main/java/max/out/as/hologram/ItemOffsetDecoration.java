/*
 * Adds a fixed margin on all four sides of every RecyclerView item, read once in pixels from a
 * dimension resource, so neighbouring items sit twice the offset apart.
 */
package max.out.as.hologram;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same offset, from a dimension resource, around each item of a grid.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    int mItemOffset;

    public ItemOffsetDecoration(Context context, int itemOffsetId) {
        // getDimensionPixelSize turns the resource into whole pixels, e.g. 4dp at density 2.0
        // gives 8.
        mItemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
