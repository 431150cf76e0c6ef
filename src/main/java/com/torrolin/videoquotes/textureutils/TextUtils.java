package com.torrolin.videoquotes.textureutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.torrolin.videoquotes.Constants;
import com.torrolin.videoquotes.model.TextLineInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        Paint paint = getPaint(context, assetFont, 100);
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

    // ---------------- Layout of template text (TemplateSystemNative) ----------------
    // A font is an asset path. Every TextLineInfo holds its text, font, whole text size, line
    // height and a bounding rect whose offsets are relative to the rect it was laid out in.

    /**
     * The text's lines ('\n' breaks them; empty lines are left out), stacked from the top of the
     * rect. fitEachLine: each line gets its own size, the largest at which it fills the width
     * (all shrunk alike when together they are taller than the rect); otherwise all lines share
     * the largest size at which they all fit. alignLeft puts lines at the left edge; otherwise
     * each is centred.
     */
    public static ArrayList<TextLineInfo> getStringDisplayLineInfoList(Context context, String text, String font,
                                                                      RectF rect, boolean fitEachLine, boolean alignLeft) {
        ArrayList<TextLineInfo> list = new ArrayList<>();
        ArrayList<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        if (lines.isEmpty()) {
            return list;
        }
        Paint paint = getPaint(context, font, 1);
        int sharedSize = getFittingTextSize(paint, lines, rect.width(), rect.height());
        int[] sizes = new int[lines.size()];
        float totalHeight = 0;
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = fitEachLine ? getFittingTextSize(paint, lines.subList(i, i + 1), rect.width(), rect.height()) : sharedSize;
            paint.setTextSize(sizes[i]);
            totalHeight += getLineHeight(paint);
        }
        if (totalHeight > rect.height()) {
            for (int i = 0; i < sizes.length; i++) {
                sizes[i] = Math.max(1, (int) (sizes[i] * rect.height() / totalHeight));
            }
        }
        float top = 0;
        for (int i = 0; i < sizes.length; i++) {
            paint.setTextSize(sizes[i]);
            float width = Math.max(1, (float) Math.ceil(paint.measureText(lines.get(i))));
            float lineHeight = getLineHeight(paint);
            float left = alignLeft ? 0 : (rect.width() - width) / 2f;
            list.add(new TextLineInfo(i, sizes[i], lines.get(i), font,
                    new RectF(left, top, left + width, top + lineHeight), lineHeight));
            top += lineHeight;
        }
        return list;
    }

    /**
     * The lines in one shared size, each centred.
     */
    public static ArrayList<TextLineInfo> getStringLineInfoList(Context context, String text, String font, RectF rect) {
        return getStringDisplayLineInfoList(context, text, font, rect, false, false);
    }

    /**
     * The words of getStringLineInfoList's lines, each where it stands in its line.
     */
    public static ArrayList<TextLineInfo> getStringWordsInfoList(Context context, String text, String font, RectF rect) {
        return getStringCharInfoList(context, text, font, rect, 0);
    }

    /**
     * Like getStringWordsInfoList, with each word cut into pieces of charCount characters (the
     * last may be shorter); 0 keeps words whole.
     */
    public static ArrayList<TextLineInfo> getStringCharInfoList(Context context, String text, String font,
                                                               RectF rect, int charCount) {
        ArrayList<TextLineInfo> list = new ArrayList<>();
        Paint paint = getPaint(context, font, 1);
        Pattern word = Pattern.compile("\\S+");
        for (TextLineInfo line : getStringLineInfoList(context, text, font, rect)) {
            paint.setTextSize(line.getTextSize());
            String lineText = line.getText();
            RectF lineRect = line.getBoundingRect();
            Matcher matcher = word.matcher(lineText);
            while (matcher.find()) {
                int step = charCount > 0 ? charCount : matcher.end() - matcher.start();
                for (int start = matcher.start(); start < matcher.end(); start += step) {
                    String piece = lineText.substring(start, Math.min(start + step, matcher.end()));
                    float left = lineRect.left + paint.measureText(lineText, 0, start);
                    float width = Math.max(1, (float) Math.ceil(paint.measureText(piece)));
                    list.add(new TextLineInfo(list.size(), line.getTextSize(), piece, font,
                            new RectF(left, lineRect.top, left + width, lineRect.bottom), line.getLineHeight()));
                }
            }
        }
        return list;
    }

    /**
     * Every word of the text on its own (the same words as getStringWordsInfoList), all in the
     * largest size at which the longest fits the rect, each centred across and at the top.
     */
    public static ArrayList<TextLineInfo> getMaskWordInfoList(Context context, String text, String font, RectF rect) {
        ArrayList<TextLineInfo> list = new ArrayList<>();
        Paint paint = getPaint(context, font, 1);
        int size = Integer.MAX_VALUE;
        ArrayList<String> words = new ArrayList<>();
        for (String word : text.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
                size = Math.min(size, getFittingTextSize(paint, Collections.singletonList(word), rect.width(), rect.height()));
            }
        }
        for (String word : words) {
            list.add(getWordInfo(paint, word, font, rect, size, true, list.size()));
        }
        return list;
    }

    /**
     * One word in the largest size at which it fits the rect, at the top; centred across when
     * centered is true, else at the left edge.
     */
    public static TextLineInfo getStringBlinkWordInfo(Context context, String word, String font, RectF rect,
                                                      boolean centered) {
        Paint paint = getPaint(context, font, 1);
        int size = getFittingTextSize(paint, Collections.singletonList(word), rect.width(), rect.height());
        return getWordInfo(paint, word, font, rect, size, centered, 0);
    }

    private static TextLineInfo getWordInfo(Paint paint, String word, String font, RectF rect, int size,
                                            boolean centered, int index) {
        paint.setTextSize(size);
        float width = Math.max(1, (float) Math.ceil(paint.measureText(word)));
        float lineHeight = getLineHeight(paint);
        float left = centered ? (rect.width() - width) / 2f : 0;
        return new TextLineInfo(index, size, word, font, new RectF(left, 0, left + width, lineHeight), lineHeight);
    }

    /**
     * The line's text in the colour on a transparent bitmap of its bounding rect's size, centred.
     */
    public static Bitmap getLineInfoBitmap(Context context, TextLineInfo textLineInfo, int color) {
        RectF rect = textLineInfo.getBoundingRect();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(rect.width())),
                Math.max(1, (int) Math.ceil(rect.height())), Bitmap.Config.ARGB_8888);
        Paint paint = getPaint(context, textLineInfo.getFontName(), textLineInfo.getTextSize());
        paint.setColor(color);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = (bitmap.getWidth() - paint.measureText(textLineInfo.getText())) / 2f;
        float y = (bitmap.getHeight() - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        new Canvas(bitmap).drawText(textLineInfo.getText(), x, y, paint);
        return bitmap;
    }

    /**
     * The whole text, laid out as getStringLineInfoList does, on a bitmap of the rect's size with
     * the block centred.
     */
    public static Bitmap getTextBitmap(Context context, String text, RectF rect, String font, int color) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) rect.width()), Math.max(1, (int) rect.height()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ArrayList<TextLineInfo> lines = getStringLineInfoList(context, text, font, rect);
        float blockHeight = 0;
        for (TextLineInfo line : lines) {
            blockHeight += line.getBoundingRect().height();
        }
        float top = (rect.height() - blockHeight) / 2f;
        for (TextLineInfo line : lines) {
            Bitmap lineBitmap = getLineInfoBitmap(context, line, color);
            canvas.drawBitmap(lineBitmap, line.getBoundingRect().left, top + line.getBoundingRect().top, null);
            lineBitmap.recycle();
        }
        return bitmap;
    }

    /**
     * The width of the text's widest line at the text size.
     */
    public static float getMaxWidth(Context context, String text, String font, int textSize) {
        Paint paint = getPaint(context, font, textSize);
        float maxWidth = 0;
        for (String line : text.split("\n")) {
            maxWidth = Math.max(maxWidth, paint.measureText(line.trim()));
        }
        return maxWidth;
    }

    private static Paint getPaint(Context context, String font, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Constants.getTextTypefaceFont(context, font));
        paint.setTextSize(textSize);
        return paint;
    }

    private static float getLineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.max(1, (float) Math.ceil(fm.descent - fm.ascent));
    }

    /**
     * The largest whole text size at which every line fits the width and the lines, stacked, fit
     * the height; at least 1.
     */
    private static int getFittingTextSize(Paint paint, List<String> lines, float width, float height) {
        int low = 1, high = Math.max(1, (int) height);
        while (low < high) {
            int mid = (low + high + 1) / 2;
            paint.setTextSize(mid);
            boolean fits = getLineHeight(paint) * lines.size() <= height;
            for (int i = 0; fits && i < lines.size(); i++) {
                fits = paint.measureText(lines.get(i)) <= width;
            }
            if (fits) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }
}
