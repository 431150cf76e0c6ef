/*
 * Robolectric tests for AudioListActivity, a two-page audio picker. Page 0 lists bundled raw
 * tracks by display name, and page 1 lists phone audio from FakeMediaStore grouped by folder.
 * start passes the current choice (resourcePath and isRawFile), which picks the opening page and
 * highlights the matching row. A tap returns the choice as result extras. The tests also cover the
 * large-file warning, the empty-store notice, the tabs, the banner and recreation. awaitPages must
 * follow every setup or recreate.
 */
package com.torrolin.videoquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennotro.audioeditor.audioSelection.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {

    /**
     * The controller is kept so a test can recreate the screen; the activity field is then
     * refreshed from it.
     */
    private ActivityController<AudioListActivity> controller;
    private AudioListActivity activity;

    private void start(String resourcePath, boolean isRawFile) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioListActivity.class)
                .putExtra("resourcePath", resourcePath).putExtra("isRawFile", isRawFile);
        controller = Robolectric.buildActivity(AudioListActivity.class, intent).setup();
        awaitPages();
    }

    private void awaitPages() throws InterruptedException {
        // Reassigned on each call, because recreate replaces the activity instance.
        activity = controller.get();
        // The phone page asks the media store on a worker thread; wait for its answer.
        final RecyclerView folders = activity.findViewById(R.id.folderRecyclerView);
        // The phone page is ready when either the folder adapter is set (audio found) or the
        // no-audio notice is shown (store empty).
        FakeMediaStore.waitFor(() -> folders.getAdapter() != null
                || activity.findViewById(R.id.txt_no_audio).getVisibility() == View.VISIBLE);
        // The final idle lets the RecyclerViews lay out their rows, which row() reads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int listId, int position) {
        // This is the laid-out child at that index, not an adapter position, so the row must be on
        // screen.
        return ((RecyclerView) activity.findViewById(listId)).getChildAt(position);
    }

    private String rowText(int listId, int position) {
        return ((TextView) row(listId, position).findViewById(R.id.txt_item)).getText().toString();
    }

    private int rowColor(int listId, int position) {
        // The highlighted row's background is colorHeader; other rows have a ColorDrawable of
        // color 0.
        return ((ColorDrawable) row(listId, position).getBackground()).getColor();
    }

    private void registerPhoneAudio() {
        // small.mp3 (5999999 bytes) is returned without a prompt. big.mp3 (12400000 bytes)
        // triggers the warning, which reads 12 MB. ring.ogg forms the second folder.
        FakeMediaStore.register(new Object[]{"/sdcard/Music/small.mp3", 5999999L, 60000L},
                new Object[]{"/sdcard/Music/big.mp3", 12400000L, 600000L},
                new Object[]{"/sdcard/Ringtones/ring.ogg", 1000L, 2000L});
    }

    private void tapRow(int listId, int position) {
        row(listId, position).performClick();
        // Idling after the click runs the posted work, such as finishing or showing a dialog,
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertReturned(boolean isRawFile, String resourcePath) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(isRawFile, result.getBooleanExtra("isRawFile", !isRawFile));
        assertEquals(resourcePath, result.getStringExtra("resourcePath"));
    }

    @Test
    public void bundledTracksShowByName_tapReturnsTheRawName() throws InterruptedException {
        // A raw current choice opens page 0, and driving_rock's row (row 3) is highlighted.
        start("driving_rock", true);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.audio_viewpager)).getCurrentItem());
        RecyclerView tracks = activity.findViewById(R.id.audioRecyclerView);
        assertEquals(Constants.soundDataArray.length, tracks.getAdapter().getItemCount());
        assertEquals("Ambient Lounge", rowText(R.id.audioRecyclerView, 0));
        assertEquals("Driving Rock", rowText(R.id.audioRecyclerView, 3));
        assertEquals(ContextCompat.getColor(activity, R.color.colorHeader), rowColor(R.id.audioRecyclerView, 3));
        assertEquals(0, rowColor(R.id.audioRecyclerView, 0));
        for (String name : Constants.soundDataArray) {
            // Each bundled name must resolve to a raw resource; 0 means the lookup found none.
            assertTrue(name, Constants.getResourceId(activity, "raw", name) != 0);
        }

        tapRow(R.id.audioRecyclerView, 1);
        // Row 1 returns its raw resource name, not the display text of the row.
        assertReturned(true, "corporate_documentary");
    }

    @Test
    public void phoneAudioByFolder_backReturnsToFolders_smallFileIsReturned() throws InterruptedException {
        registerPhoneAudio();
        // A non-raw path opens page 1.
        start("/sdcard/Music/small.mp3", false);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.audio_viewpager)).getCurrentItem());
        assertEquals("Music", rowText(R.id.folderRecyclerView, 0));
        assertEquals("Ringtones", rowText(R.id.folderRecyclerView, 1));

        // Opening a folder hides the folder list. small.mp3 is highlighted because it matches
        // resourcePath.
        tapRow(R.id.folderRecyclerView, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.folderRecyclerView).getVisibility());
        assertEquals("small.mp3", rowText(R.id.localAudioRecyclerView, 0));
        assertEquals("big.mp3", rowText(R.id.localAudioRecyclerView, 1));
        assertEquals(ContextCompat.getColor(activity, R.color.colorHeader), rowColor(R.id.localAudioRecyclerView, 0));

        // Back inside a folder returns to the folder list instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.folderRecyclerView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.localAudioRecyclerView).getVisibility());

        // After a turn of the phone, back still leaves the folder's files for the folders.
        controller.recreate();
        awaitPages();
        tapRow(R.id.folderRecyclerView, 0);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.folderRecyclerView).getVisibility());

        tapRow(R.id.folderRecyclerView, 0);
        tapRow(R.id.localAudioRecyclerView, 0);
        assertReturned(false, "/sdcard/Music/small.mp3");
    }

    @Test
    public void largeFileAsksFirst_tryAnotherStays_continueReturnsIt() throws InterruptedException {
        registerPhoneAudio();
        start(null, false);
        tapRow(R.id.folderRecyclerView, 0);

        // Row 1 is big.mp3. "Try another" (yes) only closes the warning; "Continue" (no) returns
        // the file.
        tapRow(R.id.localAudioRecyclerView, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This file is 12 MB in size, which is very large: saving the video may take long or fail.",
                ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        assertEquals("Try another", ((TextView) dialog.findViewById(R.id.yes)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        tapRow(R.id.localAudioRecyclerView, 1);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Continue", ((TextView) dialog.findViewById(R.id.no)).getText().toString());
        dialog.findViewById(R.id.no).performClick();
        assertReturned(false, "/sdcard/Music/big.mp3");
    }

    @Test
    public void noPhoneAudioShowsTheNotice() throws InterruptedException {
        // Registering no rows gives an empty cursor, which leads to the no-audio notice.
        FakeMediaStore.register();
        start(null, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_audio).getVisibility());
    }

    @Test
    public void tabsSwitchPages_bannerShows_backLeaves() throws InterruptedException {
        start("energetic", true);
        ViewPager pager = activity.findViewById(R.id.audio_viewpager);
        TextView local = activity.findViewById(R.id.txt_local_audio);
        // With ads not disabled, the banner layout shows and its loading text is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView_loading_text).getVisibility());

        local.performClick();
        assertEquals(1, pager.getCurrentItem());
        // The selected tab's text is white and the other tab's is gray.
        assertEquals(ContextCompat.getColor(activity, R.color.colorTextWhite), local.getCurrentTextColor());
        activity.findViewById(R.id.txt_default_audio).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(ContextCompat.getColor(activity, R.color.colorTextGray), local.getCurrentTextColor());

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noBannerWhenAdsAreDisabled() throws InterruptedException {
        // commit writes the preference synchronously, so the screen reads the disabled flag during
        // setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isAdsDisabled", true).commit();
        start("energetic", true);
        assertEquals(View.GONE, activity.findViewById(R.id.adView_layout).getVisibility());
    }
}
