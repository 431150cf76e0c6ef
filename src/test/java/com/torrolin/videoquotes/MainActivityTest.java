/*
 * Tests the editor screen. setUp fakes an OpenGL ES 2.0 device whose media all play for ten
 * minutes. start builds the activity from a 4:5 VideoInfo, fixed text and an optional image path.
 * presentSurface hands the GL preview its surface, and waitUntil polls between main-looper idles
 * and real sleeps, because preview work finishes off the main thread. field reads private state by
 * reflection. tearDown removes the preview and destroys the activity unless a test already did.
 * The tests cover playback and replay, the failure report, templates, colours, sliders, fonts,
 * mute, music choice, changing text, background options, the watermark and back.
 */
package com.torrolin.videoquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.audioeditor.rangeBar.widgets.CrystalSeekbar;
import com.torrolin.videoquotes.db.DatabaseHandler;
import com.torrolin.videoquotes.model.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The text holds a line break, and the back test expects it returned exactly.
     */
    private static final String TEXT = "Dream big\nwork hard";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // A device with OpenGL ES 2.0 whose music files all play for ten minutes.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // The upper 16 bits hold the major version, so 0x20000 means 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // 600000 ms is the ten minutes; a preparation delay of 0 makes prepare finish at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void tearDown() {
        // Taking the preview out of the window stops its GL thread.
        mainRel().removeAllViews();
        // The watermark test destroys the activity itself, and destroying it twice through the
        // controller would fail.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The VideoInfo gives the 4:5 ratio, and a null imagePath starts with no background image.
     */
    private void start(String imagePath) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoWidth(4);
        videoInfo.setVideoHeight(5);
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoInfo", videoInfo);
        Intent intent = new Intent(app, MainActivity.class).putExtra("bundle", bundle)
                .putExtra("text", TEXT).putExtra("imagePath", imagePath);
        // setup() runs create, start, resume and makes the window visible before the tests touch
        // views.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private ViewGroup mainRel() {
        return activity.findViewById(R.id.main_rel);
    }

    /** What the system does once the preview's surface exists. */
    private GLTextureView presentSurface() {
        // The preview is the first child of main_rel; the other tests compare this child before
        // and after a change to see that it was rebuilt.
        GLTextureView view = (GLTextureView) mainRel().getChildAt(0);
        // A SurfaceTexture with texture name 0 stands for the system surface, sized to the
        // laid-out view.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
        return view;
    }

    /**
     * Tries up to 2000 times with 10 ms sleeps, about 20 seconds. Each round idles the main
     * looper, so tasks posted from other threads run. If the condition never holds, the final
     * assert fails.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The cast is unchecked, so a wrong type only fails with ClassCastException where the value is
     * used.
     */
    private <T> T field(String name) {
        return ReflectionHelpers.getField(activity, name);
    }

    private void touch(View view, int action, float fraction) {
        // Treats the usable track as running from half the height to the width minus half the
        // height. For example, width 500 and height 50 with fraction 0.2 give x = 25 + 0.2 × 450 =
        // 115.
        float x = view.getHeight() / 2f + fraction * (view.getWidth() - view.getHeight());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
    }

    /**
     * Idles first so the list has bound its rows. A position that is not laid out gives a null
     * holder, and this then throws.
     */
    private View itemAt(int listId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void previewPlaysWithTheMusicPausesAtItsEndAndReplaysBoth() throws Exception {
        start(null);
        GLTextureView view = presentSurface();
        // Right after the surface arrives, the latest dialog is the progress dialog shown while
        // the preview builds.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        MediaPlayer player = field("mediaPlayer");
        waitUntil(() -> !progress.isShowing());
        assertTrue(view.isInitializationDone());
        assertTrue(player.isPlaying());

        View replay = activity.findViewById(R.id.button_replay);
        // One minute is well short of the ten-minute tracks, so the player stopping here comes
        // from the preview's pause and not from the music ending.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        waitUntil(() -> replay.getVisibility() == View.VISIBLE);
        assertFalse(player.isPlaying());
        assertTrue(view.isPaused());

        // Replay must restart the music and hide the button again.
        replay.performClick();
        waitUntil(() -> player.isPlaying() && replay.getVisibility() == View.GONE);
    }

    @Test
    public void aRendererThatFailsToBuildShowsTheReportWhoseButtonSendsTheMail() throws Exception {
        // A stored template id of 999 makes the renderer fail to build. The report must then
        // include the NullPointerException text.
        prefs.edit().putInt("templateId", 999).commit();
        start(null);
        presentSurface();
        // The report dialog appears after the failure on the preview's own thread, so the test
        // waits for a dialog that has the report button.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_report) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_report).performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto address is the support address from resources.
        assertTrue(mail.getDataString().startsWith("mailto:" + activity.getString(R.string.support_email_id)));
        assertTrue(mail.getDataString().contains("NullPointerException"));
    }

    @Test
    public void tappingATemplateStoresItAndRebuildsThePreview() {
        start(null);
        RecyclerView list = activity.findViewById(R.id.recycler_template);
        // The template list shows every template in the database.
        assertEquals(DatabaseHandler.getDbHandler(app).getTemplateList().size(), list.getAdapter().getItemCount());
        View oldPreview = mainRel().getChildAt(0);

        // Tapping position 2 stores template id 3, one more than the position.
        itemAt(R.id.recycler_template, 2).findViewById(R.id.rel).performClick();

        assertEquals(3, prefs.getInt("templateId", -1));
        assertEquals(3, (int) field("templateId"));
        // A change replaces the preview with a new GLTextureView instead of updating the old one.
        assertNotSame(oldPreview, mainRel().getChildAt(0));
        assertTrue(mainRel().getChildAt(0) instanceof GLTextureView);
    }

    @Test
    public void colourButtonsListTheirTypeAndATapRebuildsWithOpacityAtHalf() {
        start(null);
        DatabaseHandler db = DatabaseHandler.getDbHandler(app);
        RecyclerView list = activity.findViewById(R.id.recycler_color_option);
        // The colour panel opens first, so its three type buttons can be pressed.
        activity.findViewById(R.id.btn_color).performClick();
        // buttons[i] pairs with types[i]; the texture button lists the ANIMATED options.
        int[] buttons = {R.id.button_color_option, R.id.button_gradient_option, R.id.button_texture_option};
        String[] types = {"SOLID", "GRADIENT", "ANIMATED"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.color_option_recycler_layout).getVisibility());
            assertEquals(db.getColorOptionInfoList(types[i]).size(), list.getAdapter().getItemCount());
            // The list is hidden between types, so each button has to show it again.
            activity.findViewById(R.id.button_hide_recycler).performClick();
        }

        activity.findViewById(R.id.button_gradient_option).performClick();
        View oldPreview = mainRel().getChildAt(0);
        itemAt(R.id.recycler_color_option, 1).findViewById(R.id.imageview_bg).performClick();

        assertEquals(db.getColorOptionInfoList("GRADIENT").get(1).getID(), (int) field("colorOptionId"));
        // Choosing a gradient sets opacity to 0.5, down from the starting 0.75.
        assertEquals(0.5f, (float) field("mBackgroundOpacity"), 0f);
        assertNotSame(oldPreview, mainRel().getChildAt(0));
    }

    @Test
    public void slidersSetOpacityAndPauseAndAColourLeavesAnOpacityTheUserSet() {
        start(null);
        // Starting values when no preference is set.
        assertEquals(0.75f, (float) field("mBackgroundOpacity"), 0f);
        assertEquals(3f, (float) field("mPauseTimeFactor"), 0f);

        CrystalSeekbar opacity = activity.findViewById(R.id.opacity_seekbar);
        // A fifth of the track sets opacity to 0.2.
        touch(opacity, MotionEvent.ACTION_DOWN, 0.2f);
        touch(opacity, MotionEvent.ACTION_UP, 0.2f);
        assertEquals(0.2f, (float) field("mBackgroundOpacity"), 0f);

        View oldPreview = mainRel().getChildAt(0);
        CrystalSeekbar time = activity.findViewById(R.id.time_seekbar);
        touch(time, MotionEvent.ACTION_DOWN, 2 / 9f);
        touch(time, MotionEvent.ACTION_UP, 2 / 9f);
        assertEquals(7f, (float) field("mPauseTimeFactor"), 0f);
        // Unlike the opacity change, the pause change rebuilds the preview.
        assertNotSame(oldPreview, mainRel().getChildAt(0));

        activity.findViewById(R.id.btn_color).performClick();
        activity.findViewById(R.id.button_color_option).performClick();
        itemAt(R.id.recycler_color_option, 0).findViewById(R.id.imageview_bg).performClick();
        // A solid colour keeps the 0.2 the user set, where the gradient in the previous test reset
        // opacity to 0.5.
        assertEquals(0.2f, (float) field("mBackgroundOpacity"), 0f);
    }

    @Test
    public void fontsListTheTwentyEightFacesAndATapRebuildsWithOne() {
        start(null);
        activity.findViewById(R.id.btn_fonts).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_font_option);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Twenty-eight fonts are listed, as the test name says.
        assertEquals(28, list.getAdapter().getItemCount());
        TextView row = itemAt(R.id.recycler_font_option, 1).findViewById(R.id.textview);
        // Each row is drawn in its own face, not the default.
        assertNotSame(Typeface.DEFAULT, row.getTypeface());

        View oldPreview = mainRel().getChildAt(0);
        itemAt(R.id.recycler_font_option, 1).performClick();
        // Row 1 maps to entry 1 of Constants.fontArray.
        assertEquals(Constants.fontArray[1], field("fontName"));
        assertNotSame(oldPreview, mainRel().getChildAt(0));
    }

    @Test
    public void muteSilencesTheMusicAndANewTrackAndUnmuteBringsItBack() {
        start(null);
        ShadowMediaPlayer player = shadowOf((MediaPlayer) field("mediaPlayer"));
        // Mute sets the player's volume to 0 and records the state in isMediaPlayerMuted.
        activity.findViewById(R.id.btn_mute).performClick();
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertTrue((boolean) field("isMediaPlayerMuted"));

        // 5981 is the request code for a music choice; isRawFile marks resourcePath as a raw
        // resource name.
        activity.onActivityResult(5981, Activity.RESULT_OK,
                new Intent().putExtra("isRawFile", true).putExtra("resourcePath", "wedding_day"));
        // Choosing music creates a new player, which starts muted because the muted state carries
        // over.
        ShadowMediaPlayer newPlayer = shadowOf((MediaPlayer) field("mediaPlayer"));
        assertEquals(0f, newPlayer.getLeftVolume(), 0f);
        activity.findViewById(R.id.btn_mute).performClick();
        // Unmuting raises the new player to full volume.
        assertEquals(1f, newPlayer.getLeftVolume(), 0f);
    }

    @Test
    public void aChosenTrackPlaysLoopingAndRestartsWithTheAnimation() throws Exception {
        start(null);
        presentSurface();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());

        activity.onActivityResult(5981, Activity.RESULT_OK,
                new Intent().putExtra("isRawFile", true).putExtra("resourcePath", "wedding_day"));
        MediaPlayer player = field("mediaPlayer");
        // A raw name is played from the android.resource URI built from the package and the
        // resource id.
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/"
                + R.raw.wedding_day)), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
        // The animation starts again from zero and takes the new music along.
        waitUntil(player::isPlaying);

        // With isRawFile false, resourcePath is taken as a file path and parsed into the URI as it
        // is.
        activity.onActivityResult(5981, Activity.RESULT_OK,
                new Intent().putExtra("isRawFile", false).putExtra("resourcePath", "/sdcard/Music/small.mp3"));
        MediaPlayer filePlayer = field("mediaPlayer");
        assertEquals(DataSource.toDataSource(app, Uri.parse("/sdcard/Music/small.mp3")),
                shadowOf(filePlayer).getDataSource());
        waitUntil(filePlayer::isPlaying);
    }

    @Test
    public void changeTextOpensTheHomeScreenInEditModeAndTheNewTextRebuilds() {
        start(null);
        activity.findViewById(R.id.btn_change_text).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // 8804 is the request code for editing the text.
        assertEquals(8804, request.requestCode);
        assertEquals(IntroTextActivity.class.getName(), request.intent.getComponent().getClassName());
        assertTrue(request.intent.getBooleanExtra("forChangeText", false));
        assertEquals(TEXT, request.intent.getStringExtra("text"));

        View oldPreview = mainRel().getChildAt(0);
        // The returned text replaces templateText and rebuilds the preview.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("text", "Keep going"));
        assertEquals("Keep going", field("templateText"));
        assertNotSame(oldPreview, mainRel().getChildAt(0));
    }

    @Test
    public void backgroundOptionsChangeOrRemoveTheBackground() throws Exception {
        start("bkg1:0.0:0.0:1.0:1.0");
        GLTextureView view = presentSurface();
        waitUntil(view::isInitializationDone);

        activity.findViewById(R.id.button_change_image_layout).performClick();
        // With a background present, the button opens an options dialog, and "open" starts the
        // background picker with code 1129.
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1129, picker.requestCode);
        assertEquals(BackgroundCategoriesActivity.class.getName(), picker.intent.getComponent().getClassName());

        activity.findViewById(R.id.button_change_image_layout).performClick();
        // Delete clears the background path, sets opacity to 1 and rebuilds the preview.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertNull(field("backgroundImagePath"));
        assertEquals(1f, (float) field("mBackgroundOpacity"), 0f);
        assertNotSame(view, mainRel().getChildAt(0));

        // Without a background the picker opens at once.
        activity.findViewById(R.id.button_change_image_layout).performClick();
        assertEquals(1129, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void watermarkFlipsUntilTheScreenClosesAndATapOffersPremiumWithVideoAds() throws Exception {
        start(null);
        TextView text = activity.findViewById(R.id.watermark_text);
        // The watermark text is filled in after start, so the test waits for it.
        waitUntil(() -> text.getText().length() > 0);
        assertEquals(activity.getString(R.string.tap_to_remove), text.getText().toString());

        View watermark = activity.findViewById(R.id.watermark_rel);
        watermark.performClick();
        ShadowActivity.IntentForResult premium = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9761, premium.requestCode);
        assertEquals(PremiumActivity.class.getName(), premium.intent.getComponent().getClassName());
        // 9761 is the premium request code, and the watermark tap asks for video ads.
        assertTrue(premium.intent.getBooleanExtra("showVideoAds", false));

        // A result saying ads were watched hides the watermark and clears showWatermark.
        shadowOf(activity).receiveResult(premium.intent, Activity.RESULT_OK, new Intent().putExtra("isUserWatchedAds", true));
        assertEquals(View.GONE, watermark.getVisibility());
        assertFalse((boolean) field("showWatermark"));

        // A one-element array lets the anonymous listener change the count, since a captured local
        // must be effectively final.
        int[] flips = {0};
        ((AnimatorSet) field("mSetLeftIn")).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                flips[0]++;
            }
        });
        // After destroy, ten seconds of looper time must start no flip animation, so the flipping
        // stops with the screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, flips[0]);
    }

    @Test
    public void noWatermarkWhenAdsAreDisabled() {
        // Saved before start, so onCreate sees that ads are disabled and hides the watermark.
        prefs.edit().putBoolean("isAdsDisabled", true).commit();
        start(null);
        assertEquals(View.GONE, activity.findViewById(R.id.watermark_rel).getVisibility());
    }

    @Test
    public void backAsksAndReturnsTheTextAndBackground() {
        start("bkg2:0.0:0.0:1.0:1.0");
        activity.onBackPressed();
        // Back asks first, and "yes" finishes the screen with the text and background path as the
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(TEXT, result.getStringExtra("templateText"));
        assertEquals("bkg2:0.0:0.0:1.0:1.0", result.getStringExtra("backgroundImagePath"));
    }
}
