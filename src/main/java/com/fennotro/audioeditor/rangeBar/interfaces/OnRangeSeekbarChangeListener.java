package com.fennotro.audioeditor.rangeBar.interfaces;

/**
 * Told of the selected range while it moves; left and right are the thumbs' x positions in pixels.
 */
public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue, float left, float right);

    void updateLeftRightThumbPos(float left, float right);
}
