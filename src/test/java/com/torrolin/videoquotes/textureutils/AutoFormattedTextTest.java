/*
 * Auto-formats a six-word quote in boxes of three shapes and checks the line breaks it chooses.
 */
package com.torrolin.videoquotes.textureutils;

import android.content.Context;
import android.graphics.RectF;

import org.robolectric.RuntimeEnvironment;

import com.torrolin.videoquotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoFormattedTextTest {

    @Test
    public void linesFollowTheBoxShape() {
        Context context = RuntimeEnvironment.getApplication();
        String font = context.getString(R.string.edittext_font_name);
        String quote = "one two three four five six";
        // A box 2000 wide and 60 tall fits the whole quote on one line, so no break is added.
        assertEquals(quote, TextUtils.getAutoFormattedText(context, quote, font, new RectF(0, 0, 2000, 60)));
        // At 60 wide each word gets its own line: six words give six lines.
        assertEquals(6, TextUtils.getAutoFormattedText(context, quote, font, new RectF(0, 0, 60, 2000)).split("\n").length);
        // An empty box returns the quote unchanged.
        assertEquals(quote, TextUtils.getAutoFormattedText(context, quote, font, new RectF(0, 0, 0, 0)));
    }
}
