package biz.rennefen.ads_sdk;

/**
 * All callbacks are empty, so a subclass overrides only the ones it needs. Error codes are plain
 * ints passed to onAdFailedToLoad.
 */
@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public abstract class AdListener {
    /**
     * Error code: internal error.
     */
    public static final int ERROR_INTERNAL = 3;
    /**
     * Error code: Invalid request.
     */
    public static final int ERROR_BAD_REQUEST = 1;
    /**
     * Error code: Network error.
     */
    public static final int ERROR_NETWORK = 0;
    /**
     * Error code: No ads returned.
     */
    public static final int ERROR_NO_ADS_AVAILABLE = 2;

    /**
     * Called when the Ad is shown
     */
    public void onAdShown() {
    }

    /**
     * Called when the ad is clicked
     */
    public void onAdClicked() {
    }

    /**
     * Called when the Ad is hidden from screen
     */
    public void onAdClosed() {
    }


    /**
     * Called when an ad is loaded.
     */
    public void onAdLoaded() {
    }

    /**
     * Called when an ad request failed.
     *
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}
