package com.torrolin.videoquotes.textureutils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.torrolin.videoquotes.Constants;
import com.torrolin.videoquotes.R;

import java.io.File;
import java.io.IOException;

public class ImageUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The largest rx:ry box inside maxW x maxH, as {width, height}.
     */
    public static int[] getSizeUsingRatio(int rx, int ry, int maxW, int maxH) {
        if ((long) maxW * ry <= (long) maxH * rx) {
            return new int[]{maxW, (int) ((long) maxW * ry / rx)};
        }
        return new int[]{(int) ((long) maxH * rx / ry), maxH};
    }

    /**
     * path is "<source>:<left>:<top>:<width>:<height>", the numbers fractions of the upright
     * source image; the source (a drawable name or a file path) may itself hold ':'. Returns the
     * cut part scaled to fit w x h.
     */
    public static Bitmap getImageBitmapBestSize(String path, Context context, float w, float h) {
        String[] parts = path.split(":");
        int n = parts.length;
        float left = Float.parseFloat(parts[n - 4]);
        float top = Float.parseFloat(parts[n - 3]);
        float width = Float.parseFloat(parts[n - 2]);
        float height = Float.parseFloat(parts[n - 1]);
        String source = path.substring(0, path.length() - parts[n - 4].length() - parts[n - 3].length()
                - parts[n - 2].length() - parts[n - 1].length() - 4);

        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        Bitmap bitmap;
        if (id != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source, options);
            // Keeps the cut part at least w x h before the final scale.
            float needed = Math.max(w / Math.max(width, 0.01f), h / Math.max(height, 0.01f));
            options.inSampleSize = getClosestResampleSize(options.outWidth, options.outHeight, (int) needed);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(source, options);
            int rotate = ExifUtils.getExifRotation(source);
            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        int x = Math.max(0, Math.min(bw - 1, Math.round(left * bw)));
        int y = Math.max(0, Math.min(bh - 1, Math.round(top * bh)));
        int cw = Math.max(1, Math.min(bw - x, Math.round(width * bw)));
        int ch = Math.max(1, Math.min(bh - y, Math.round(height * bh)));
        Bitmap cut = Bitmap.createBitmap(bitmap, x, y, cw, ch);
        return resizeBitmap(cut, (int) w, (int) h);
    }

    /**
     * Scales the bitmap, aspect kept, to the largest size inside maxW x maxH.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxW, int maxH) {
        int[] size = getSizeUsingRatio(bitmap.getWidth(), bitmap.getHeight(), maxW, maxH);
        if (size[0] < 1 || size[1] < 1 || (size[0] == bitmap.getWidth() && size[1] == bitmap.getHeight())) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Decodes the image (a plain path, file:// or content://) with its longer side at most
     * maxSide, turned upright by its EXIF rotation.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context, int maxSide) throws IOException {
        // The content resolver opens a plain path only as a file uri.
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(uri.getPath()));
        }
        return Constants.getBitmapFromUri(context, uri, maxSide, maxSide);
    }

    /**
     * File path of a file:// or content:// uri; null when it cannot be found.
     */
    public static String getRealPathFromURI(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The largest power of two that keeps the longer side at least maxSide.
     */
    public static int getClosestResampleSize(int w, int h, int maxSide) {
        int longer = Math.max(w, h);
        int sample = 1;
        while (maxSide > 0 && longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Options whose outWidth/outHeight are w x h scaled down so the longer side is maxSide.
     */
    public static BitmapFactory.Options getResampling(int w, int h, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        float scale = Math.min(1f, (float) maxSide / Math.max(w, h));
        options.outWidth = Math.round(w * scale);
        options.outHeight = Math.round(h * scale);
        return options;
    }

    /**
     * The watermark image: 80dp wide times ratio, at most a third of width.
     */
    public static Bitmap getWatermarkBitmap(Context context, int width, float ratio) {
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark);
        int w = Math.max(1, (int) Math.min(dpToPx(context, 80) * ratio, width / 3f));
        int h = Math.max(1, w * watermark.getHeight() / watermark.getWidth());
        return Bitmap.createScaledBitmap(watermark, w, h, true);
    }

    public static String extractFileNameWithextension(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The string resource in the given typeface.
     */
    public static SpannableString getSpannableString(Context context, final Typeface typeface, int resId) {
        SpannableString spannable = new SpannableString(context.getResources().getString(resId));
        spannable.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
