/*
 * Keeps the set of in-app products the user owns. The constructor connects to the billing client;
 * on a successful setup it queries in-app purchases, and both that reply and live purchase updates
 * pass through onPurchasesUpdated, which rebuilds the set and reports to the owning activity.
 * isLicensed reads the static set, so it returns false until the first successful fetch.
 */
package ru.draritix.celltowerlocator.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ru.draritix.celltowerlocator.MainActivity;

/**
 * Connects to the billing client, fetches the user's purchases and keeps the owned SKUs for
 * isLicensed.
 */
public class BillingManager6 implements PurchasesUpdatedListener {

    private static final String TAG = BillingManager6.class.getSimpleName();

    /**
     * Static so isLicensed needs no instance; a concurrent set allows reads while a callback
     * rebuilds it.
     */
    private static final Set<String> sOwnedSkus = ConcurrentHashMap.newKeySet();

    private final BillingProvider mBillingProvider;
    private final BillingClient mBillingClient;

    public BillingManager6(MainActivity activity) {
        mBillingProvider = activity;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                } else {
                    // A failed setup still notifies the activity, with false, so it hears an
                    // outcome either way.
                    mBillingProvider.onBillingPurchasesFetched(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "billing service disconnected");
            }
        });
    }

    private void queryPurchases() {
        mBillingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // Routes the query result through the same path as updates pushed by the client.
                onPurchasesUpdated(billingResult, purchases);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null list counts as failure and leaves the previous set untouched.
        boolean isOk = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null;
        if (isOk) {
            sOwnedSkus.clear();
            for (Purchase purchase : purchases) {
                // Pending purchases are skipped, so only completed ones grant a product.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    sOwnedSkus.addAll(purchase.getProducts());
                }
            }
        }
        mBillingProvider.onBillingPurchasesFetched(isOk);
    }

    public static boolean isLicensed(String sku) {
        return sOwnedSkus.contains(sku);
    }

    public void destroy() {
        mBillingClient.endConnection();
    }
}
