/*
 * Loads and shows one interstitial ad at a time by picking between two back ends: a direct
 * placement ad when a placement key is set, otherwise a native ad. The native ad also serves as a
 * fallback when the placement ad reports a failure. Callers set the site id and hash, which are
 * required on both paths, optionally the placement key and the auto-show flag, then call loadAd
 * and later show. The inner listener is the only listener given to the back ends; it forwards
 * events to the caller's listener and clears adRequest, which doubles as the busy marker that
 * blocks a second loadAd.
 */
package biz.rennefen.ads_sdk;

import android.content.Context;
import android.text.TextUtils;

import com.PinkiePie;

public final class InterstitialAd {
    private static String logTag = "InterstitialAd";

    private Context context;
    private String siteId;
    private String placementKey;
    private String hash;
    private boolean autoShow;
    private AdListener adListener;

    /**
     * Non-null from a successful loadAd until the ad is closed or both back ends fail; loadAd
     * refuses new requests meanwhile.
     */
    private AdRequest adRequest;
    private InterstitialEpomAd epomAd;
    private InterstitialNativeAd nativeAd;

    /**
     * Which back end is active: 0 for the placement ad, 1 for the native ad, -1 for none;
     * isLoaded, isLoading and show switch on it.
     */
    private int adType = -1;

    private AdListener internalListener = new AdListener() {
        @Override
        public void onAdClosed() {
            // The ad was shown and closed, so a new request may start.
            adRequest = null;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdClicked() {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // A failure on the placement path keeps adRequest and retries the same request through
            // the native ad; a failure with any other adType ends the attempt, resets every field
            // and only then reaches the caller.
            if (adType == 0) {
                // InterstitialEpomAd failed to load. Start InterstitialNativeAd
                epomAd = null;
                startNativeAd();
            } else {
                // We didn't get any ads
                epomAd = null;
                nativeAd = null;
                adType = -1;
                adRequest = null;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }
        }

        @Override
        public void onAdLoaded() {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }

        @Override
        public void onAdShown() {
            if (adListener != null) {
                adListener.onAdShown();
            }
        }
    };

    public InterstitialAd(Context context) {
        this.context = context.getApplicationContext();
    }

    private void startEpomAd() {
        adType = 0;
        epomAd = new InterstitialEpomAd(context);
        epomAd.setAdListener(internalListener);
        epomAd.setPlacementKey(placementKey);
        epomAd.setAutoShow(autoShow);
        epomAd.loadAd(adRequest);
    }

    /**
     * Replaces any previous native ad and wires it to the same internal listener, so its events
     * arrive with adType already 1.
     */
    private void startNativeAd() {
        adType = 1;
        nativeAd = new InterstitialNativeAd(context);
        nativeAd.setAdListener(internalListener);
        nativeAd.setSiteId(siteId);
        nativeAd.setHash(hash);
        nativeAd.setAutoShow(autoShow);
        InterstitialNativeAd ad = this.nativeAd;
        AdRequest request = this.adRequest;
        PinkiePie.DianePie();
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public boolean isLoaded() {
        switch (adType) {
            case 0:
                return epomAd.isLoaded();
            case 1:
                return nativeAd.isLoaded();
        }

        return false;
    }

    public boolean isLoading() {
        switch (adType) {
            case 0:
                return epomAd.isLoading();
            case 1:
                return nativeAd.isLoading();
        }

        return false;
    }

    /**
     * Each guard logs and returns without calling the listener, so a rejected call produces no
     * callback.
     */
    public void loadAd(AdRequest adRequest) {
        if (RennefenSDK.getInstance() == null) {
            LogUtil.e(logTag, "Can't make Ad Request. Did you forget to initialize RennefenSDK?");
            return;
        }

        if (adRequest == null) {
            LogUtil.e(logTag, "AdRequest can't be null!");
            return;
        }

        if (this.adRequest != null) {
            LogUtil.e(logTag, "You already have loaded ad, which you haven't displayed yet. Please, display it before requesting new ad!");
            return;
        }

        // Site id and hash are checked even when a placement key will route the request to the
        // placement ad, since the native fallback needs them.
        if (TextUtils.isEmpty(siteId) || TextUtils.isEmpty(hash)) {
            LogUtil.e(logTag, "Can't load the ad. Did you forget to set up site id or hash?");
            return;
        }

        this.adRequest = adRequest;

        if (!TextUtils.isEmpty(placementKey)) // start direct placement loading
        {
            startEpomAd();
        } else {
            startNativeAd();
        }
    }

    public void removeAdListener() {
        adListener = null;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setPlacementKey(String placementKey) {
        this.placementKey = placementKey;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * Only the active back end is shown; with adType -1, isLoaded returns false and nothing
     * happens.
     */
    public void show() {
        if (!isLoaded()) {
            LogUtil.e(logTag, "Ad data hasn't been ready yet!");
            return;
        }

        switch (adType) {
            case 0:
                epomAd.show();
                break;
            case 1:
                nativeAd.show();
                break;
        }
    }
}
