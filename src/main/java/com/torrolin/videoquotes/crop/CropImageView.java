/*
 * Shows a bitmap scaled to fit the padded view, dims everything outside a crop frame and outlines
 * the frame. The frame is kept in bitmap pixels, so getActualCropRect needs no conversion; onDraw
 * and onTouchEvent map between view and bitmap space with getScale and the two offsets. Setting
 * the bitmap, the fixed flag or the ratio resets the frame to the largest centred size. A touch
 * near a corner resizes the frame around the opposite corner, a touch inside it moves it, and a
 * touch elsewhere is ignored.
 */
package com.torrolin.videoquotes.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a bitmap fitted to the view with a crop frame over it. The frame is dragged to move it
 * and by a corner to resize it, held at the aspect ratio when that is fixed. The frame is kept in
 * the bitmap's own pixels.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * When null, the frame is empty and both drawing and touches are skipped.
     */
    private Bitmap bitmap;
    private boolean fixedAspectRatio = false;
    /**
     * Used only when fixedAspectRatio is set and both values are above 0.
     */
    private int aspectX = 1, aspectY = 1;
    /**
     * The crop frame in bitmap pixels.
     */
    private final RectF cropRect = new RectF();

    /**
     * Translucent black, drawn over the parts of the bitmap outside the frame.
     */
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The mode is chosen on ACTION_DOWN and used by each following ACTION_MOVE until up or cancel.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2;
    private int mode = NONE;
    /**
     * All four values are in bitmap pixels: lastX and lastY hold the previous touch for moves, and
     * the anchor is the corner held still while resizing.
     */
    private float lastX, lastY, anchorX, anchorY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 2dp border.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        // The user's frame is dropped and recentred at the largest size.
        resetCropRect();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        resetCropRect();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        // Any new bitmap, including null, resets the frame.
        resetCropRect();
    }

    /**
     * The crop frame in the bitmap's pixels.
     */
    public RectF getActualCropRect() {
        // A copy, so callers cannot move the frame.
        return new RectF(cropRect);
    }

    /**
     * The largest frame of the ratio (or the whole bitmap when not fixed), centred.
     */
    private void resetCropRect() {
        if (bitmap == null) {
            cropRect.setEmpty();
            return;
        }
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float w = bw, h = bh;
        if (fixedAspectRatio && aspectX > 0 && aspectY > 0) {
            // Compares the two ratios by cross-multiplying, without division. For example, a
            // 1000x800 bitmap at 16:9 gives 9000 <= 12800, so h = 562.5 and the frame is
            // 1000x562.5 with its top at 118.75.
            if (bw * aspectY <= bh * aspectX) {
                h = bw * aspectY / aspectX;
            } else {
                w = bh * aspectX / aspectY;
            }
        }
        cropRect.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        invalidate();
    }

    /**
     * Scale from bitmap pixels to view pixels (fit centre).
     */
    private float getScale() {
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller ratio lets the whole bitmap fit. A 500x500 view with no padding and a
        // 1000x800 bitmap gives min(0.5, 0.625) = 0.5. A bitmap is needed here.
        return Math.min(vw / bitmap.getWidth(), vh / bitmap.getHeight());
    }

    private float offsetX(float scale) {
        // Centres the scaled bitmap in the padded area. In the example, the horizontal offset is
        // 0, and offsetY is (500 - 400) / 2 = 50.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - bitmap.getWidth() * scale) / 2;
    }

    private float offsetY(float scale) {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the width is 0, which would make the scale 0.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float s = getScale(), ox = offsetX(s), oy = offsetY(s);
        float l = ox + cropRect.left * s, t = oy + cropRect.top * s;
        float r = ox + cropRect.right * s, b = oy + cropRect.bottom * s;
        float il = ox, it = oy, ir = ox + bitmap.getWidth() * s, ib = oy + bitmap.getHeight() * s;
        // Four dim bands: full-width bands above and below the frame, and the left and right bands
        // only between its top and bottom, so no area is dimmed twice.
        canvas.drawRect(il, it, ir, t, dimPaint);
        canvas.drawRect(il, b, ir, ib, dimPaint);
        canvas.drawRect(il, t, l, b, dimPaint);
        canvas.drawRect(r, t, ir, b, dimPaint);
        canvas.drawRect(l, t, r, b, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means no later events of that gesture arrive here.
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        float s = getScale();
        // The touch point in bitmap pixels.
        float x = (event.getX() - offsetX(s)) / s;
        float y = (event.getY() - offsetY(s)) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A 24dp touch radius converted to bitmap pixels; at density 2 and scale 0.5 it is
                // 96.
                float slop = 24 * getResources().getDisplayMetrics().density / s;
                boolean nearLeft = Math.abs(x - cropRect.left) < slop, nearRight = Math.abs(x - cropRect.right) < slop;
                boolean nearTop = Math.abs(y - cropRect.top) < slop, nearBottom = Math.abs(y - cropRect.bottom) < slop;
                // A corner is checked before the inside test, so a touch near a corner resizes
                // even just inside the frame.
                if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
                    // The opposite corner stays put.
                    mode = RESIZE;
                    anchorX = nearLeft ? cropRect.right : cropRect.left;
                    anchorY = nearTop ? cropRect.bottom : cropRect.top;
                } else if (cropRect.contains(x, y)) {
                    mode = MOVE;
                } else {
                    mode = NONE;
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // The step is clamped so the frame stays inside the bitmap; with left at 10
                    // and a drag of -30, dx is -10.
                    float dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, x - lastX));
                    float dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                    lastX = x;
                    lastY = y;
                } else if (mode == RESIZE) {
                    resize(x, y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return false;
    }

    private void resize(float x, float y) {
        // The 32dp minimum side, converted to bitmap pixels.
        float minSize = 32 * getResources().getDisplayMetrics().density / getScale();
        // Room from the anchor to the bitmap's edge on the dragged side.
        float maxW = x < anchorX ? anchorX : bitmap.getWidth() - anchorX;
        float maxH = y < anchorY ? anchorY : bitmap.getHeight() - anchorY;
        // The dragged distance is raised to the minimum, then capped by the room available; when
        // the room is below the minimum, the room wins. For example, an anchor at 900 on a
        // 1000-wide bitmap dragged right gives at most 100.
        float w = Math.min(Math.max(Math.abs(x - anchorX), minSize), maxW);
        float h = Math.min(Math.max(Math.abs(y - anchorY), minSize), maxH);
        if (fixedAspectRatio && aspectX > 0 && aspectY > 0) {
            // The height follows the width, and a height over the cap shrinks the width instead;
            // at 16:9 with w = 800 and maxH = 300, h becomes 300 and w becomes 533.3.
            h = w * aspectY / aspectX;
            if (h > maxH) {
                h = maxH;
                w = h * aspectX / aspectY;
            }
        }
        // Puts the frame on whichever side of the anchor the finger is.
        float left = x < anchorX ? anchorX - w : anchorX;
        float top = y < anchorY ? anchorY - h : anchorY;
        cropRect.set(left, top, left + w, top + h);
    }
}
