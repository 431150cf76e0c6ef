/*
 * Wraps IabHelper to sell one ad-removal subscription and record it in the default shared
 * preferences. The caller constructs it, calls onCreate(context) to create the helper and start
 * setup, then calls purchaseRemoveAds and forwards the activity's onActivityResult so the helper
 * can finish the flow. A successful purchase of the matching SKU, or restorePurchase, writes both
 * preference flags and notifies BillingUpdateInterface. onDestroy disposes of the helper and sets
 * it to null, after which the purchase listener and onActivityResult return early.
 */
package com.torrolin.videoquotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torrolin.videoquotes.util.IabHelper;
import com.torrolin.videoquotes.util.IabResult;
import com.torrolin.videoquotes.util.Inventory;
import com.torrolin.videoquotes.util.Purchase;

public class MySubscription {
    Activity activity;
    private SharedPreferences preferences;
    private String TAG = "Audio Extractor";
    private String SKU_SUBSCRIPTION = "";
    private IabHelper mHelper;
    /**
     * Replaced by the constructor argument and passed to launchSubscriptionPurchaseFlow.
     */
    private int RC_REQUEST = 10211;
    private String payload = "ANY_PAYLOAD_STRING";
    /**
     * Caller-supplied preference key that removeAds sets to true alongside "isAdsDisabled".
     */
    private String subs_isAdsDisabled = "";
    private BillingUpdateInterface billingUpdateInterface;

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result,
                                                  Purchase purchase) {
                    Log.d(TAG, "Purchase finished: " + result + ", purchase: "
                            + purchase);
                    // mHelper is null after onDestroy, so a result that arrives after disposal is
                    // ignored.
                    if (mHelper == null) return;

                    if (result.isFailure()) {
                        complain("Error purchasing: " + result);
                        return;
                    }
                    if (!verifyDeveloperPayload(purchase)) {
                        complain("Error purchasing. Authenticity verification failed.");
                        return;
                    }

                    Log.d(TAG, "Purchase successful.");
                    // Only a purchase of the configured SKU removes ads and fires the "MyBilling"
                    // callback; any other SKU is just logged as successful.
                    if (purchase.getSku().equals(SKU_SUBSCRIPTION)) {
                        removeAds();
                        billingUpdateInterface.onUpdateBilling("MyBilling");
                    }
                }
            };

    public MySubscription(Activity context, BillingUpdateInterface billingUpdateInterface, String SKU_subscription, String subs_isAdsDisabled, int RC_REQUEST) {
        activity = context;
        this.billingUpdateInterface = billingUpdateInterface;
        SKU_SUBSCRIPTION = SKU_subscription;
        this.subs_isAdsDisabled = subs_isAdsDisabled;
        this.RC_REQUEST = RC_REQUEST;
    }

    public void onCreate(Context context) {
        // removeAds reads preferences, so onCreate must run before a purchase finishes or
        // restorePurchase is called.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(activity, context.getResources().getString(R.string.base64EncodedPublicKey));
        mHelper.enableDebugLogging(false);

        Log.d(TAG, "Starting setup.");
        // Setup runs asynchronously and its listener only logs, so a failed setup produces no
        // callback to the caller.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    return;
                }

                if (mHelper == null) return;
                Log.d(TAG, "Setup successful. Querying inventory.");
            }
        });
    }

    public void purchaseRemoveAds() {
        // Posted to the UI thread so that it can be called from any thread; every exception from
        // starting the flow is printed and swallowed, leaving the caller with no callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mHelper.launchSubscriptionPurchaseFlow(activity, SKU_SUBSCRIPTION, RC_REQUEST,
                            mPurchaseFinishedListener, payload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void consume() {
        try {
            // Queries owned items and, if a purchase of the configured SKU exists, consumes it;
            // the consume result is only logged.
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    Purchase purchase = inventory.getPurchase(SKU_SUBSCRIPTION);
                    if (purchase != null && verifyDeveloperPayload(purchase)) {
                        Log.d(TAG, "We have gas. Consuming it.");
                        try {
                            mHelper.consumeAsync(inventory.getPurchase(SKU_SUBSCRIPTION),
                                    new IabHelper.OnConsumeFinishedListener() {
                                        @Override
                                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                                            Log.e("Consume", "Comsumed: " + result);
                                        }
                                    });
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            complain("Error consuming gas. Another async operation in progress.");
                            Log.e("Consume", " Consume Error: " + e);
                        }
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            Log.e("Consume", "Error: " + e);
        }
    }


    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // After onDestroy, the result is reported as handled.
        if (mHelper == null) return true;

        // false means the helper did not take the result, and the activity should process it
        // itself.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            return false;
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
        return true;
    }


    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;

    }

    private void removeAds() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isAdsDisabled", true);
        editor.putBoolean(subs_isAdsDisabled, true);
        // commit() writes synchronously, so the flags are visible to later reads such as
        // GalleryActivity's onResume check.
        editor.commit();
    }

    public void onDestroy() throws IabHelper.IabAsyncInProgressException {
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            // Setting mHelper to null after dispose is what the null checks in the purchase
            // listener and onActivityResult rely on.
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Errors are only logged, never shown to the user.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
    }

    /**
     * Building and showing the dialog is posted to the UI thread, so this can be called from any
     * thread.
     */
    void alert(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder bld = new AlertDialog.Builder(activity);
                bld.setMessage(message);
                bld.setNeutralButton("OK", null);
                Log.d(TAG, "Showing alert dialog: " + message);
                bld.create().show();
            }
        });
    }

    /**
     * Grants ad removal locally without asking the billing service, then fires the
     * "MyBillingRestored" callback.
     */
    public void restorePurchase() {
        removeAds();
        billingUpdateInterface.onUpdateBilling("MyBillingRestored");
    }
}
