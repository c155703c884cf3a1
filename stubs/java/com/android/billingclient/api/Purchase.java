/*
 * Stand-in for Google Play Billing (com.android.billingclient is not served here). It connects at
 * once and answers unpaid: the store it stands for owns no purchases.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase, read from the JSON the store signs: productIds and purchaseState (1 purchased).
 */
public final class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final JSONObject mJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = mJson.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.optString(i));
        }
        return products;
    }

    public int getPurchaseState() {
        return mJson.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }
}
