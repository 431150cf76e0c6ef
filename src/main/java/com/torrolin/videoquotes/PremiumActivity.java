/*
 * Screen that sells two premium subscriptions, monthly and yearly, and can offer a rewarded video
 * instead. onCreate builds one MySubscription per plan, loads a rewarded ad when the
 * "isAdsDisabled" preference is false, and starts IabHelper setup. Once setup succeeds,
 * GetPurchaseListAsync queries owned subscriptions off the main thread, keeps them in
 * purchasesList for the restore link, and then fills the price labels from stored preference
 * values. Billing outcomes come back through onUpdateBilling, and rewarded-ad callbacks end the
 * screen, reporting a finished reward through the result intent. When the caller passes
 * "showVideoAds", leaving the purchase panel opens the watch-video dialog instead of finishing.
 */
package com.torrolin.videoquotes;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.torrolin.videoquotes.util.IabHelper;
import com.torrolin.videoquotes.util.IabResult;
import com.torrolin.videoquotes.util.Inventory;
import com.torrolin.videoquotes.util.Purchase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements BillingUpdateInterface so the billing objects can report back through
 * onUpdateBilling, and RewardedVideoAdListener so the rewarded-ad object registered in onCreate
 * calls back into this screen.
 */
public class PremiumActivity extends AppCompatActivity implements BillingUpdateInterface ,RewardedVideoAdListener{

    /**
     * Product ids for the two plans, read from string resources in onCreate; they stay empty until
     * then, so getPurchaseTitle and restorePurchases only match correctly after onCreate.
     */
    String SKU_PREMIUM_MONTHLY_SUBSCRIPTION = "";
    String SKU_PREMIUM_YEARLY_SUBSCRIPTION = "";

    //billing....................................................................
    MySubscription premiumMonthlySubs = null;
    /**
     * One billing object per plan, each built with its own product id, its own purchased-flag key
     * ("isPMSPurchased" or "isPYSPurchased") and its own request code (10213 or 10214); both are
     * null until onCreate, which is why onActivityResult checks them.
     */
    MySubscription premiumYearlySubs = null;

    /**
     * Price and status labels; setUpPrices writes the price texts, and onResume and
     * onUpdateBilling rewrite the two status labels.
     */
    TextView monthly_amount, yearly_amount, offer_txt,old_purchase_msg;
    TextView restore_purchases_txt, trial_txt_mnth, trial_txt_yearly;
    RelativeLayout yearly_plan;
    LinearLayout monthly_plan;

    /**
     * Default shared preferences, read for the ads-disabled flag, the per-plan purchased flags,
     * and the stored titles, prices, micro prices and currency code.
     */
    SharedPreferences remove_ad_pref;
    /**
     * Texts built by setUpPrices for the yearly label, the monthly label and the saving badge.
     */
    String yearly, montly, offer;
    /**
     * Used to query owned subscriptions for the restore feature; onDestroy disposes it and sets it
     * to null.
     */
    IabHelper mHelper;
    RelativeLayout lay_dismiss, lay_purchase;
    LinearLayout old_purchases, new_purchases;

    /**
     * Owned subscriptions from the last query; null until GetPurchaseListAsync's background step
     * assigns it, and restorePurchases treats null like an empty list.
     */
    List<Purchase> purchasesList = null;
    ImageButton close;

