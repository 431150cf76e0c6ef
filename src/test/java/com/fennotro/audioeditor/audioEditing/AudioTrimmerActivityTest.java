/*
 * Robolectric tests for the trimmer screen. It is opened on a 125-second fake track with a crop
 * range from 5 to 65 seconds and list position 3. The tests check the shown times, playing the
 * range with a moving marker, dragging the left thumb, and the results that upload and cancel
 * return. setUp registers the track with ShadowMediaPlayer before it builds the activity, then
 * idles the main looper, so each test starts from a fully shown screen.
 */
package com.fennotro.audioeditor.audioEditing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fennotro.audioeditor.AudioInfo;
import com.fennotro.audioeditor.R;
import com.fennotro.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioTrimmerActivityTest {

    private Activity activity;

    @Before
    public void setUp() {
        // MediaInfo(125000, 0) gives the fake player a 125000 ms length with no preparation delay.
        // It is registered before the activity is built, so the player the activity creates during
        // setup can find this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("/music/song.mp3")), new ShadowMediaPlayer.MediaInfo(125000, 0));
        // The 125-second length matches the 125000 ms above. With crop 5..65 the range is 60 s,
        // which the test expects as 00:01:00 in txtDuration.
        AudioInfo audioInfo = new AudioInfo("/music/song.mp3", "song.mp3", 125);
        audioInfo.setCropStartTime(5);
        audioInfo.setCropEndTime(65);
        // audioPos 3 is not used by the screen's display; the test expects it back unchanged in
        // the upload result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioTrimmerActivity.class)
                .putExtra("audioInfo", audioInfo).putExtra("audioPos", 3);
        activity = Robolectric.buildActivity(AudioTrimmerActivity.class, intent).setup().get();
        // Runs the work the activity posted during setup, so the texts and layout are final before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The fixed 360x640 dp screen gives the layout checks below a known display height.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void showsCropRange_playsItWithMovingMarker_uploadReturnsRange() {
        assertEquals("song.mp3", text(R.id.txtAudioEditTitle));
        // The total length is 125 s, formatted as hours, minutes and seconds: 2 min 5 s gives
        // 00:02:05.
        assertEquals(" (00:02:05)", text(R.id.txtAudioRecordTimeUpdate));
        assertEquals("00:00:05", text(R.id.text_left));
        assertEquals("00:01:05", text(R.id.text_right));
        assertEquals("00:01:00", text(R.id.txtDuration));

        View marker = activity.findViewById(R.id.progress_view);
        View play = activity.findViewById(R.id.txtAudioPlay);
        BubbleThumbRangeSeekbar bar = activity.findViewById(R.id.rangeSeekbar5);
        // Every control is on the screen and the marker spans the bar only.
        int[] at = new int[2];
        // The bottom edge of the play control (its top y plus its height) must not pass the
        // display height.
        play.getLocationOnScreen(at);
        assertTrue(at[1] + play.getHeight() <= activity.getResources().getDisplayMetrics().heightPixels);
        assertEquals(bar.getHeight(), marker.getHeight());
        float markerStart = marker.getX();
        // Playing starts at the crop start, so the gap label appears showing 5 s.
        play.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_gap).getVisibility());
        assertEquals("00:00:05", text(R.id.text_gap));
        // Advancing the clock by 3 s lets the fake player progress. The label then leaves 00:00:05
        // and the marker's x grows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals("00:00:05", text(R.id.text_gap));
        assertTrue(marker.getX() > markerStart);

        // Dragging the left thumb to the bar's start stops playing and moves the range's start.
        float x = bar.getLeftThumbRect().centerX();
        // The first pass sends DOWN at the thumb's centre; x is then set to 0, so UP lands at the
        // bar's left edge. y is 5 px above the bar's bottom, which keeps both events inside the
        // bar.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, bar.getHeight() - 5, 0);
            bar.dispatchTouchEvent(event);
            x = 0;
        }
        // Only the start moves to 0; the end stays 65, and stopping hides the gap label.
        assertEquals("00:00:00", text(R.id.text_left));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_gap).getVisibility());

        activity.findViewById(R.id.txtAudioUpload).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // A default of -1 separates a missing extra from a real start of 0.
        assertEquals(0, result.getIntExtra("cropStartTime", -1));
        assertEquals(65, result.getIntExtra("cropEndTime", -1));
        assertEquals(3, result.getIntExtra("audioPos", -1));
    }

    @Test
    public void cancelReturnsNothing() {
        // Cancel must finish with RESULT_CANCELED and attach no intent at all.
        activity.findViewById(R.id.txtAudioCancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
