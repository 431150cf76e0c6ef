// Stand-in for the store's billing client. The store's billing service is not to be had here, so
// the helper talks to a Store: the one it has sells nothing and holds no purchases, so setup
// succeeds, every query finds nothing and every purchase flow ends in failure.
package com.torrolin.videoquotes.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import org.json.JSONException;

import java.util.Collections;
import java.util.List;

public class IabHelper {

    /** The billing service the helper asks. */
    public interface Store {
        /** The purchase the user completed, or null when none was made. */
        Purchase purchase(String sku, String itemType, String developerPayload);

        List<Purchase> purchases(String itemType);
    }

    /** The store that sells nothing; test code of this package may hand in another. */
    static Store store = new Store() {
        @Override
        public Purchase purchase(String sku, String itemType, String developerPayload) {
            return null;
        }

        @Override
        public List<Purchase> purchases(String itemType) {
            return Collections.emptyList();
        }
    };

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
    }

    public boolean queryPurchases(Inventory inv, String itemType) throws JSONException, RemoteException {
        for (Purchase purchase : store.purchases(itemType)) {
            inv.addPurchase(purchase);
        }
        return true;
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        Purchase purchase = store.purchase(sku, "subs", extraData);
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(false, "Purchase not completed."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(true, "Success"), purchase);
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        Inventory inv = new Inventory();
        try {
            queryPurchases(inv, "subs");
        } catch (JSONException | RemoteException e) {
            listener.onQueryInventoryFinished(new IabResult(false, e.toString()), inv);
            return;
        }
        listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), inv);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        listener.onConsumeFinished(purchase, new IabResult(true, "Successful consume of sku " + purchase.getSku()));
    }

    /** The flow ends inside launchSubscriptionPurchaseFlow, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
    }
}
