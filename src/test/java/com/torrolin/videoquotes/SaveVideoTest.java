/*
 * Robolectric test of MainActivity's Save button. Setup reports OpenGL ES 2.0, gives every media
 * player source a long duration and adds a video/avc encoder that copies input to output. With
 * that in place, saving writes an MP4 into DCIM/VideoQuotes and starts ShareActivity with its
 * path. save() returns the progress dialog only after the main looper has run the work. The second
 * test registers no audio tracks, so the recording fails, the folder ends up empty and an error
 * toast shows.
 */
package com.torrolin.videoquotes;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.torrolin.videoquotes.model.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's Save runs the recorder (inline here) on the host's pass-through codecs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaveVideoTest.ShadowFinishedScan.class)
public class SaveVideoTest {

    /** The host's media scanner finishes at once. */
    @Implements(MediaScannerConnection.class)
    public static class ShadowFinishedScan {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Calls back at once with the first path and a file Uri, so the activity's
            // scan-complete handling runs inside save(); any further paths are ignored.
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the saved video must land in; both tests look inside it.
     */
    private final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VideoQuotes");
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // Every media source reports a 600000 ms duration, which is ten minutes, with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        VideoInfo videoInfo = new VideoInfo();
        // A 1 by 1 video size for the design.
        videoInfo.setVideoWidth(1);
        videoInfo.setVideoHeight(1);
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoInfo", videoInfo);
        Intent intent = new Intent(app, MainActivity.class).putExtra("bundle", bundle).putExtra("text", "Stay kind");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // One YUV 4:2:0 frame at the designer size is width times height times 3/2 bytes; for
        // example, 720 by 1280 would need 1382400.
        int frameBytes = (int) ((float) ReflectionHelpers.getField(activity, "designerWidth")
                * (float) ReflectionHelpers.getField(activity, "designerHeight") * 3 / 2);
        // Both encoder buffers hold exactly one frame, and each input buffer is copied straight to
        // output.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes, (in, out) -> out.put(in)));
    }

    @After
    public void tearDown() {
        ((ViewGroup) activity.findViewById(R.id.main_rel)).removeAllViews();
        // Shuts the activity down after the preview has been taken out of the window.
        controller.pause().stop().destroy();
    }

    private Dialog save() {
        activity.findViewById(R.id.btn_save).performClick();
        // Captured before idling, because a dialog opened later would become the latest one.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Runs the recording and the callbacks it posts, so save returns only once the outcome is
        // known.
        shadowOf(getMainLooper()).idle();
        return progress;
    }

    @Test
    public void saveWritesTheVideoThenOpensTheShareScreenAndTheInterstitial() {
        // The bundled track is picked at random: every one gets a second of sound.
        for (String name : Constants.soundDataArray) {
            int id = Constants.getResourceId(app, "raw", name);
            // Each track is keyed by the android.resource Uri of its raw resource. The 16000 bytes
            // at 8000 Hz mono make 8000 samples of 16 bits each.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                    MediaFormat.createAudioFormat("audio/raw", 8000, 1), new byte[16000]);
        }

        Dialog progress = save();

        // The dialog is dismissed when saving ends, and its last message is left at 100 percent.
        assertFalse(progress.isShowing());
        assertEquals("100 % completed", ((TextView) progress.findViewById(R.id.txt_msg)).getText().toString());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra("uri"));
        assertEquals(dir, video.getParentFile());
        assertTrue(video.getName().matches("Video_\\d+\\.mp4"));
        // The file must be larger than the audio bytes on their own.
        assertTrue(video.length() > 16000);
        assertFalse(share.getBooleanExtra("isMediaPlayerMuted", true));
        assertFalse(((InterstitialAd) ReflectionHelpers.getField(activity, "mInterstitialAd")).isLoaded());
    }

    @Test
    public void aFailedSaveDeletesTheFileAndSaysSo() {
        // No music track can be read.
        save();

        // No activity starts when the save fails.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // dir.list() returns null when the folder is missing, so this also requires that save
        // created the folder before deleting the file.
        assertEquals(0, dir.list().length);
        assertEquals(app.getString(R.string.saving_video_error), ShadowToast.getTextOfLatestToast());
    }
}
