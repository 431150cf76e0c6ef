/*
 * Resizes the edit box's text whenever its text, its view size or either size bound changes, using
 * a binary search between the two bounds. Each probe copies the view's paint, lays the text out in
 * a StaticLayout at the inner width with the view's own line spacing, and accepts the size only if
 * the layout fits the inner height and no single word is wider than a line. The size found is
 * applied in pixels.
 */
package com.torrolin.videoquotes.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText whose text size, between the min and max sizes, is the largest at which the text
 * fits its box.
 */
public class AutoFitEditText extends AppCompatEditText {

    /**
     * Both bounds are in pixels, because adjustTextSize applies its result with COMPLEX_UNIT_PX.
     */
    private float minTextSize = 10;
    private float maxTextSize = 100;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        adjustTextSize();
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        adjustTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustTextSize();
    }

    private void adjustTextSize() {
        // Compound paddings are used so that any drawables beside the text are taken off the box
        // as well as the padding.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before the first layout the view is 0×0, and a minimum above the maximum leaves no
        // range, so in both cases the current size is kept.
        if (width <= 0 || height <= 0 || minTextSize > maxTextSize) {
            return;
        }
        // lo always holds a size that fit, except at the start, where minTextSize is kept
        // untested; if nothing fits, the minimum is what gets set. For 10 to 100 the loop halves
        // the range about eight times before it is under half a pixel.
        float lo = minTextSize, hi = maxTextSize;
        while (hi - lo > 0.5f) {
            float mid = (lo + hi) / 2;
            if (fits(mid, width, height)) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        if (getTextSize() != lo) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean fits(float size, int width, int height) {
        // A copy is used so that trying sizes never changes the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        CharSequence text = getText() == null ? "" : getText();
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        if (layout.getHeight() > height) {
            return false;
        }
        // No word may be cut across lines.
        for (String word : text.toString().split("\\s+")) {
            // StaticLayout breaks a word wider than the line in the middle, which the height test
            // alone would accept; empty text splits to one empty word of width 0.
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        return true;
    }
}
