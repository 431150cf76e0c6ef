package com.torrolin.videoquotes.textureutils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

public class TextUtils {

    /**
     * Breaks a quote into lines (joined by '\n') so that, in the given asset font, it fills the
     * box with the largest text size. An empty box or text returns the text unchanged.
     */
    public static String getAutoFormattedText(Context context, String text, String assetFont, RectF box) {
        if (text == null || box.width() <= 0 || box.height() <= 0) {
            return text;
        }
        String[] words = text.trim().split("\\s+");
        if (words.length == 0 || words[0].isEmpty()) {
            return text;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), assetFont));
        paint.setTextSize(100);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float space = paint.measureText(" ");
        float[] widths = new float[words.length];
        float longest = 0, total = 0;
        for (int i = 0; i < words.length; i++) {
            widths[i] = paint.measureText(words[i]);
            longest = Math.max(longest, widths[i]);
            total += widths[i] + (i > 0 ? space : 0);
        }

        String best = text;
        float bestScale = -1;
        for (int lines = 1; lines <= words.length; lines++) {
            // The narrowest width that wraps the words into this many lines.
            float lo = longest, hi = total;
            for (int k = 0; k < 30 && hi - lo > 0.5f; k++) {
                float mid = (lo + hi) / 2;
                if (wrap(words, widths, space, mid, null) <= lines) {
                    hi = mid;
                } else {
                    lo = mid;
                }
            }
            StringBuilder sb = new StringBuilder();
            int count = wrap(words, widths, space, hi, sb);
            float scale = Math.min(box.width() / hi, box.height() / (count * lineHeight));
            if (scale > bestScale) {
                bestScale = scale;
                best = sb.toString();
            }
        }
        return best;
    }

    private static int wrap(String[] words, float[] widths, float space, float maxWidth, StringBuilder out) {
        int lines = 1;
        float lineWidth = 0;
        for (int i = 0; i < words.length; i++) {
            if (i == 0) {
                lineWidth = widths[i];
            } else if (lineWidth + space + widths[i] <= maxWidth) {
                lineWidth += space + widths[i];
                if (out != null) out.append(' ');
            } else {
                lines++;
                lineWidth = widths[i];
                if (out != null) out.append('\n');
            }
            if (out != null) out.append(words[i]);
        }
        return lines;
    }
}
