package biz.rennefen.ads_sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Future;

/**
 * Loads Native Ads
 */
public final class NativeAdLoader {

  private static String TAG = "NativeAdLoader";

  /**
   * Both siteId and hash must be non-empty before loadAd. Each setter rejects empty input and
   * keeps the previous value.
   */
  private String siteId;
  private String hash;
  private AdListener adListener;
  private Context context;
  private Map<String, String> additionalParams;
  private Future<?> loadingFuture;
  private AdRequest adRequest;
  private List<NativeAd> loadedAds;
  /**
   * A successful response replaces any earlier ads. loadingFuture is cleared before the listener
   * runs, so isLoading() is already false inside onAdLoaded.
   */
  private AdCallback<ArrayList<NativeAd>> callback = new AdCallback<ArrayList<NativeAd>>() {
    @Override public void onFailure(int errorCode, String msg) {
      LogUtil.e(TAG, msg);
      loadingFuture = null;
      notifyFailed(errorCode);
    }

    @Override public void onSuccess(ArrayList<NativeAd> nativeAds) {
      LogUtil.d(TAG, "onAdLoaded()");
      loadedAds = nativeAds;
      loadingFuture = null;
      if (adListener != null) {
        adListener.onAdLoaded();
      }
    }
  };

  /**
   * Creates Native Ads Loader
   */
  public NativeAdLoader(Context context) {
    // Keeps the application context so the loader does not retain the Activity or view context
    // passed in.
    this.context = context.getApplicationContext();
    additionalParams = new HashMap<>(1);
    // Default extra parameter "type" with value "0". setAdditionalParams replaces the whole map,
    // so this entry is dropped unless the new map includes it.
    additionalParams.put("type", String.valueOf(0));
  }

  /**
   * Leaves loadingFuture alone, so a validation failure in loadAd or the setters keeps a pending
   * request; the request's own failure clears it before notifying.
   */
  private void notifyFailed(int errorCode) {
    if (adListener != null) {
      adListener.onAdFailedToLoad(errorCode);
    }
  }

  private void requestAd() {
    LogUtil.d(TAG, "load()");
    // The returned future is what isLoading() and cancelLoad() act on.
    loadingFuture = RennefenSDK.getInstance()
        .submitAdRequest(callback, new PlacementAdRequest(adRequest, siteId, hash, additionalParams,
            2));
  }

  void setAdditionalParams(Map<String, String> additionalParams) {
    this.additionalParams = additionalParams;
  }

  boolean isConfigured() {
    return (!TextUtils.isEmpty(siteId)) && (!TextUtils.isEmpty(hash));
  }

  /**
   * Cancell current loading ad request.
   */
  public void cancelLoad() {
    // Already-loaded ads are kept; only the pending request is dropped.
    RennefenSDK.cancelFuture(loadingFuture);
    loadingFuture = null;
  }

  /**
   * Get App's Hash
   */
  public String getHash() {
    return hash;
  }

  /**
   * Returns loaded Native Ad.
   * If few ads have been loaded you can get random one including this.
   *
   * @return Loaded ad object
   * @see #getLoadedAdsList()
   */
  public NativeAd getLoadedAd() {
    LogUtil.d(TAG, "getLoadedAd()");
    // When nothing is loaded, the listener gets failure code 4 and null is returned.
    if (!isLoaded()) {
      notifyFailed(4);
      LogUtil.e(TAG, "Native ad hasn't been loaded yet!");
      return null;
    }
    int adsCount = loadedAds.size();
    if (adsCount == 1) {
      return loadedAds.get(0);
    }
    // A fresh random pick on every call, so two calls can return different ads from the same
    // batch.
    return loadedAds.get(new Random().nextInt(adsCount));
  }

  /**
   * Returns List of loaded Native Ads objects.
   * If only one ad has been loaded, list contains only one item.
   * If multiple ads has been loaded then returned Native Ad is random one
   * from this list.
   *
   * @return Loaded ads list
   * @see #getLoadedAd()
   * @see #isLoaded()
   */
  public List<NativeAd> getLoadedAdsList() {
    // Null before the first successful load. Returns the stored list, not a copy.
    return loadedAds;
  }

  /**
   * Get App's Site Id
   */
  public String getSiteId() {
    return siteId;
  }

  /**
   * Returns <code>true</code> if an ad has been loaded without any error.
   * Otherwise <code>false</code> is returned.
   *
   * @return Has loaded ad?
   * @see #cancelLoad()
   */
  public boolean isLoaded() {
    // An empty successful response counts as not loaded.
    return (loadedAds != null) && (!loadedAds.isEmpty());
  }

  /**
   * Returns <code>true</code> if an ad request has been made and loading ad is
   * still in progress.
   *
   * @return Is loading ad?
   * @see #cancelLoad()
   * @see #loadAd(AdRequest)
   */
  public boolean isLoading() {
    return loadingFuture != null;
  }

  /**
   * Sends Ad Request for Native Ad.
   *
   * @see #cancelLoad()
   * @see #isLoading()
   * @see #getLoadedAd()
   */
  public void loadAd(AdRequest adRequest) {
    LogUtil.d(TAG, "loadAd()");
    // Checks run in this order. Each failure reports code 4 and leaves previously loaded ads
    // untouched.
    if (RennefenSDK.getInstance() == null) {
      notifyFailed(4);
      LogUtil.e(TAG, "Can't make Ad Request. Did you forget to initialize RennefenSDK?");
      return;
    }

    if (adRequest == null) {
      notifyFailed(4);
      LogUtil.e(TAG, "AdRequest can't be null!");
      return;
    }
    if (TextUtils.isEmpty(siteId)) {
      notifyFailed(4);
      LogUtil.e(TAG, "You have to set up Site Id before making ad requests!");
      return;
    }
    if (TextUtils.isEmpty(hash)) {
      notifyFailed(4);
      LogUtil.e(TAG, "You have to set up unique Hash before making ad requests!");
      return;
    }
    // A second call while a request is pending does not start another one.
    if (this.isLoading()) {
      notifyFailed(4);
      LogUtil.e(TAG, "You are already loading content!");
      return;
    }
    this.adRequest = adRequest;
    requestAd();
  }

  /**
   * Removes Ad Listener from this loader
   */
  public void removeAdListener() {
    adListener = null;
  }

  /**
   * Listeners implementation for callbacks
   *
   * @see AdListener
   */
  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  /**
   * Sets App's Hash
   *
   * @param hash App's Hash
   */
  public void setHash(String hash) {
    LogUtil.d(TAG, "setHash()");
    // Empty or null input keeps the previous hash and reports code 4 to the listener.
    if (TextUtils.isEmpty(hash)) {
      LogUtil.e(TAG, "Hash can't be empty or null!");
      notifyFailed(4);
      return;
    }
    this.hash = hash;
  }

  /**
   * Set App Site Id.
   *
   * @param siteId App's Site Id
   */
  public void setSiteId(String siteId) {
    LogUtil.d(TAG, "setSiteId()");
    if (TextUtils.isEmpty(siteId)) {
      LogUtil.e(TAG, "Site Id can't be empty or null!");
      notifyFailed(4);
      return;
    }
    this.siteId = siteId;
  }
}
