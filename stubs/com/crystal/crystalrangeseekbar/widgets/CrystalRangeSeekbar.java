/**
 * Stand-in for the CrystalRangeSeekbar library, which no registry serves: a small working range
 * bar with two draggable thumbs between 0 and a maximum. Values set with setMaxValue,
 * setMinStartValue and setMaxStartValue take effect at apply().
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {

    private static final int NONE = 0, LEFT = 1, RIGHT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxValue = 100f, newMaxValue = 100f;
    private float minStart = 0f, maxStart = 100f;
    private float selectedMin = 0f, selectedMax = 100f;
    private int leftColor = Color.BLACK, rightColor = Color.BLACK;
    private int leftHighlight = Color.DKGRAY, rightHighlight = Color.DKGRAY;
    private int barHighlight = Color.BLACK;
    private int pressed = NONE;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    /**
     * Here XML attributes reach only View; the real widget also reads its own, such as its max
     * value and thumb colours.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalRangeSeekbar setMaxValue(float value) { newMaxValue = value; return this; }

    public CrystalRangeSeekbar setMinStartValue(float value) { minStart = value; return this; }

    public CrystalRangeSeekbar setMaxStartValue(float value) { maxStart = value; return this; }

    public CrystalRangeSeekbar setLeftThumbColor(int color) { leftColor = color; invalidate(); return this; }

    public CrystalRangeSeekbar setRightThumbColor(int color) { rightColor = color; invalidate(); return this; }

    public CrystalRangeSeekbar setLeftThumbHighlightColor(int color) { leftHighlight = color; invalidate(); return this; }

    public CrystalRangeSeekbar setRightThumbHighlightColor(int color) { rightHighlight = color; invalidate(); return this; }

    public CrystalRangeSeekbar setBarHighlightColor(int color) { barHighlight = color; invalidate(); return this; }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalListener = listener;
    }

    /** Commits the stored max and start values and reports them like a drag does. */
    public void apply() {
        maxValue = Math.max(0f, newMaxValue);
        selectedMin = clamp(minStart, 0f, maxValue);
        selectedMax = clamp(maxStart, selectedMin, maxValue);
        reportChange();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 4f;
        float cy = getHeight() / 2f;
        float left = xOf(selectedMin), right = xOf(selectedMax);
        paint.setStrokeWidth(radius / 2f);
        paint.setColor(Color.GRAY);
        canvas.drawLine(radius, cy, getWidth() - radius, cy, paint);
        paint.setColor(barHighlight);
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setColor(pressed == LEFT ? leftHighlight : leftColor);
        canvas.drawCircle(left, cy, radius, paint);
        paint.setColor(pressed == RIGHT ? rightHighlight : rightColor);
        canvas.drawCircle(right, cy, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any down picks the nearer thumb, ties going left; the real widget takes a thumb
                // only when the touch lands on it.
                pressed = Math.abs(x - xOf(selectedMin)) <= Math.abs(x - xOf(selectedMax)) ? LEFT : RIGHT;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressed == NONE) {
                    return true;
                }
                if (pressed == LEFT) {
                    selectedMin = clamp(valueOf(x), 0f, selectedMax);
                } else {
                    selectedMax = clamp(valueOf(x), selectedMin, maxValue);
                }
                reportChange();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed != NONE && finalListener != null) {
                    finalListener.finalValue(selectedMin, selectedMax);
                }
                pressed = NONE;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void reportChange() {
        if (changeListener != null) {
            changeListener.valueChanged(selectedMin, selectedMax);
        }
    }

    private float xOf(float value) {
        float radius = getHeight() / 4f;
        float span = getWidth() - 2 * radius;
        return radius + (maxValue > 0 ? value / maxValue * span : 0f);
    }

    private float valueOf(float x) {
        float radius = getHeight() / 4f;
        float span = getWidth() - 2 * radius;
        return span > 0 ? (x - radius) / span * maxValue : 0f;
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
