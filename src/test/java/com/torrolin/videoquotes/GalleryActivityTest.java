/*
 * Tests the gallery screen against files placed in DCIM/VideoQuotes. video() creates an empty file
 * with a set modification time and gives it shadow metadata that marks it as a video. start()
 * launches the activity, drains the main looper, and lays out the list at 1080x1920 so its rows
 * exist as children. Async tasks run inline, so listing finishes before the assertions. The tests
 * cover order, the empty state, a tap, and a long press that deletes.
 */
package com.torrolin.videoquotes;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VideoQuotes");

    @Before
    public void setUp() {
        // Paused AsyncTasks run on the calling thread, so loading finishes as soon as the task is
        // started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Creates the folder if needed; each test adds its own files afterwards.
        dir.mkdirs();
    }

    private File video(String name, long modified) throws IOException {
        File file = new File(dir, name);
        // The file stays empty: what it holds does not matter, because the video check reads the
        // shadow metadata below.
        new FileOutputStream(file).close();
        file.setLastModified(modified);
        // Only files given this metadata count as videos here; the notes file in the first test
        // gets none.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        return file;
    }

    private GalleryActivity start() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Runs the work that onCreate posted before the list is measured.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_gallery);
        // A RecyclerView that has never been measured and laid out has no child rows, and
        // getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    /**
     * Child index equals adapter position only while every row fits on screen, which holds for the
     * few rows used here.
     */
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtHint)).getText().toString();
    }

    @Test
    public void listsTheSavedVideosNewestFirst() throws IOException {
        // The modification times do not follow name order (2, then 3, then 1), so only sorting by
        // time gives the expected rows. The .txt file must be left out, which makes the count 3.
        video("Video_1.mp4", 1_000_000L);
        video("Video_2.mp4", 3_000_000L);
        video("Video_3.mov", 2_000_000L);
        new FileOutputStream(new File(dir, "notes.txt")).close();

        RecyclerView list = start().findViewById(R.id.recycler_gallery);

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Video_2.mp4", name(list, 0));
        assertEquals("Video_3.mov", name(list, 1));
        assertEquals("Video_1.mp4", name(list, 2));
    }

    @Test
    public void withoutVideosSaysSo() {
        GalleryActivity activity = start();

        // With no files in the folder, the empty-state text must show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_video).getVisibility());
    }

    @Test
    public void aTapOpensTheShareScreen() throws IOException {
        File file = video("Video_1.mp4", 1_000_000L);
        GalleryActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_gallery);

        list.getChildAt(0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(file.getPath(), intent.getStringExtra("uri"));
        // The default is true, so this fails if the extra is missing as well as when it is true.
        assertFalse(intent.getBooleanExtra("fromEditor", true));
    }

    @Test
    public void aLongPressOnlyOpensTheOptionsWhoseDeleteRemovesTheVideo() throws IOException {
        video("Video_1.mp4", 1_000_000L);
        // This file is newer, so it is row 0, the row the long press targets and whose deletion is
        // checked.
        File file = video("Video_2.mp4", 2_000_000L);
        GalleryActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_gallery);
        View row = list.getChildAt(0);

        long now = SystemClock.uptimeMillis();
        // The down event is held past the long-press timeout, plus a 200 ms margin, by advancing
        // the looper clock; the up then comes with the current time.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idle();
        // No activity may start, so the release after a long press must not also count as a tap.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.open), ((TextView) options.findViewById(R.id.open)).getText().toString());
        assertEquals(activity.getString(R.string.delete), ((TextView) options.findViewById(R.id.delete)).getText().toString());
        options.findViewById(R.id.delete).performClick();
        // Pressing delete shows a second dialog, which is now the latest one.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.yes).performClick();

        assertFalse(file.exists());
        // The adapter drops the deleted row without reloading the screen.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
