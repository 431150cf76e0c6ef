/*
 * A custom View that holds a range in value units from 0 to maxValue, drawn as a bar with two
 * thumbs along its bottom. Setters only store fields; apply() snaps the start values into
 * selectedMin and selectedMax, lays out the thumbs and tells the change listener. A touch maps its
 * x to a snapped value and moves whichever thumb was nearer on press, and neither thumb can pass
 * the other. The change listener hears every move and the final listener hears the release; pixel
 * positions depend on the width, so they are laid out again when the size changes.
 */
package com.fennotro.audioeditor.rangeBar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fennotro.audioeditor.rangeBar.interfaces.OnRangeSeekbarChangeListener;
import com.fennotro.audioeditor.rangeBar.interfaces.OnRangeSeekbarFinalValueListener;

import java.util.Locale;

/**
 * A bar from 0 to maxValue with two thumbs that pick a range. The thumb being dragged grows into a
 * bubble that shows its time, the value read as seconds of the set duration. Setters take effect
 * on apply().
 */
public class BubbleThumbRangeSeekbar extends View {

    /**
     * Which thumb the touches move; it is NONE between gestures.
     */
    private static final int NONE = 0, LEFT = 1, RIGHT = 2;

    private float maxValue = 100f;
    private float minStartValue = 0f;
    private float maxStartValue = 100f;
    /**
     * The grid that values snap to; zero or less turns snapping off.
     */
    private float steps = 0f;
    /**
     * The seconds the bubble shows when a thumb is at maxValue.
     */
    private int duration = 100;
    /**
     * The live range; apply and moveThumb keep selectedMin no greater than selectedMax.
     */
    private float selectedMin = 0f;
    private float selectedMax = 100f;

    private int barColorMode = 0;
    private int barHighlightColorMode = 0;
    private int barHighlightGradientStart = Color.CYAN;
    private int barHighlightGradientEnd = Color.DKGRAY;

    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;
    private OnRangeSeekbarFinalValueListener onRangeSeekbarFinalValueListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF leftThumbRect = new RectF();
    private final RectF rightThumbRect = new RectF();
    private final RectF barRect = new RectF();
    private final float thumbSize;
    private final float barHeight;
    private int pressedThumb = NONE;

