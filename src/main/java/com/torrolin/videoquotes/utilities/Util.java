/*
 * Rounds the float from ImageUtils.dpToPx to the nearest int, for callers that need whole pixels.
 */
package com.torrolin.videoquotes.utilities;

import android.content.Context;

import com.torrolin.videoquotes.textureutils.ImageUtils;

public class Util {

    public static int dpToPx(Context context, int dp) {
        return Math.round(ImageUtils.dpToPx(context, dp));
    }
}
