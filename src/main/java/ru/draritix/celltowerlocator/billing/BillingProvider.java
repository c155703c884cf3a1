package ru.draritix.celltowerlocator.billing;

/**
 * The screen that owns a BillingManager6 and hears when its purchases are known.
 */
public interface BillingProvider {

    BillingManager6 getBillingManager();

    void onBillingPurchasesFetched(boolean bResult);
}