    public BubbleThumbRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by the screen density, e.g. density 2 gives a 40 px
        // thumb, an 8 px bar and 24 px text.
        thumbSize = 20 * density;
        barHeight = 4 * density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
    }

    public void setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
    }

    public void setSteps(float steps) {
        this.steps = steps;
    }

    /**
     * Seconds that maxValue stands for, shown in the bubble.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 0 draws the bar grey, 1 as a grey gradient.
     */
    public void setBarColorMode(int barColorMode) {
        this.barColorMode = barColorMode;
    }

    /**
     * 0 draws the selected part in one colour, 1 as the gradient set below.
     */
    public void setBarHighlightColorMode(int barHighlightColorMode) {
        this.barHighlightColorMode = barHighlightColorMode;
    }

    public void setBarHighlightGradientStart(int barHighlightGradientStart) {
        this.barHighlightGradientStart = barHighlightGradientStart;
    }

    public void setBarHighlightGradientEnd(int barHighlightGradientEnd) {
        this.barHighlightGradientEnd = barHighlightGradientEnd;
    }

    /**
     * Takes the start values (kept inside 0..maxValue, in order, on the steps) and redraws.
     */
    public void apply() {
        // Both ends are snapped, and the end is then raised to the start if needed; e.g. on a bar
        // of 60, a start of 70 and an end of 50 both end up at 60, and a start of 30 with an end
        // of 20 gives 30 to 30.
        selectedMin = snap(minStartValue);
        selectedMax = Math.max(selectedMin, snap(maxStartValue));
        updateThumbRects();
        notifyValueChanged();
        invalidate();
    }

    /**
     * The listener is told the current range at once.
     */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.onRangeSeekbarChangeListener = listener;
        notifyValueChanged();
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        this.onRangeSeekbarFinalValueListener = listener;
    }

    public Number getSelectedMinValue() {
        // The float is boxed as a Float, so a caller reading intValue drops any fraction.
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    public RectF getLeftThumbRect() {
        // The field itself is returned, so the caller sees it change as the thumb moves.
        return leftThumbRect;
    }

    private float snap(float value) {
        // Clamps first, then rounds to the nearest step; the second min keeps the rounding from
        // passing maxValue, e.g. with steps 5 and maxValue 13, a value of 13 rounds to 15 and is
        // capped at 13, while 11 gives 10.
        value = Math.max(0f, Math.min(maxValue, value));
        if (steps > 0) {
            value = Math.min(maxValue, Math.round(value / steps) * steps);
        }
        return value;
    }

    private float valueToX(float value) {
        // Maps a value to the thumb's left edge. The track is the width minus one thumb, so at
        // maxValue the thumb's right edge meets the view's right edge; e.g. width 220, thumb 20,
        // maxValue 100 and value 50 give 100.
        return maxValue > 0 ? value / maxValue * (getWidth() - thumbSize) : 0f;
    }

    private float xToValue(float x) {
        float usable = getWidth() - thumbSize;
        // The inverse of valueToX for a touch at the thumb's centre, hence the shift by half a
        // thumb; in the example above, x 110 gives 50. Results outside the range are clamped later
        // by snap.
        return usable > 0 ? (x - thumbSize / 2f) / usable * maxValue : 0f;
    }

    private void updateThumbRects() {
        // The thumbs sit at the bottom of the view, which leaves the space above them for the
        // bubble.
        float top = getHeight() - thumbSize;
        leftThumbRect.set(valueToX(selectedMin), top, valueToX(selectedMin) + thumbSize, top + thumbSize);
        rightThumbRect.set(valueToX(selectedMax), top, valueToX(selectedMax) + thumbSize, top + thumbSize);
    }

    private void notifyValueChanged() {
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(selectedMin, selectedMax, leftThumbRect.left,
                    rightThumbRect.left);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height asks for 2.5 thumbs; the bubble's top lies two thumb sizes above the bottom,
        // so it fits.
        setMeasuredDimension(width, resolveSize((int) (thumbSize * 2.5f), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change moves the pixels but not the values, so the rects are rebuilt and only the
        // positions are reported.
        updateThumbRects();
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.updateLeftRightThumbPos(leftThumbRect.left, rightThumbRect.left);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The value is worked out once for every action, so press, move and release each set the
        // thumb to the finger.
        float value = snap(xToValue(event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer the touch is taken; on a tie the one on the touch's side.
                float leftDistance = Math.abs(event.getX() - leftThumbRect.centerX());
                float rightDistance = Math.abs(event.getX() - rightThumbRect.centerX());
                if (leftDistance < rightDistance
                        || (leftDistance == rightDistance && event.getX() < leftThumbRect.centerX())) {
                    pressedThumb = LEFT;
                } else {
                    pressedThumb = RIGHT;
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The press itself makes the chosen thumb jump to the touch.
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel commits the last position and tells the final listener, just like a
                // release.
                moveThumb(value);
                pressedThumb = NONE;
                invalidate();
                if (onRangeSeekbarFinalValueListener != null) {
                    onRangeSeekbarFinalValueListener.finalValue(selectedMin, selectedMax);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float value) {
        if (pressedThumb == LEFT) {
            // Each thumb stops at the other, so the two can meet but not cross.
            selectedMin = Math.min(value, selectedMax);
        } else if (pressedThumb == RIGHT) {
            selectedMax = Math.max(value, selectedMin);
        } else {
            return;
        }
        updateThumbRects();
        notifyValueChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar's centre line matches the thumbs' centre, half a thumb above the bottom.
        float cy = getHeight() - thumbSize / 2f;
        barRect.set(thumbSize / 2f, cy - barHeight / 2f, getWidth() - thumbSize / 2f, cy + barHeight / 2f);
        paint.setShader(barColorMode == 1 ? new LinearGradient(barRect.left, 0, barRect.right, 0,
                Color.LTGRAY, Color.GRAY, Shader.TileMode.CLAMP) : null);
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(barRect, barHeight / 2f, barHeight / 2f, paint);

        // barRect is reused for the selected part, which runs from one thumb's centre to the
        // other's.
        barRect.left = leftThumbRect.centerX();
        barRect.right = rightThumbRect.centerX();
        paint.setShader(barHighlightColorMode == 1 ? new LinearGradient(barRect.left, 0, barRect.right, 0,
                barHighlightGradientStart, barHighlightGradientEnd, Shader.TileMode.CLAMP) : null);
        // With no shader this colour fills the selected part; when the gradient is set, the shader
        // supplies the colours.
        paint.setColor(barHighlightGradientStart);
        canvas.drawRect(barRect, paint);
        // The shader is cleared so the thumbs are drawn in plain colours.
        paint.setShader(null);

        drawThumb(canvas, leftThumbRect, selectedMin, pressedThumb == LEFT);
        drawThumb(canvas, rightThumbRect, selectedMax, pressedThumb == RIGHT);
    }

    private void drawThumb(Canvas canvas, RectF rect, float value, boolean pressed) {
        paint.setColor(Color.DKGRAY);
        if (!pressed) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), thumbSize / 2f, paint);
            return;
        }
        // The pressed thumb becomes a bubble above the bar holding its time.
        float radius = thumbSize * 0.75f;
        // The bubble's lowest point sits at the thumb's centre, so the bubble rises above the bar.
        float bubbleY = rect.top - radius + thumbSize / 2f;
        canvas.drawCircle(rect.centerX(), bubbleY, radius, paint);
        // Scales the value in bar units to seconds, e.g. value 30 of maxValue 60 with duration 120
        // shows 1:00.
        int seconds = maxValue > 0 ? Math.round(value * duration / maxValue) : 0;
        paint.setColor(Color.WHITE);
        // The text is centred vertically by shifting it by half of ascent plus descent.
        canvas.drawText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60), rect.centerX(),
                bubbleY - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
