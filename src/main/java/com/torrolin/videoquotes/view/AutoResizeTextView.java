/*
 * Recomputes the text size whenever the text, the view size or the minimum changes. It steps down
 * one pixel at a time from the size read at construction until the text's width and font height
 * fit the padded box. The result is set in pixels and is never below the minimum.
 */
package com.torrolin.videoquotes.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text view that shrinks its text, from the size set in XML down to the minimum size,
 * until it fits the view.
 */
public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Read once in the constructor from the XML size; later setTextSize calls don't change it, so
     * every resize starts again from it.
     */
    private float mMaxTextSize;
    private float mMinTextSize = 1;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        resizeText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText();
    }

    private void resizeText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Called from the super constructor before mMaxTextSize is known, and before layout.
        if (width <= 0 || height <= 0 || mMaxTextSize <= 0) {
            return;
        }
        // A copy, so probing sizes leaves the drawn paint untouched.
        TextPaint paint = new TextPaint(getPaint());
        String text = getText().toString();
        float size = mMaxTextSize;
        // From a maximum of 40 and a fit at 32, nine sizes are tried (40 down to 32). If none
        // fits, size ends at or just below the minimum; with a minimum of 1.5 it steps from 2 to
        // 1, and the max below lifts it back to 1.5.
        while (size > mMinTextSize) {
            paint.setTextSize(size);
            Paint.FontMetrics fm = paint.getFontMetrics();
            if (paint.measureText(text) <= width && fm.descent - fm.ascent <= height) {
                break;
            }
            size--;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, mMinTextSize));
    }
}
