/*
 * Lays out a three-line upper-case quote in a box through TextUtils and checks the word, mask-word
 * and line lists against the box. The word and mask-word lists must have the same length. Each
 * line's rectangle must fit the box width and the line heights together must fit its height. Each
 * line of the down-town layout must span more than 90% of its box.
 */
package com.torrolin.videoquotes.textureutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import com.torrolin.videoquotes.model.TextLineInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLayoutTest {

    private static final String TEXT = "STARS CAN'T SHINE\nWITHOUT #DARKNESS IN\nTHE NIGHT SKY";
    private static final String FONT = "OpenSans-Semibold.ttf";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void maskWordsMatchTheLaidOutWordsAndLinesFitTheirBox() {
        RectF box = new RectF(32, 40, 288, 360);
        List<TextLineInfo> words = TextUtils.getStringWordsInfoList(context, TEXT, FONT, box);
        // The mask template writes the second list's times after the first list's.
        assertEquals(TextUtils.getMaskWordInfoList(context, TEXT, FONT, box).size(), words.size());
        // Three words on each of the three lines give nine.
        assertEquals(9, words.size());

        float blockHeight = 0;
        for (TextLineInfo line : TextUtils.getStringLineInfoList(context, TEXT, FONT, box)) {
            RectF rect = line.getBoundingRect();
            // The box is 256 wide, so no line may be wider than that.
            assertTrue(rect.left >= 0 && rect.width() <= box.width());
            blockHeight += rect.height();
        }
        // The summed line heights must be above zero and at most the box height of 320.
        assertTrue(blockHeight > 0 && blockHeight <= box.height());
    }

    @Test
    public void downTownLinesEachFillTheWidth() {
        RectF box = new RectF(0, 0, 300, 400);
        for (TextLineInfo line : TextUtils.getStringDisplayLineInfoList(context, TEXT, FONT, box, true, false)) {
            // More than 0.9 x 300 = 270 px wide; the line's text is the failure message.
            assertTrue(line.getText(), line.getBoundingRect().width() > box.width() * 0.9f);
        }
    }
}
