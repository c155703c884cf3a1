/*
 * Stand-in for Google Play Billing (com.android.billingclient is not served here). It connects at
 * once and answers unpaid: the store it stands for owns no purchases.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int SERVICE_DISCONNECTED = -1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * What the store owns for this user: nothing.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    private boolean isReady;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        /**
         * The listener is ignored, so onPurchasesUpdated is never called, unlike the real client.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }


    /**
     * Setup always reports OK and a disconnection is never reported, unlike the real client, which
     * can fail to connect or lose its service.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                isReady = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        isReady = false;
    }

    public void queryPurchasesAsync(String productType, final PurchasesResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isReady) {
                    listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<Purchase>());
                } else {
                    listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(mPurchases));
                }
            }
        });
    }
}
