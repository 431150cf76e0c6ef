/*
 * Drives the aspect-ratio picker under Robolectric. It opens the picker with a 4:5 preset passed
 * in the intent and checks the preset count, the label and the tile's proportions. It then taps
 * the second preset, checks that the label and tile follow it, and presses done to read the choice
 * back from the result intent.
 */
package com.torrolin.videoquotes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectRatioActivityTest {

    @Test
    public void presetsTileFollowsChoiceAndDoneReturnsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectRatioActivity.class)
                .putExtra("ratioX", 4).putExtra("ratioY", 5).putExtra("ratioIcon", "ic_insta");
        SelectRatioActivity activity = Robolectric.buildActivity(SelectRatioActivity.class, intent).setup().get();
        // Runs the work still queued on the main looper after setup, so the label and tile hold
        // their laid-out values before they are read.
        shadowOf(activity.getMainLooper()).idle();
        RecyclerView presets = activity.findViewById(R.id.recycler_ratio_option);
        TextView label = activity.findViewById(R.id.text_ratio);
        View tile = activity.findViewById(R.id.img_tile);
        assertEquals(19, presets.getAdapter().getItemCount());
        assertEquals("4 x 5", label.getText().toString());
        // Layout sizes are whole pixels, so the ratio is compared within 0.02: for 4:5 the tile's
        // width divided by its height must lie between 0.78 and 0.82.
        assertEquals(4f / 5f, (float) tile.getLayoutParams().width / tile.getLayoutParams().height, 0.02f);

        // The second preset: 16:9 with the landscape phone icon.
        presets.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("16 x 9", label.getText().toString());
        // A positive width rules out the negative MATCH_PARENT and WRAP_CONTENT values, which
        // would also give a ratio but not a real tile size.
        assertTrue(tile.getLayoutParams().width > 0);
        assertEquals(16f / 9f, (float) tile.getLayoutParams().width / tile.getLayoutParams().height, 0.02f);

        // Done must finish with RESULT_OK and hand back the chosen preset under the same three
        // extra keys that the picker was started with.
        activity.findViewById(R.id.btn_done).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(16, result.getIntExtra("ratioX", 0));
        assertEquals(9, result.getIntExtra("ratioY", 0));
        assertEquals("ic_mob_landscape", result.getStringExtra("ratioIcon"));
    }
}
