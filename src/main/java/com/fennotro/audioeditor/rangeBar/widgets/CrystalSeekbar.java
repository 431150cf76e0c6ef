/*
 * A single-thumb View whose value runs from minValue to maxValue and is reported rounded to a
 * whole number. apply() clamps the start value into the range. A touch sets the value straight
 * from the finger's x, clamped to the track, and reports it to the change listener on press and
 * move, and to both listeners on release. selectedValue is the only value state; the thumb's x is
 * worked out from it at each draw, so the width is never stored.
 */
package com.fennotro.audioeditor.rangeBar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fennotro.audioeditor.rangeBar.interfaces.OnSeekbarChangeListener;
import com.fennotro.audioeditor.rangeBar.interfaces.OnSeekbarFinalValueListener;

/**
 * A bar from minValue to maxValue with one thumb. Values are whole numbers. Setters take effect on
 * apply(). A change listener is told the current value as soon as it is attached.
 */
public class CrystalSeekbar extends View {

    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue = 0f;
    private float selectedValue = 0f;
    /**
     * Not final, unlike thumbSize, so setBarHeight can replace the 4 dp default; the measured
     * height grows with it once it is taller than a thumb.
     */
    private float barHeight;
    private int barHighlightColorMode = 0;

    private OnSeekbarChangeListener onSeekbarChangeListener;
    private OnSeekbarFinalValueListener onSeekbarFinalValueListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float thumbSize;

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbSize = 20 * density;
        barHeight = 4 * density;
    }

    public void setBarHeight(float barHeight) {
        this.barHeight = barHeight;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * 0 draws the highlight in one solid colour.
     */
    public void setBarHighlightColorMode(int barHighlightColorMode) {
        this.barHighlightColorMode = barHighlightColorMode;
    }

    public void setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
    }

    /**
     * Moves the thumb to the start value, kept inside the range.
     */
    public void apply() {
        // E.g. a range of 10 to 50 with a start of 70 gives 50.
        selectedValue = Math.max(minValue, Math.min(maxValue, minStartValue));
        invalidate();
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener onSeekbarChangeListener) {
        this.onSeekbarChangeListener = onSeekbarChangeListener;
        if (onSeekbarChangeListener != null) {
            // fromUser is false here, because the call comes from attaching the listener, not from
            // a drag.
            onSeekbarChangeListener.valueChanged(getSelectedValue(), false);
        }
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener onSeekbarFinalValueListener) {
        this.onSeekbarFinalValueListener = onSeekbarFinalValueListener;
    }

    private Number getSelectedValue() {
        // Math.round on a float gives an int, so listeners receive an Integer; 2.5 rounds to 3.
        return Math.round(selectedValue);
    }

    private float getThumbX() {
        float range = maxValue - minValue;
        // A zero or reversed range puts the thumb at the start instead of dividing by zero.
        float fraction = range > 0 ? (selectedValue - minValue) / range : 0f;
        // This is the thumb's centre x. The track is inset by half a thumb on each side, so e.g.
        // width 220, thumb 20 and fraction 0.5 give 110.
        return thumbSize / 2 + fraction * (getWidth() - thumbSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the larger of the thumb and the bar, so neither gets clipped.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) Math.max(thumbSize, barHeight), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float thumbX = getThumbX();
        barRect.set(thumbSize / 2, centerY - barHeight / 2, getWidth() - thumbSize / 2, centerY + barHeight / 2);
        paint.setColor(Color.GRAY);
        canvas.drawRoundRect(barRect, barHeight / 2, barHeight / 2, paint);
        // The highlight is the same bar cut off at the thumb and drawn white over the grey.
        barRect.right = thumbX;
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(barRect, barHeight / 2, barHeight / 2, paint);
        canvas.drawCircle(thumbX, centerY, thumbSize / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float track = getWidth() - thumbSize;
        // The reverse of getThumbX; e.g. width 220, thumb 20, range 0 to 100 and a touch at x 60
        // give a fraction of 0.25 and a value of 25.
        float fraction = track > 0 ? (event.getX() - thumbSize / 2) / track : 0f;
        fraction = Math.max(0f, Math.min(1f, fraction));
        // The value moves for every action, before the switch looks at which action it was.
        selectedValue = minValue + fraction * (maxValue - minValue);
        invalidate();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // There is no break, so a press falls through and reports the value just as a move
                // does.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                if (onSeekbarChangeListener != null) {
                    onSeekbarChangeListener.valueChanged(getSelectedValue(), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (onSeekbarChangeListener != null) {
                    onSeekbarChangeListener.valueChanged(getSelectedValue(), true);
                }
                if (onSeekbarFinalValueListener != null) {
                    onSeekbarFinalValueListener.finalValue(getSelectedValue(), true);
                }
                return true;
            // Other actions, such as a cancel, keep the moved value but tell no listener.
            default:
                return true;
        }
    }
}
