package com.torrolin.videoquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.torrolin.videoquotes.model.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * The editor's side of the music picker: what MainActivity does with AudioListActivity's result.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorMusicTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        ((ViewGroup) controller.get().findViewById(R.id.main_rel)).removeAllViews();
        controller.pause().stop().destroy();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aChosenTrackPlaysLoopingKeepsMuteAndRestartsWithTheAnimation() throws Exception {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoWidth(1);
        videoInfo.setVideoHeight(1);
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoInfo", videoInfo);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("bundle", bundle).putExtra("text", "Music")).setup();
        MainActivity activity = controller.get();
        GLTextureView view = (GLTextureView) ((ViewGroup) activity.findViewById(R.id.main_rel)).getChildAt(0);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        activity.findViewById(R.id.btn_mute).performClick();

        activity.onActivityResult(5981, Activity.RESULT_OK,
                new Intent().putExtra("isRawFile", true).putExtra("resourcePath", "wedding_day"));
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/"
                + R.raw.wedding_day)), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        // The animation starts again from zero and takes the new music along.
        waitUntil(player::isPlaying);

        activity.onActivityResult(5981, Activity.RESULT_OK,
                new Intent().putExtra("isRawFile", false).putExtra("resourcePath", "/sdcard/Music/small.mp3"));
        MediaPlayer filePlayer = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(DataSource.toDataSource(app, Uri.parse("/sdcard/Music/small.mp3")),
                shadowOf(filePlayer).getDataSource());
        waitUntil(filePlayer::isPlaying);
    }
}
