/*
 * Runs MusicListAdapter under Robolectric in a bare AppCompatActivity whose RecyclerView is
 * measured and laid out by hand at 480×800. It checks row contents, dragging the range bar,
 * deletion, and the intents started by the add, pick and trim buttons. setUp gives the adapter
 * three entries, the last with null path and name, and a total length of 60 seconds. The tests
 * then read the shared list and the first track to see the adapter's edits.
 */
package com.fennotro.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.audioeditor.audioEditing.AudioTrimmerActivity;
import com.fennotro.audioeditor.audioSelection.SelectAudio;
import com.fennotro.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Plays the caller of the README: a plain activity whose RecyclerView shows MusicListAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicListAdapterTest {

    private AppCompatActivity activity;
    private RecyclerView recyclerView;
    private ArrayList<AudioInfo> tracks = new ArrayList<>();
    /**
     * Kept as a field so the test can check that dragging writes start and end times into this
     * same object; its length is 40 seconds.
     */
    private AudioInfo first = new AudioInfo("/music/first.mp3", "first.mp3", 40);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
        tracks.add(first);
        tracks.add(new AudioInfo("/music/second.mp3", "second.mp3", 30));
        // An entry with no path, no name and zero length, which row 2 is expected to show as the
        // add row.
        tracks.add(new AudioInfo(null, null, 0));
        // 60 is the time line's total in seconds, shown as 00:01:00.
        recyclerView.setAdapter(new MusicListAdapter(activity, tracks, 60));
        layout();
    }

    /**
     * An exact measure and layout makes the RecyclerView create and bind its child rows. It is
     * called again after a deletion so the children match the shorter list.
     */
    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
    }

    /**
     * The child index equals the adapter position only because the list is never scrolled.
     */
    private View row(int position) {
        return recyclerView.getChildAt(position);
    }

    private static void touch(View view, int action, float x) {
        // y is 5 px above the view's bottom, so the point falls inside the view; x is the only
        // coordinate that varies.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() - 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void rowsShowTracksOnTheTimeLine_rangeBarAndDeleteEditTheList() {
        // Two track rows plus the add row.
        assertEquals(3, recyclerView.getChildCount());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.custom_lay).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.add_item).getVisibility());
        assertEquals("first.mp3 (00:00:40)", ((TextView) row(0).findViewById(R.id.txt_audio_name)).getText().toString());
        TextView timeLine = row(0).findViewById(R.id.txt_time_line);
        // The track runs from 0 to its 40-second length, out of the 60-second total.
        assertEquals("00:00:00 – 00:00:40 of 00:01:00", timeLine.getText().toString());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.add_item).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.custom_lay).getVisibility());

        // Dragging the right thumb to the bar's end puts the track's end at the time line's end.
        BubbleThumbRangeSeekbar bar = row(0).findViewById(R.id.audio_range_bar);
        // The thumbs travel over the bar's width less one thumb width, starting half a thumb in;
        // the right thumb sits 40/60 of the way along. For a 400 px bar with a 40 px thumb this is
        // 20 + 360 × 40 / 60 = 260.
        float rightThumbX = bar.getLeftThumbRect().width() / 2f + (bar.getWidth() - bar.getLeftThumbRect().width()) * 40 / 60f;
        touch(bar, MotionEvent.ACTION_DOWN, rightThumbX);
        // Moving to the bar's right edge and releasing there takes the end to the 60-second
        // maximum, while the start stays at 0.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth());
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth());
        assertEquals(0, first.getStartTime());
        assertEquals(60, first.getEndTime());
        assertEquals("00:00:00 – 00:01:00 of 00:01:00", timeLine.getText().toString());

        row(1).findViewById(R.id.delete_icon).performClick();
        // Without a new layout the RecyclerView would still hold three children.
        layout();
        assertEquals(2, tracks.size());
        assertEquals(first, tracks.get(0));
        assertEquals(2, recyclerView.getChildCount());
        // With the second track gone, the add row moves up to position 1.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.add_item).getVisibility());
    }

    @Test
    public void addRowOpensSelectAudio_trimOpensTheTrimmer() {
        ShadowActivity shadow = shadowOf(activity);

        row(2).findViewById(R.id.add_item).performClick();
        // Takes the next recorded start-for-result, the one made by the add button.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(SelectAudio.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(0x300, pick.requestCode);
        assertEquals(2, pick.intent.getIntExtra("MaxNumber", 0));
        assertTrue(pick.intent.getBooleanExtra("isNeedFolderList", false));
        assertFalse(pick.intent.getBooleanExtra("IsNeedRecorder", true));
        // data carries all three list entries, including the empty add-row entry.
        assertEquals(3, pick.intent.<AudioInfo>getParcelableArrayListExtra("data").size());

        // The edit icon on row 1 must start the trimmer with that row's position and track.
        row(1).findViewById(R.id.edit_icon).performClick();
        ShadowActivity.IntentForResult trim = shadow.getNextStartedActivityForResult();
        Intent intent = trim.intent;
        assertEquals(AudioTrimmerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1077, trim.requestCode);
        assertEquals(1, intent.getIntExtra("audioPos", -1));
        assertEquals("/music/second.mp3", intent.<AudioInfo>getParcelableExtra("audioInfo").getPath());
    }
}
