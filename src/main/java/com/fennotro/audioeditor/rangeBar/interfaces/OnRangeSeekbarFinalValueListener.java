package com.fennotro.audioeditor.rangeBar.interfaces;

/**
 * Told of the selected range when a thumb is released.
 */
public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
