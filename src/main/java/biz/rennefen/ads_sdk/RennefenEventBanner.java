/*
 * Adapts the SDK's AdView to the Google Mobile Ads custom-event banner interface. requestBannerAd
 * creates a fresh AdView with load-only-if-shown turned off. It forwards the view's listener
 * callbacks to the mediation listener and reads siteId and hash from the JSON server parameter
 * string. onDestroy later acts on the most recently created view.
 */
package biz.rennefen.ads_sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.PinkiePie;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RennefenEventBanner implements CustomEventBanner {
    /**
     * Replaced on every requestBannerAd call; null until the first one.
     */
    private AdView adView;
    @Override
    public void onDestroy() {
        if (adView != null) {
            // This method is protected on AdView and is reachable here because both classes share
            // a package.
            adView.onDetachedFromWindow();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestBannerAd(final Context context,
                                final CustomEventBannerListener listener,
                                String serverParams, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {

        adView = new AdView(context);
        adView.setLoadOnlyIfShown(false);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Maps SDK events onto mediation callbacks. onAdShown is reported as onAdOpened, and
        // onAdLoaded hands the AdView itself to the mediation listener as the banner to display.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.d(getClass().getSimpleName(), "fail");
                listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                LogUtil.d(getClass().getSimpleName(), "load");
                listener.onAdLoaded(adView);
            }

            @Override
            public void onAdShown() {
                listener.onAdOpened();
            }
        });
        try {
            // optString returns an empty string for a missing key, so an absent siteId or hash
            // reaches the AdView as empty, and AdView.loadAd refuses to load with an empty site id
            // or hash.
            JSONObject jo = new JSONObject(serverParams);
            adView.setSiteId(jo.optString("siteId"));
            adView.setHash(jo.optString("hash"));
            LogUtil.d(getClass().getSimpleName(), jo.optString("siteId"));
            new AdRequest.Builder().build();
            PinkiePie.DianePie();

        } catch (JSONException e) {
            // Malformed parameters are logged and reported to mediation as an invalid request.
            Log.e(getClass().getSimpleName(),"ServerString format error", e );
            listener.onAdFailedToLoad(com.google.android.gms.ads.AdRequest.ERROR_CODE_INVALID_REQUEST);
        }

    }
}
