package com.fennotro.audioeditor.rangeBar.interfaces;

/**
 * Told of the seekbar's value while it moves; fromUser is false when the value was not set by a
 * drag.
 */
public interface OnSeekbarChangeListener {
    void valueChanged(Number value, boolean fromUser);
}
