/*
 * Stand-in for Google Play Billing (com.android.billingclient is not served here). It connects at
 * once and answers unpaid: the store it stands for owns no purchases.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
