/*
 * Builds the camera screen's filter panel. init looks up R.id.layout_filter in the activity passed
 * as context and fills one horizontal row with FILTER_COUNT square text entries. It wraps that row
 * in a scroll view, and each entry's tap passes its own index to the shared MagicCameraDisplay.
 */
package max.out.as.hologram;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seu.magicfilter.display.MagicCameraDisplay;

/**
 * Fills the camera screen's filter panel with one entry per filter, 0 to 52 as the swipes step
 * through them; a tap sets that filter on the display.
 */
public class FilterLayoutUtils {

    /**
     * Entries are numbered 0 to 52; the camera tests expect exactly this many entries and 52 as
     * the last swipe index.
     */
    static final int FILTER_COUNT = 53;

    Context mContext;
    MagicCameraDisplay mMagicCameraDisplay;

    public FilterLayoutUtils(Context context, MagicCameraDisplay magicCameraDisplay) {
        mContext = context;
        mMagicCameraDisplay = magicCameraDisplay;
    }

    public void init() {
        // The context must be an Activity whose layout holds layout_filter, or the cast fails;
        // each call adds another scroll view, so init should run once.
        LinearLayout layout_filter = (LinearLayout) ((Activity) mContext).findViewById(R.id.layout_filter);
        LinearLayout row = new LinearLayout(mContext);
        // Each entry is 18% of the screen width on both sides, e.g. 1080 px wide gives 19440 / 100
        // = 194 px, as integer division drops the .4.
        int size = mContext.getResources().getDisplayMetrics().widthPixels * 18 / 100;
        for (int i = 0; i < FILTER_COUNT; i++) {
            // A final copy of the loop index, as the anonymous listener can capture only
            // effectively final locals.
            final int filter = i;
            TextView entry = new TextView(mContext);
            entry.setText("Filter " + i);
            entry.setTextColor(Color.WHITE);
            entry.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMagicCameraDisplay.setFilter(filter);
                }
            });
            row.addView(entry);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(mContext);
        scroll.addView(row);
        layout_filter.addView(scroll);
    }
}