    /**
     * Created only when ads are not disabled at onCreate; onPause, onResume and onDestroy repeat
     * that preference check before touching it.
     */
    private RewardedVideoAd mRewardedVideoAd ;
    /**
     * Copied from the launching intent's "showVideoAds" extra; when true, close, dismiss and back
     * lead to the watch-video dialog instead of finishing.
     */
    private boolean showVideoAds = false;
    /**
     * isloading is true from loadRewardedVideoAd until the load succeeds or fails;
     * showloadingAddialog records that the user asked to watch while loading, so the loaded
     * callback shows the ad at once.
     */
    boolean isloading = false, showloadingAddialog = false;
    /**
     * The last dialog built by showDialog, kept in a field so the ad callbacks can dismiss the
     * loading dialog when loading ends.
     */
    Dialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request has to come before setContentView, so it is made first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_premium1);
        // The product ids must be set before the billing objects below are built with them.
        SKU_PREMIUM_MONTHLY_SUBSCRIPTION = getResources().getString(R.string.sku_premium_monthly_subs);
        SKU_PREMIUM_YEARLY_SUBSCRIPTION =  getResources().getString(R.string.sku_premium_yearly_subs);

        //billing...................................

        //billing for monthly subscription
        premiumMonthlySubs = new MySubscription(PremiumActivity.this, PremiumActivity.this, SKU_PREMIUM_MONTHLY_SUBSCRIPTION,"isPMSPurchased",10213);
        // Lifecycle calls are forwarded to each billing object: onCreate here, and
        // onActivityResult and onDestroy further down.
        premiumMonthlySubs.onCreate(PremiumActivity.this);

        //billing for yearly subscription
        premiumYearlySubs = new MySubscription(PremiumActivity.this, PremiumActivity.this, SKU_PREMIUM_YEARLY_SUBSCRIPTION,"isPYSPurchased",10214);
        premiumYearlySubs.onCreate(PremiumActivity.this);

        remove_ad_pref = PreferenceManager.getDefaultSharedPreferences(PremiumActivity.this);

        // The rewarded ad is created and preloaded only for users who have not disabled ads, so it
        // can be ready when the watch-video dialog asks for it.
        if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
        }


        // The helper is built with the app's public key from resources, and debug logging is
        // turned off.
        mHelper = new IabHelper(this, getResources().getString(R.string.base64EncodedPublicKey));
        mHelper.enableDebugLogging(false);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // After a failed setup, or once onDestroy has cleared the helper, no purchase
                // query runs, so the price labels keep their layout texts and purchasesList stays
                // null.
                if (!result.isSuccess()) {
                    return;
                }

                if (mHelper == null) {
                    return;
                }
                // The query runs in the task's background step, and only after it finishes does
                // the task fill in the prices.
                new GetPurchaseListAsync().execute();
            }
        });
        // Finds the views and attaches the click handlers that the purchase, restore and dismiss
        // flows rely on.
        init();
    }

    private void init() {
        // The extra is read only when the intent carries extras; otherwise showVideoAds keeps its
        // default of false.
        if (getIntent().getExtras() != null) {
            showVideoAds = getIntent().getBooleanExtra("showVideoAds", false);
        }
        monthly_amount = findViewById(R.id.month_amount_txt);
        yearly_amount = findViewById(R.id.annual_amount_txt);
        offer_txt = findViewById(R.id.offer_txt);

        restore_purchases_txt = findViewById(R.id.txt_restorePurchase);
        trial_txt_mnth = findViewById(R.id.trial_txt_month);
        trial_txt_yearly = findViewById(R.id.trial_txt_yearly);
        old_purchase_msg = findViewById(R.id.old_purchases_msg);

        monthly_plan = findViewById(R.id.monyhly_plan_lay);
        yearly_plan = findViewById(R.id.annual_plan_lay);

        lay_dismiss = findViewById(R.id.lay_dismiss);
        lay_purchase = findViewById(R.id.lay_purchase);
        old_purchases = findViewById(R.id.lay_old_puchases);
        new_purchases = findViewById(R.id.lay_new_purchases);
        close = findViewById(R.id.btn_close);
        // Tapping a plan starts that plan's purchase through its MySubscription; the outcome
        // returns through onActivityResult and onUpdateBilling.
        monthly_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                premiumMonthlySubs.purchaseRemoveAds();
            }
        });
        yearly_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                premiumYearlySubs.purchaseRemoveAds();
            }
        });

        // Close and the dismiss area behave alike: with showVideoAds the purchase panel is hidden
        // and the watch-video dialog opens, otherwise the screen finishes with RESULT_OK.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (showVideoAds) {
                    lay_purchase.setVisibility(View.GONE);
                    remove_watermark_video_dialog();
                }
                else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        // Uses whatever purchasesList holds at tap time; a tap before the query has finished sees
        // null and gets the no-purchases dialog.
        restore_purchases_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restorePurchases(purchasesList);
            }
        });
        lay_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(showVideoAds) {
                    lay_purchase.setVisibility(View.GONE);
                    remove_watermark_video_dialog();
                }
                else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Maps a product id to the title stored under "PMS_title" or "PYS_title"; any other id yields
     * an empty string.
     */
    private String getPurchaseTitle(String IAP) {
        String title = "";
        if (IAP.equals(SKU_PREMIUM_MONTHLY_SUBSCRIPTION)) {
            title = remove_ad_pref.getString("PMS_title", "");
        }
        if (IAP.equals(SKU_PREMIUM_YEARLY_SUBSCRIPTION)) {
            title = remove_ad_pref.getString("PYS_title", "");
        }
        return title;
    }

    /**
     * Runs on GetPurchaseListAsync's background thread. Replaces purchasesList with a fresh list,
     * asks the helper for owned "subs" items into a new Inventory, and copies every purchase
     * found; a JSONException or RemoteException is only logged, so the returned list can be empty.
     */
    private List<Purchase> getPurchasesList() {

        Inventory inv = new Inventory();
        purchasesList = new ArrayList<>();
        try {
            // The boolean result is only logged and does not change what is returned.
            boolean myretval = mHelper.queryPurchases(inv, "subs");
            Log.i("queryPurchases", "" + myretval);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        List<Purchase> purchaseList = inv.getAllPurchases();
        if (purchaseList.size() > 0) {
            purchasesList.addAll(purchaseList);
        }
        return purchasesList;
    }

    /**
     * Null and empty lists both show the no-purchases dialog. Otherwise each purchase is matched
     * against the two product ids and the matching MySubscription restores itself, so a list
     * holding both plans restores both, and an unknown id is only logged.
     */
    private void restorePurchases(List<Purchase> allPurchases) {

        if (allPurchases != null) {
            if (allPurchases.size() == 0) {
                showNoPurchasesDialog();
            } else {
                for (int i = 0; i < allPurchases.size(); i++) {
                    String purchaseSüm = allPurchases.get(i).getSku();

                    if (purchaseSüm.equals(SKU_PREMIUM_MONTHLY_SUBSCRIPTION)) {
                        premiumMonthlySubs.restorePurchase();

                    }

                    if (purchaseSüm.equals(SKU_PREMIUM_YEARLY_SUBSCRIPTION)) {
                        premiumYearlySubs.restorePurchase();

                    }

                    Log.i("allPurchases", "" + allPurchases.get(i).getSku());
                }
            }
        } else {

            showNoPurchasesDialog();
        }


    }


    // Both prices are in micros.
    private void setUpPrices(long monthlyMicroPrice, long yearlyMicroPrice) {
        // The "0.00" pattern rounds to two decimals but uses the default locale's separator; where
        // that separator is a comma, Float.parseFloat below throws and the catch builds the labels
        // from stored price strings instead.
        DecimalFormat df = new DecimalFormat("0.00");
        // With the defaults 499000000 and 149000000: yearlyPrice = 499.0, monthlyPrice = 149.0.
        float yearlyPrice = (float) yearlyMicroPrice / 1000000f;
        float monthlyPrice = (float) monthlyMicroPrice / 1000000f;

        try {

            String currencyCode = remove_ad_pref.getString("PMS_currencycode", "");
            // With the defaults, 499.0 / 12 = 41.5833, which is formatted as "41.58" and parsed
            // back to 41.58, so the label shows two decimals.
            float yearlyPricePerMonth = Float.parseFloat(df.format(yearlyPrice / 12));
            // Saving of the yearly plan against paying monthly: 100 - (41.58 * 100 / 149.0) = 100
            // - 27.906 = 72.094, which Math.round turns into 72 for a "72%" badge.
            float savingPercent = 100.0f - ((yearlyPricePerMonth * 100) / monthlyPrice);
            offer = Math.round(savingPercent) + "%" + "\n" + getResources().getString(R.string.offer_off);
            // Shows the per-month equivalent, then the billed yearly amount in Float's default
            // form (499.0 prints as "499.0"); the code from "PMS_currencycode" prefixes both the
            // yearly and the monthly amounts.
            yearly = getResources().getString(R.string.then) + " " + currencyCode + " " + yearlyPricePerMonth + "/" + getResources().getString(R.string.text_month) + " " + "(" + getResources().getString(R.string.billed) + " " + currencyCode + " " + yearlyPrice + "/" + getResources().getString(R.string.text_year) + ")";

            montly = currencyCode + " " + monthlyPrice + "/" + getResources().getString(R.string.text_month);

        } catch (Exception | Error e) {
            e.printStackTrace();

            // The catch takes Errors as well as Exceptions. It builds the labels from the stored
            // price strings, using "$24.99" and "$3.99" when none are stored, and shows a generic
            // saving text instead of a percentage.
            yearly = remove_ad_pref.getString("PYS_price", "$24.99") + "/" + getResources().getString(R.string.text_year);
            montly = remove_ad_pref.getString("PMS_price", "$3.99") + "/" + getResources().getString(R.string.text_month);
            offer = getResources().getString(R.string.save_premium);

        }

        offer_txt.setText(offer);
        yearly_amount.setText(yearly);
        monthly_amount.setText(montly);


        // The purchased flags choose each status label: a bought plan says purchased in white, and
        // the other invites the user to start now or try free.
        if (remove_ad_pref.getBoolean("isPMSPurchased", false)) {
            trial_txt_mnth.setText(getResources().getString(R.string.purchased));
            trial_txt_mnth.setTextColor(getResources().getColor(R.color.colorTextWhite));
        } else {
            trial_txt_mnth.setText(getResources().getString(R.string.start_now));
            trial_txt_mnth.setTextColor(getResources().getColor(R.color.colorTheme));
        }

        if (remove_ad_pref.getBoolean("isPYSPurchased", false)) {
            trial_txt_yearly.setText(getResources().getString(R.string.purchased));
            trial_txt_yearly.setTextColor(getResources().getColor(R.color.colorTextWhite));
        } else {
            trial_txt_yearly.setText(getResources().getString(R.string.try_free));
            trial_txt_yearly.setTextColor(getResources().getColor(R.color.color_white));
        }

    }

    @Override
    protected void onPause() {
        // Same preference check as onCreate, which decides whether the ad object was created.
        if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
            mRewardedVideoAd.pause(this);
        }
        super.onPause();


    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
            mRewardedVideoAd.resume(this);
        }
        // Status labels are refreshed here only once ads are disabled, and purchased plans get
        // pink instead of the white that setUpPrices uses.
        if (remove_ad_pref.getBoolean("isAdsDisabled", false)) {

            if (remove_ad_pref.getBoolean("isPMSPurchased", false)) {
                trial_txt_mnth.setText(getResources().getString(R.string.purchased));
                trial_txt_mnth.setTextColor(getResources().getColor(R.color.colorPink));
            } else {
                trial_txt_mnth.setText(getResources().getString(R.string.start_now));
                trial_txt_mnth.setTextColor(getResources().getColor(R.color.colorTheme));
            }

            if (remove_ad_pref.getBoolean("isPYSPurchased", false)) {
                trial_txt_yearly.setText(getResources().getString(R.string.purchased));
                trial_txt_yearly.setTextColor(getResources().getColor(R.color.colorPink));
            } else {
                trial_txt_yearly.setText(getResources().getString(R.string.try_free));
                trial_txt_yearly.setTextColor(getResources().getColor(R.color.color_white));
            }
        }
    }

    /**
     * Every result is passed to both billing objects, yearly first, and super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (premiumYearlySubs != null) {
            premiumYearlySubs.onActivityResult(requestCode, resultCode, data);
        }
        if (premiumMonthlySubs != null) {
            premiumMonthlySubs.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * billing_item names the event. "MyBilling" closes the screen with RESULT_OK once ads are
     * disabled, and "MyBillingRestored" marks the restored plans and closes after a pause. Any
     * other value is ignored, and so is either event while ads stay enabled.
     */
    @Override
    public void onUpdateBilling(String billing_item) {

        if (billing_item.equals("MyBilling")) {
            if (remove_ad_pref.getBoolean("isAdsDisabled", false)) {
                setResult(RESULT_OK);
                finish();
            }

        } else if (billing_item.equals("MyBillingRestored")) {
            // Replaces the restore hint texts with the restored message and blanks the other hints
            // before relabelling the restored plans.
            if (remove_ad_pref.getBoolean("isAdsDisabled", false)) {

                ((TextView) findViewById(R.id.old_purchases_msg)).setText(getResources().getString(R.string.restored));
                ((TextView) findViewById(R.id.old_purchases_msg)).setTextColor(getResources().getColor(R.color.colorTextWhite));
                ((TextView) findViewById(R.id.clickrestore)).setText(" ");
                ((TextView) findViewById(R.id.notworking)).setText(" ");
                ((TextView) findViewById(R.id.alreadyPurchased)).setText(" ");

                if (remove_ad_pref.getBoolean("isPMSPurchased", false)) {

                    trial_txt_mnth.setText(getResources().getString(R.string.restored));
                    trial_txt_mnth.setTextColor(getResources().getColor(R.color.colorTextWhite));
                }
                if (remove_ad_pref.getBoolean("isPYSPurchased", false)) {

                    trial_txt_yearly.setText(getResources().getString(R.string.restored));
                    trial_txt_yearly.setTextColor(getResources().getColor(R.color.colorTextWhite));
                }
                ((TextView)findViewById(R.id.notworking)).postDelayed(new Runnable() {
                    // The 1000 ms delay keeps the restored labels on screen for a second before
                    // the result is set and the screen closes.
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                },1000);

            }
        }
    }


    /**
     * Back works like close and dismiss, except that without showVideoAds it finishes without
     * setting RESULT_OK.
     */
    @Override
    public void onBackPressed() {

        if (showVideoAds) {
            lay_purchase.setVisibility(View.GONE);
            remove_watermark_video_dialog();
        } else {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The ad object is destroyed under the same preference check that governed its creation in
        // onCreate.
        if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
            mRewardedVideoAd.destroy(this);
        }

        // The billing objects and the helper are torn down together. Any exception, including an
        // async operation still in progress, is only logged, and a throw from an earlier call
        // skips the later ones.
        try {
            premiumMonthlySubs.onDestroy();
            premiumYearlySubs.onDestroy();

            if (mHelper != null) {
                mHelper.dispose();
                mHelper = null;
            }

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Non-cancelable notice that no purchases were found; its OK button only closes the dialog and
     * leaves the screen open. An exception while building it is logged and nothing is shown.
     */
    private void showNoPurchasesDialog() {
        try {
            final Dialog d = new Dialog(PremiumActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setCancelable(false);
            d.setContentView(R.layout.dialog_report);
            TextView text_header = d.findViewById(R.id.text_header);
            TextView text_msg = d.findViewById(R.id.text_msg);
            text_header.setText(getResources().getString(R.string.app_name));
            text_msg.setText(getResources().getString(R.string.no_purchase_found));
            TextView btn = d.findViewById(R.id.text_report);
            btn.setText(getResources().getString(R.string.ok));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            // The dim amount and the animation style are set on the window's own attribute object
            // before show.
            WindowManager.LayoutParams params = d.getWindow().getAttributes();
            params.dimAmount = 0.8f;
            d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Selects which message showDialog builds: no connection, ad still loading, or ad failed to
     * load.
     */
    public enum ErrorDialogType {
        INTERNET,
        LOADING,
        FAILED_LOADING
    }
    /**
     * If the user is waiting in the loading dialog, the loaded ad replaces that dialog at once;
     * otherwise the ad stays ready for the next tap on watch now.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

        Log.e("log", "Ad loaded.");
        isloading = false;
        if (showloadingAddialog) {
            showloadingAddialog = false;
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }


            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }
        }

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Closing the ad ends the screen without setting a result here, so a RESULT_OK carrying the
     * reward extra from onRewarded stays in place.
     */
    @Override
    public void onRewardedVideoAdClosed() {


        finish();

    }

    /**
     * Reports the reward to the caller as RESULT_OK with the extra "isUserWatchedAds" set to true.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("isUserWatchedAds", true);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * If the user is waiting, a failed load swaps the loading dialog for the failure dialog;
     * otherwise the failure only clears isloading, and no new load is started here.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

        isloading = false;
        if (showloadingAddialog) {
            showloadingAddialog = false;
            if (dialog != null) {
                dialog.dismiss();
            }
            showDialog(ErrorDialogType.FAILED_LOADING);
        }

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
    /**
     * Shows a non-cancelable spinner, fetches owned subscriptions in the background, then on the
     * main thread reveals the new-purchases panel and the prices.
     */
    private class GetPurchaseListAsync extends AsyncTask<Void, String, List<Purchase>> {

        ProgressDialog ringProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = new ProgressDialog(PremiumActivity.this, R.style.MyAlertDialogStyle);
            ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.setIndeterminate(true);
            ringProgressDialog.show();
        }

        /**
         * getPurchasesList also stores its list in purchasesList, which is the list the restore
         * link reads.
         */
        @Override
        protected List<Purchase> doInBackground(final Void... params) {
            return getPurchasesList();
        }

        @Override
        protected void onPostExecute(List<Purchase> s) {
            super.onPostExecute(s);
            ringProgressDialog.dismiss();

            // The list passed in is not used here; the prices come from preferences, defaulting to
            // 149000000 micros monthly and 499000000 micros yearly.
            old_purchases.setVisibility(View.GONE);
            new_purchases.setVisibility(View.VISIBLE);
            long monthlyMicroPrice = remove_ad_pref.getLong("PMS_microprice", 149000000);
            long yearlyMicroPrice = remove_ad_pref.getLong("PYS_microprice", 499000000);
            setUpPrices(monthlyMicroPrice, yearlyMicroPrice);
            restore_purchases_txt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offers the video as the alternative to buying: "no thanks" closes the screen, and "watch
     * now" shows a loaded ad or explains why it cannot.
     */
    public void remove_watermark_video_dialog(){
        final Dialog dialog;
        dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(false);

        Resources resources = this.getResources();
        TextView header_text = dialog.findViewById(R.id.header_text);
        header_text.setText(resources.getString(R.string.remove_watermark));
        TextView msg = dialog.findViewById(R.id.msg);
        msg.setText(resources.getString(R.string.remove_watermark_vid_msg));
        TextView report = dialog.findViewById(R.id.yes);
        report.setText(resources.getString(R.string.no_thanks));
        TextView cancel = dialog.findViewById(R.id.no);
        cancel.setText(resources.getString(R.string.watchnow));

        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


                // If the ad is not loaded and a load is pending, the loading dialog opens and the
                // ad is flagged to show when ready. With no pending load, the message depends on
                // connectivity: load failure when online, no internet when offline.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {

                    if (isloading) {
                        showDialog(ErrorDialogType.LOADING);
                        showloadingAddialog = true;
                    } else {
                        if (isNetworkAvailable()) {
                            showDialog(ErrorDialogType.FAILED_LOADING);

                        } else {
                            showDialog(ErrorDialogType.INTERNET);

                        }
                    }
                }

            }
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.8f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }
    /**
     * Builds the message dialog for one ErrorDialogType and keeps it in the dialog field; in every
     * case its one visible button finishes the screen.
     */
    private void showDialog(ErrorDialogType type) {
        dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(false);
        // The window parameters are copied, widened to full width and dimmed at 0.7, but applied
        // only after show.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView header_text = dialog.findViewById(R.id.header_text);
        RelativeLayout header_rel = dialog.findViewById(R.id.header_rel);
        TextView msg = dialog.findViewById(R.id.msg);
        TextView report = dialog.findViewById(R.id.yes);
        TextView cancel = dialog.findViewById(R.id.no);
        Resources resources = this.getResources();
        cancel.setText(resources.getString(R.string.ok));

        if (type == ErrorDialogType.INTERNET) {
            header_text.setText(resources.getString(R.string.no_internet));
            msg.setText(getResources().getString(R.string.check_internet));
            report.setVisibility(View.GONE);
        } else if (type == ErrorDialogType.LOADING) {
            header_text.setText(resources.getString(R.string.txt_loading_ad));
            msg.setText(getResources().getString(R.string.txt_loading_ad_des));
            report.setVisibility(View.GONE);
            cancel.setText(resources.getString(R.string.cancel));
        } else if (type == ErrorDialogType.FAILED_LOADING) {
            header_text.setText(resources.getString(R.string.txt_failedloading_ad));
            msg.setText(getResources().getString(R.string.txt_failedloading_ad_des));
            report.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        wmlp.dimAmount = 0.7f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        // Applied after show, with dim-behind added, so the shown dialog takes the full-width
        // layout and the 0.7 dim.
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }
    /**
     * Marks a load as pending before requesting the ad with the unit id from resources; the loaded
     * and failed callbacks clear the mark.
     */
    private void loadRewardedVideoAd() {
        isloading = true;
        mRewardedVideoAd.loadAd(getResources().getString(R.string.video_ad_unit_id),
                new AdRequest.Builder().build());
    }
    /**
     * Returns true only when an active network exists and reports that it is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
