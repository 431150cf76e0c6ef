/*
 * Only the three pure-rotation orientation values map to 90, 180 or 270 degrees. Every other
 * value, including the mirrored and transposed ones, gives 0, so flips are never reported.
 */
package com.torrolin.videoquotes.textureutils;

import android.media.ExifInterface;

public class ExifUtils {

    /**
     * The clockwise rotation in degrees that turns the image upright; 0 for a null or unreadable
     * path.
     */
    public static int getExifRotation(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL and so falls to the default of 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
