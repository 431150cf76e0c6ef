/*
 * Checks the crop screen for a bundled image with a 1:1 frame ratio. The test drags the frame down
 * past the image's bottom edge, presses done, and reads the returned path, which holds the source
 * name followed by four fractions. The two helpers parse those fractions and send synthetic
 * touches straight to the crop view.
 */
package com.torrolin.videoquotes;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /**
     * Takes the last four colon-separated parts, so the fractions are found whatever comes before
     * them. For example, "bkg3:0.0:0.2:1.0:0.8" gives {0, 0.2, 1, 0.8}. Fewer than four parts, or
     * a part that is not a number, throws.
     */
    private static float[] fields(String path) {
        String[] parts = path.split(":");
        float[] f = new float[4];
        for (int i = 0; i < 4; i++) f[i] = Float.parseFloat(parts[parts.length - 4 + i]);
        return f;
    }

    /**
     * Down time and event time are both the current uptime, and meta state is 0. The event goes to
     * the view's dispatch directly, so no window or input queue is involved.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void frameHeldAtRatioAndDoneReturnsSourceWithFractions() {
        // A designer size of 1 by 1 asks for a square frame.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("imagePath", "bkg3").putExtra("designerWidth", 1).putExtra("designerHeight", 1);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        View crop = activity.findViewById(R.id.cropimage);
        // The screen's own header is the only one: no action bar above it.
        assertNull(activity.getSupportActionBar());

        // The square frame starts centred on the 4:5 image, then is dragged down past the edge.
        float x = crop.getWidth() / 2f, y = crop.getHeight() / 2f;
        // A positive centre shows that setup() laid the view out; without layout every touch would
        // land at 0,0.
        assertTrue(x > 0);
        touch(crop, MotionEvent.ACTION_DOWN, x, y);
        // The move is a full view height from the centre, more room than the frame can ever have
        // below it, so the frame has to stop at the image's edge.
        touch(crop, MotionEvent.ACTION_MOVE, x, y + crop.getHeight());
        touch(crop, MotionEvent.ACTION_UP, x, y + crop.getHeight());

        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("imagePath");
        assertTrue(path, path.startsWith("bkg3:"));
        float[] f = fields(path);
        // On a 4:5 image, full width (f[2] = 1) is 4 units, so a square needs 4/5 = 0.8 of the
        // height. A top of 0.2 plus that 0.8 reaches 1.0.
        assertEquals(0f, f[0], 0.01f);
        assertEquals(1f, f[2], 0.01f);
        // Square in pixels on a 4:5 bitmap, and moved to the bottom edge.
        assertEquals(0.8f, f[3], 0.01f);
        assertEquals(0.2f, f[1], 0.01f);
    }
}
