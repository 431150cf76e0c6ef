package com.torrolin.videoquotes;

/**
 * Told by MySubscription when a plan was bought ("MyBilling") or restored ("MyBillingRestored").
 */
public interface BillingUpdateInterface {
    void onUpdateBilling(String billing_item);
}
