/*
 * A Robolectric test of SelectAudio as a folder-based multi-picker. The fake store holds three
 * files under Music and one under Podcasts. The caller already holds b.mp3 plus a trailing
 * placeholder, allows at most 2 picks and asks for the folder list. The test walks the folder
 * view, a folder's files, the limit toast, back navigation and the Done result.
 */
package com.fennotro.audioeditor.audioSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fennotro.audioeditor.AudioInfo;
import com.fennotro.audioeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectAudioTest {

    private SelectAudio activity;
    private ListView listView;

    @Before
    public void setUp() {
        // Durations are in milliseconds, so a.mp3's 61000 becomes the 61 seconds the result is
        // expected to carry.
        FakeMediaStore.register(new Object[]{"/sdcard/Music/a.mp3", 1000L, 61000L},
                new Object[]{"/sdcard/Music/b.mp3", 1000L, 5000L},
                new Object[]{"/sdcard/Music/c.mp3", 1000L, 9000L},
                new Object[]{"/sdcard/Podcasts/p.mp3", 1000L, 7000L});
    }

    /**
     * The media query runs on a worker thread, so start waits until the list adapter is set before
     * any test reads the list.
     */
    private void start() throws InterruptedException {
        // The caller already has b.mp3, and its list ends with the "add" placeholder.
        ArrayList<AudioInfo> data = new ArrayList<>();
        data.add(new AudioInfo("/sdcard/Music/b.mp3", "b.mp3", 5));
        // The placeholder has a null path and name and zero length.
        data.add(new AudioInfo(null, null, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAudio.class)
                .putExtra("IsNeedRecorder", false).putExtra("MaxNumber", 2)
                .putExtra("isNeedFolderList", true).putParcelableArrayListExtra("data", data);
        activity = Robolectric.buildActivity(SelectAudio.class, intent).setup().get();
        listView = activity.findViewById(R.id.audio_list_view);
        FakeMediaStore.waitFor(() -> listView.getAdapter() != null);
    }

    private String item(int position) {
        return (String) listView.getAdapter().getItem(position);
    }

    private void tap(int position) {
        // No row view is passed; the position is used as both position and id.
        listView.performItemClick(null, position, position);
    }

    @Test
    public void picksAtMostMaxNumberByFolder_doneReturnsThem() throws InterruptedException {
        start();
        // The four files form two entries, grouped by their parent folder's name.
        assertEquals(2, listView.getCount());
        assertEquals("Music", item(0));
        assertEquals("Podcasts", item(1));

        tap(0);
        // Music lists a.mp3 and c.mp3 only; the b.mp3 the caller passed in is not offered.
        assertEquals(2, listView.getCount());
        assertEquals("a.mp3", item(0));
        assertEquals("c.mp3", item(1));
        // Picking a.mp3 and c.mp3 reaches the limit of 2.
        tap(0);
        tap(1);
        assertTrue(listView.isItemChecked(1));

        // Back from a folder's files returns to the folder list instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Podcasts", item(1));
        tap(1);
        // A third pick (p.mp3) is refused: its row stays unchecked and a toast names the limit.
        tap(0);
        assertFalse(listView.isItemChecked(0));
        assertEquals("You can pick at most 2 files", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.txt_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<AudioInfo> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("data");
        // Only the two new picks come back, in tap order, without b.mp3 or the placeholder.
        assertEquals(2, picked.size());
        assertEquals("/sdcard/Music/a.mp3", picked.get(0).getPath());
        assertEquals("a.mp3", picked.get(0).getAudioName());
        assertEquals(61, picked.get(0).getDuration());
        // The crop end starts at the full length, 61 s.
        assertEquals(61, picked.get(0).getCropEndTime());
        assertEquals("/sdcard/Music/c.mp3", picked.get(1).getPath());
    }
}
