/**
 * Stand-in for the Facebook Audience Network SDK's banner (ad service, not rebuilt): an empty
 * view of zero height where no ad ever comes.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {}

    public void destroy() {}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always zero height; the real banner is 50 dp tall.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }
}
