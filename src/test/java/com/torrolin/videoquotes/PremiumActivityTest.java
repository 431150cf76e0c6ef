/*
 * Robolectric tests for PremiumActivity. Each test opens it either on its own or from
 * MainActivity's watermark tap, then checks the plan layout, the preferences a purchase writes,
 * the dialogs and the result it returns. Billing goes through IabHelper's static store.
 * setStorePaid swaps in a store that completes every purchase, and tearDown puts the old one back,
 * so the swap must happen before any activity is built. Editor tests call tapEditorWatermark first
 * and build PremiumActivity from the intent it captured. They then pass the premium result back
 * through editorWatermarkGoneAfter.
 */
package com.torrolin.videoquotes;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.torrolin.videoquotes.model.VideoInfo;
import com.torrolin.videoquotes.util.IabHelper;
import com.torrolin.videoquotes.util.Purchase;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    /**
     * Holds the store IabHelper had before setStorePaid replaced it. It stays null when no swap
     * happened, and then tearDown leaves the static field alone.
     */
    private Object unpaidStore;
    /**
     * Only tapEditorWatermark sets this. Tests that never open the editor leave it null, and
     * tearDown skips the editor shutdown for them.
     */
    private ActivityController<MainActivity> editorController;

    @Before
    public void setUp() {
        // The purchase query's AsyncTask runs in place; its result still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        if (editorController != null) {
            // Taking the preview out of the window stops its GL thread.
            ((ViewGroup) editorController.get().findViewById(R.id.main_rel)).removeAllViews();
            // Runs the editor through the rest of its lifecycle so it does not outlive the test.
            editorController.pause().stop().destroy();
        }
        if (unpaidStore != null) {
            // A static field outlasts one test, so without this reset later tests would buy
            // through the completing store.
            ReflectionHelpers.setStaticField(IabHelper.class, "store", unpaidStore);
        }
    }

    /** Test code only: the billing stand-in's store completes every purchase flow. */
    private void setStorePaid() {
        unpaidStore = ReflectionHelpers.getStaticField(IabHelper.class, "store");
        // purchase returns a Purchase built from the requested sku and payload without any UI, and
        // purchases reports nothing owned, so a restore still finds nothing.
        ReflectionHelpers.setStaticField(IabHelper.class, "store", new IabHelper.Store() {
            @Override
            public Purchase purchase(String sku, String itemType, String developerPayload) {
                return new Purchase(sku, developerPayload);
            }

            @Override
            public List<Purchase> purchases(String itemType) {
                return Collections.emptyList();
            }
        });
    }

    /**
     * The test application's default preferences, which is where the purchase flags are read back.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * setup runs create, start and resume. The showVideoAds extra is added only when true, so
     * passing false tests the activity with the extra absent.
     */
    private static PremiumActivity premium(boolean showVideoAds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class);
        if (showVideoAds) {
            intent.putExtra("showVideoAds", true);
        }
        return Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Editor showing its watermark; a tap on it opens the premium screen with the video offer. */
    private ShadowActivity.IntentForResult tapEditorWatermark() {
        // Reports OpenGL ES 2.0 as the device's GL support before the editor is built; the major
        // version sits in the upper 16 bits, hence 0x20000.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        Bundle bundle = new Bundle();
        VideoInfo videoInfo = new VideoInfo();
        // A 4 by 5 video size for the editor's design.
        videoInfo.setVideoWidth(4);
        videoInfo.setVideoHeight(5);
        bundle.putParcelable("videoInfo", videoInfo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("bundle", bundle).putExtra("text", "Hello").putExtra("imagePath", "bkg1:0.0:0.0:1.0:1.0");
        editorController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        View watermark = editorController.get().findViewById(R.id.watermark_rel);
        // The helper fails early here if the editor hid its watermark, because the click below
        // would then test nothing.
        assertEquals(View.VISIBLE, watermark.getVisibility());

        watermark.performClick();
        // The editor starts PremiumActivity for a result. The captured request keeps its intent so
        // that result can be routed back later.
        ShadowActivity.IntentForResult started = shadowOf(editorController.get()).getNextStartedActivityForResult();
        assertEquals(PremiumActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("showVideoAds", false));
        return started;
    }

    /** The premium screen's result reaches the editor: is its watermark gone? */
    private boolean editorWatermarkGoneAfter(ShadowActivity.IntentForResult request, PremiumActivity premium) {
        MainActivity editor = editorController.get();
        // Hands PremiumActivity's result code and intent to the editor as if it were returning
        // from this request, which runs the editor's result handling.
        shadowOf(editor).receiveResult(request.intent, shadowOf(premium).getResultCode(), shadowOf(premium).getResultIntent());
        // The private flag and the view must agree: a view hidden while showWatermark stays true
        // still returns false.
        boolean showWatermark = ReflectionHelpers.getField(editor, "showWatermark");
        return editor.findViewById(R.id.watermark_rel).getVisibility() == View.GONE && !showWatermark;
    }

    @Test
    public void plansShowPricesSavingAndRestoreLinkOnceSetupAndQueryAreDone() {
        PremiumActivity activity = premium(false);

        assertNull(activity.getSupportActionBar());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_old_puchases).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_new_purchases).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_restorePurchase).getVisibility());
        // The expected values fit together: 499.0 / 12 = 41.58 a month, and 41.58 / 149.0 is about
        // 0.28, so the yearly plan shows 72% off.
        assertEquals(" 149.0/month", text(activity, R.id.month_amount_txt));
        assertEquals("then  41.58/month (billed  499.0/year)", text(activity, R.id.annual_amount_txt));
        assertEquals("72%\nOFF", text(activity, R.id.offer_txt));
        // The monthly plan starts at once, while the yearly plan offers the free trial.
        assertEquals(activity.getString(R.string.start_now), text(activity, R.id.trial_txt_month));
        assertEquals(activity.getString(R.string.try_free), text(activity, R.id.trial_txt_yearly));
    }

    @Test
    public void buyingThroughTheUnpaidStandInWritesNothing() {
        PremiumActivity activity = premium(false);
        // Both plans are tapped with the original store in place. Neither purchase completes, so
        // no flag is set and the screen stays open.
        activity.findViewById(R.id.monyhly_plan_lay).performClick();
        activity.findViewById(R.id.annual_plan_lay).performClick();

        assertFalse(prefs().getBoolean("isAdsDisabled", false));
        assertFalse(prefs().getBoolean("isPMSPurchased", false));
        assertFalse(prefs().getBoolean("isPYSPurchased", false));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paidYearlyPlanWritesItsPrefsReturnsOkAndTheEditorHidesTheWatermark() {
        // The swap must come before the editor and the premium screen are built.
        setStorePaid();
        ShadowActivity.IntentForResult request = tapEditorWatermark();
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class, request.intent).setup().get();
        // With the completing store, the yearly purchase returns at once.
        activity.findViewById(R.id.annual_plan_lay).performClick();

        assertTrue(prefs().getBoolean("isAdsDisabled", false));
        // The yearly purchase sets the ads flag and its own flag, but leaves the monthly flag
        // unset.
        assertTrue(prefs().getBoolean("isPYSPurchased", false));
        assertFalse(prefs().getBoolean("isPMSPurchased", false));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(editorWatermarkGoneAfter(request, activity));
    }

    @Test
    public void restoreWithNoPurchasesShowsNoPurchaseFound() {
        PremiumActivity activity = premium(false);
        // With nothing owned, restore brings up the no-purchase dialog instead of writing any
        // flag.
        activity.findViewById(R.id.txt_restorePurchase).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_purchase_found), text(dialog, R.id.text_msg));
        assertFalse(prefs().getBoolean("isAdsDisabled", false));
    }

    @Test
    public void watchingTheVideoReturnsOkAndTheEditorDropsTheWatermarkForThisDesign() {
        ShadowActivity.IntentForResult request = tapEditorWatermark();
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class, request.intent).setup().get();
        // With the video offer on, closing hides the purchase panel and asks about the video
        // instead of finishing.
        activity.findViewById(R.id.btn_close).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.lay_purchase).getVisibility());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.remove_watermark_vid_msg), text(offer, R.id.msg));
        // In this dialog the no button is the choice that goes on to the video, as the
        // isUserWatchedAds result below shows.
        offer.findViewById(R.id.no).performClick();
        // Runs the work the click posted to the main looper, so the video outcome arrives before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isUserWatchedAds", false));
        assertTrue(editorWatermarkGoneAfter(request, activity));
        // The watermark goes only for this design, since no ads-disabled preference is written.
        assertFalse(prefs().getBoolean("isAdsDisabled", false));
    }

    @Test
    public void videoStillLoadingShowsTheWaitThenTheFailedDialog() {
        PremiumActivity activity = premium(true);
        // An ad that has not come in yet.
        RewardedVideoAd pending = new RewardedVideoAd();
        // The activity is its own listener, so the failure call below reaches the same screen.
        pending.setRewardedVideoAdListener(activity);
        ReflectionHelpers.setField(activity, "mRewardedVideoAd", pending);
        // Marks the ad as still loading, which sends the dismiss flow to the waiting dialog
        // instead of playing a video.
        activity.isloading = true;

        activity.findViewById(R.id.lay_dismiss).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.txt_loading_ad), text(waiting, R.id.header_text));

        // Fires the load failure by hand; the error code is passed through as given.
        activity.onRewardedVideoAdFailedToLoad(3);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.txt_failedloading_ad), text(failed, R.id.header_text));
        failed.findViewById(R.id.no).performClick();
        assertTrue(activity.isFinishing());
        // Any code other than RESULT_OK passes, because the editor must not drop the watermark
        // after a failed video.
        assertFalse(shadowOf(activity).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void noThanksClosesWithoutResult() {
        PremiumActivity activity = premium(true);
        activity.findViewById(R.id.lay_dismiss).performClick();
        // Here yes is the decline choice, so the screen finishes as canceled.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void dismissWithoutVideoOfferReturnsOk() {
        PremiumActivity activity = premium(false);
        // Without the offer, the close button finishes straight away with RESULT_OK.
        activity.findViewById(R.id.btn_close).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
