/*
 * Tests the share screen after a video is saved. Each test builds the screen from an intent naming
 * an empty video file under external storage, then taps its controls. It checks the visible
 * panels, the media player's looping and volume, the intents the screen starts and the feedback
 * flag kept in default preferences. GrantsNotingShare overrides grantUriPermission, so the share
 * test can see which access flags the shared video's uri is handed out with.
 */
package com.torrolin.videoquotes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Application context, used to build intents, register apps with the package manager and read
     * default preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by each call of intent(), so a test compares against the path of the file it has just
     * created.
     */
    private File video;

    /** Notes the access that the share hands each app. */
    public static class GrantsNotingShare extends ShareActivity {
        /**
         * Mode flags of each grant, kept in call order; the package and uri are not stored, so
         * only the flags and the number of grants can be checked.
         */
        final List<Integer> grants = new ArrayList<>();

        @Override
        public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
            // Does not call super, so no real grant is made and this list is the only effect.
            grants.add(modeFlags);
        }
    }

    /**
     * With fromEditor true no extra is added, so the first test relies on the screen treating a
     * missing fromEditor extra as coming from the editor.
     */
    private Intent intent(boolean fromEditor) throws IOException {
        // Robolectric's public DCIM lies outside its external storage root, which FileProvider
        // serves: the video goes to DCIM under that root, as on a phone.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/VideoQuotes");
        dir.mkdirs();
        video = new File(dir, "Video_1.mp4");
        // The video is a zero-byte file, because playback only runs through Robolectric's video
        // and media player shadows.
        new FileOutputStream(video).close();
        // The path goes in as a plain string under "uri", and muting is always requested.
        Intent intent = new Intent(context, ShareActivity.class).putExtra("uri", video.getPath())
                .putExtra("isMediaPlayerMuted", true);
        if (!fromEditor) intent.putExtra("fromEditor", false);
        return intent;
    }

    private ShareActivity start(boolean fromEditor) throws IOException {
        return Robolectric.buildActivity(ShareActivity.class, intent(fromEditor)).setup().get();
    }

    @Test
    public void fromTheEditorTheSavedPathIsShownAndClosingItStartsTheVideo() throws IOException {
        ShareActivity activity = start(true);
        ShadowVideoView videoView = shadowOf((VideoView) activity.findViewById(R.id.video_view));
        // The video view gets the bare path parsed as a Uri, so the expected string is the path
        // itself with no file scheme.
        assertEquals(Uri.parse(video.getPath()).toString(), videoView.getVideoURIString());
        // The most recent dialog is the one the screen opened during setup, and its text must end
        // with the saved path.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txt_free)).getText().toString().endsWith(video.getPath()));
        assertFalse(videoView.getCurrentVideoState() == ShadowVideoView.START);

        dialog.findViewById(R.id.btn_ok).performClick();
        // Runs anything queued on the main looper by the click before the video state is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
    }

    @Test
    public void thePreparedVideoLoopsMutedAsAskedAndTheButtonTogglesTheSound() throws IOException {
        ShareActivity activity = start(false);
        ShadowVideoView videoView = shadowOf((VideoView) activity.findViewById(R.id.video_view));
        // A new player is handed straight to the prepared listener, as the video view would hand
        // one over once prepared, and its shadow records looping and volume.
        MediaPlayer player = new MediaPlayer();
        videoView.getOnPreparedListener().onPrepared(player);
        ShadowMediaPlayer shadowPlayer = shadowOf(player);

        assertTrue(player.isLooping());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        // Starts silent because isMediaPlayerMuted was true; the first tap sets full volume and
        // the second tap mutes it again, checked on the right channel.
        assertEquals(0f, shadowPlayer.getLeftVolume(), 0f);
        activity.findViewById(R.id.btn_mute).performClick();
        assertEquals(1f, shadowPlayer.getLeftVolume(), 0f);
        activity.findViewById(R.id.btn_mute).performClick();
        assertEquals(0f, shadowPlayer.getRightVolume(), 0f);
    }

    @Test
    public void shareSendsTheVideoThroughTheFileProviderReadableByEachApp() throws IOException {
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        // Exactly one app answers a video send, so the expected grant list holds a single
        // read-permission entry.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), messenger);
        GrantsNotingShare activity = Robolectric.buildActivity(GrantsNotingShare.class, intent(false)).setup().get();
        activity.findViewById(R.id.btn_share_lay).performClick();
        assertEquals(Arrays.asList(Intent.FLAG_GRANT_READ_URI_PERMISSION), activity.grants);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // A content uri under the provider authority whose path ends with the folder and file name
        // shows that the file path was mapped through the FileProvider.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.torrolin.videoquotes.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/VideoQuotes/Video_1.mp4"));
    }

    @Test
    public void aBadRatingOffersAnEmailAndRemembersTheFeedback() throws IOException {
        ShareActivity activity = start(false);
        // A bad rating shows the bad-feedback panel, hides the excellent and instructions panels
        // and turns the txt_b label green.
        activity.findViewById(R.id.lay_bad).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_UseBad).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_UseExcellent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_instructions).getVisibility());
        assertEquals(context.getColor(R.color.colorGreen), ((TextView) activity.findViewById(R.id.txt_b)).getCurrentTextColor());

        // The bad tab starts a mailto send and sets "feedBack" to true in default preferences.
        activity.findViewById(R.id.lay_TabBad).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("feedBack", false));
    }

    @Test
    public void anExcellentRatingOpensTheStorePageAndTheRatingPanelMakesWayForMoreApps() throws IOException {
        ShareActivity activity = start(false);
        // The excellent tab is revealed first and then tapped.
        activity.findViewById(R.id.lay_excellent_Hide).performClick();
        activity.findViewById(R.id.lay_TabExcelent).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.torrolin.videoquotes", store.getDataString());
        // The returned result code is 0, which is RESULT_CANCELED, so even a cancelled return from
        // the store hides the rating panel and shows the more-apps panel.
        shadowOf(activity).receiveResult(store, 0, null);
        assertEquals(View.GONE, activity.findViewById(R.id.lay_helpFeedback).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.moreAppAd_rel).getVisibility());
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() throws IOException {
        ShareActivity activity = start(false);
        activity.findViewById(R.id.btn_more_lay).performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the developer-page prefix is checked; the developer id after it is left free.
        assertTrue(page.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void homeGoesBackToTheHomeScreen() throws IOException {
        ShareActivity activity = start(false);
        activity.findViewById(R.id.btn_home).performClick();

        Intent home = shadowOf(activity).getNextStartedActivity();
        // Home must go back to IntroTextActivity with CLEAR_TOP set and finish this screen.
        assertEquals(IntroTextActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
