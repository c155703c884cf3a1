/*
 * Stand-in for Google Play Billing (com.android.billingclient is not served here). It connects at
 * once and answers unpaid: the store it stands for owns no purchases.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
