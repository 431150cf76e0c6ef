package com.fennotro.audioeditor.rangeBar.interfaces;

/**
 * Told of the seekbar's value when the thumb is released.
 */
public interface OnSeekbarFinalValueListener {
    void finalValue(Number value, boolean fromUser);
}
