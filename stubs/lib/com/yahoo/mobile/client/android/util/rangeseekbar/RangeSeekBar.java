package com.yahoo.mobile.client.android.util.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Stand-in for a changed version of the range seek bar library's RangeSeekBar: a bar over whole
 * Integer values with an A (MIN) and a B (MAX) thumb, or only the B thumb in single-thumb mode,
 * plus a time text at each end under the bar and optional value texts over the thumbs.
 */
public class RangeSeekBar extends View {
    /**
     * Drag callbacks: onStartTrackingTouch on touch down on a thumb, onRangeSeekBarValuesChanged on
     * move and up, onStopTrackingTouch when it ends.
     */
    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, Thumb thumb, Object minValue, Object maxValue);
        void onStopTrackingTouch();
        void onStartTrackingTouch();
    }

    public enum Thumb {
        MIN, MAX
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;
    private int absoluteMin = 0;
    private int absoluteMax = 100;
    private int minValue = 0;
    private int maxValue = 100;
    /** Values written in the top texts; see refreshTopText. */
    private int topMin = 0;
    private int topMax = 100;
    private String leftText = formatTime(0);
    private String rightText = formatTime(0);
    private boolean singleThumb;
    private boolean leftCanPress = true;
    private boolean showTopText;
    private boolean followTopText;
    private boolean maxThumbLocked;
    private OnRangeSeekBarChangeListener listener;
    private Thumb pressedThumb;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        paint.setTextSize(12 * density);
    }

    /** Formats milliseconds as "mm:ss"; negative times give "00:00". */
    public static String formatTime(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Sets the absolute range and clamps the selected values into it. */
    public void setRangeValues(int min, int max) {
        absoluteMin = min;
        absoluteMax = Math.max(min, max);
        minValue = clamp(minValue);
        maxValue = clamp(maxValue);
        refreshTopText();
    }

    /** Sets the time texts at the left and right end; null keeps that text. */
    public void setEndTexts(String left, String right) {
        if (left != null) {
            leftText = left;
        }
        if (right != null) {
            rightText = right;
        }
        invalidate();
    }

    public boolean isSingleThumb() {
        return singleThumb;
    }

    /** Single-thumb mode hides A and puts the min value back to the absolute min. */
    public void setSingleThumb(boolean single) {
        singleThumb = single;
        if (single) {
            minValue = absoluteMin;
        }
        refreshTopText();
    }

    public void setLeftCanPress(boolean canPress) {
        leftCanPress = canPress;
    }

    public void setAllowShowTopText(boolean show) {
        showTopText = show;
        invalidate();
    }

    /**
     * The top texts take the selected values whenever these are set from code and when a drag
     * ends; with force on, they also follow the dragged thumb during the drag.
     */
    public void setFoceUpdateTopTextAB(boolean force) {
        followTopText = force;
    }

    /** When true, B can no longer be dragged; only values set from code move it. */
    public void setMaxValueChangeAndIngroeMaxTumb(boolean ignore) {
        maxThumbLocked = ignore;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** Clamped into the absolute range; a value set in single-thumb mode is used once A shows. */
    public void setSelectedMinValue(Number value) {
        minValue = clamp(value.intValue());
        refreshTopText();
    }

    public void setSelectedMaxValue(Number value) {
        maxValue = clamp(value.intValue());
        refreshTopText();
    }

    public Integer getSelectedMinValue() {
        return minValue;
    }

    public Integer getSelectedMaxValue() {
        return maxValue;
    }

    private int clamp(int value) {
        return Math.max(absoluteMin, Math.min(absoluteMax, value));
    }

    private void refreshTopText() {
        topMin = minValue;
        topMax = maxValue;
        invalidate();
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(int value) {
        int span = absoluteMax - absoluteMin;
        float fraction = span == 0 ? 0 : (float) (value - absoluteMin) / span;
        return barLeft() + fraction * (barRight() - barLeft());
    }

    private int xToValue(float x) {
        float width = barRight() - barLeft();
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - barLeft()) / width));
        return absoluteMin + Math.round(fraction * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius + 2 * paint.getFontSpacing() + 8 * density);
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToX(singleThumb ? absoluteMin : minValue);
        float maxX = valueToX(maxValue);
        paint.setStrokeWidth(3 * density);
        paint.setColor(0xFFCCCCCC); // grey track
        canvas.drawLine(barLeft(), y, barRight(), y, paint);
        paint.setColor(0xFF2196F3); // blue selected range
        canvas.drawLine(Math.min(minX, maxX), y, Math.max(minX, maxX), y, paint);
        if (!singleThumb) {
            paint.setColor(0xFF4CAF50); // green A
            canvas.drawCircle(minX, y, thumbRadius, paint);
        }
        paint.setColor(0xFFFF9800); // orange B
        canvas.drawCircle(maxX, y, thumbRadius, paint);

        paint.setColor(0xFF555555); // dark grey texts
        float below = y + thumbRadius + 4 * density - paint.ascent();
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(leftText, getPaddingLeft(), below, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(rightText, getWidth() - getPaddingRight(), below, paint);
        if (showTopText) {
            float above = y - thumbRadius - 4 * density - paint.descent();
            if (singleThumb) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(formatTime(topMax), maxX, above, paint);
            } else {
                // A's text ends left of its thumb, B's starts right of its own: no overlap.
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("A " + formatTime(topMin), minX - 2 * density, above, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("B " + formatTime(topMax), maxX + 2 * density, above, paint);
            }
        }
    }

    /** Picks the nearest grabbable thumb within three thumb radii of x; single mode takes B. */
    private Thumb pickThumb(float x) {
        if (singleThumb) {
            return maxThumbLocked ? null : Thumb.MAX;
        }
        float toMin = leftCanPress ? Math.abs(x - valueToX(minValue)) : Float.MAX_VALUE;
        float toMax = maxThumbLocked ? Float.MAX_VALUE : Math.abs(x - valueToX(maxValue));
        if (Math.min(toMin, toMax) > 3 * thumbRadius) {
            return null;
        }
        // On a tie (A on B) a touch left of them takes A.
        return toMin < toMax || (toMin == toMax && x < valueToX(minValue)) ? Thumb.MIN : Thumb.MAX;
    }

    /** Moves the dragged thumb to x, keeping A at or below B; true if a value changed. */
    private boolean trackTo(float x) {
        int value = xToValue(x);
        int oldMin = minValue;
        int oldMax = maxValue;
        if (pressedThumb == Thumb.MIN) {
            minValue = Math.min(value, maxValue);
        } else {
            maxValue = singleThumb ? value : Math.max(value, minValue);
        }
        if (followTopText) {
            refreshTopText();
        }
        invalidate();
        return minValue != oldMin || maxValue != oldMax;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = pickThumb(event.getX());
                if (pressedThumb == null) {
                    return false;
                }
                if (listener != null) {
                    listener.onStartTrackingTouch();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null && trackTo(event.getX()) && listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, pressedThumb, minValue, maxValue);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    trackTo(event.getX());
                    refreshTopText();
                    if (listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, pressedThumb, minValue, maxValue);
                    }
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    private void endDrag() {
        if (pressedThumb != null && listener != null) {
            listener.onStopTrackingTouch();
        }
        pressedThumb = null;
    }
}
