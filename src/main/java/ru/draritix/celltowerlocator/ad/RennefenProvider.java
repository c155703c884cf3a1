/*
 * Wraps a Rennefen banner behind the AdProvider interface. The constructor initializes the SDK,
 * and createView stores the host layout; for either banner selector it adds a single AdView to
 * that layout. Later, show toggles the layout and schedules a delayed task on that AdView.
 * createView must run before show, since show does nothing for a banner until mBannerAdView
 * exists. isShown and isCanceled are shared between show and the posted Runnable.
 */
package ru.draritix.celltowerlocator.ad;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import biz.rennefen.ads_sdk.AdListener;
import biz.rennefen.ads_sdk.AdRequest;
import biz.rennefen.ads_sdk.AdView;
import biz.rennefen.ads_sdk.RennefenSDK;

import com.PinkiePie;

import ru.draritix.celltowerlocator.R;

public class RennefenProvider implements AdProvider {

    private final String TAG = getClass().getSimpleName();
    public static final String SITE_ID = "YOUR_RENNEFEN_SITE_ID";
    public static final String HASH = "YOUR_RENNEFEN_HASH";

    private Context mContext;
    /**
     * Set true only inside the delayed task and reset by show(false), so show(true) calls made
     * after the task has run post nothing new.
     */
    private boolean isShown = false;
    /**
     * Starts true and always holds the inverse of the last visible flag passed to show; the
     * delayed task rereads it when it fires.
     */
    private boolean isCanceled = true;

    private static final int HEIGHT = 50;
    private AdView mBannerAdView;

    private RelativeLayout mRelativeLayout;
    private FrameLayout mFrameLayout;

    private int mAdSelector;
    public static final int BANNER = 0;
    public static final int SMART_BANNER = 1;
    public static final int NATIVE = 2;

    public static final String PLACEMENT_KEY = "placement_key";

    public RennefenProvider(Context context) {
        mContext = context;
        RennefenSDK.initialize(mContext);
    }

    private void createBannerView(String bannerHash, RelativeLayout.LayoutParams lParam, int adSelector) {

        // A second createView call keeps the first AdView, ignoring the new hash and layout
        // params.
        if (mBannerAdView == null) {
            mBannerAdView = new AdView(mContext);
            mBannerAdView.setSiteId(SITE_ID);
            mBannerAdView.setHash(bannerHash);
            mBannerAdView.setRotationInterval(20);

            mRelativeLayout.addView(mBannerAdView, lParam);

            // Every callback only logs, at error level, after calling the base implementation.
            mBannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.e(TAG, "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e(TAG, "onAdFailedToLoad: AdListener error code = " + errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e(TAG, "onAdLoaded");
                }

                @Override
                public void onAdShown() {
                    super.onAdShown();
                    Log.e(TAG, "onAdShown");
                }
            });
        }
    }

    @Override
    public void show(boolean visible, Location location, long delay) {

        isCanceled = !visible;
        if (mRelativeLayout != null) {
            mRelativeLayout.setVisibility((visible) ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
            mRelativeLayout.setEnabled(visible);
        }

        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // NATIVE and any other selector match no case, so for them show only changes the layout's
        // visibility.
        switch (mAdSelector) {
            case BANNER:
            case SMART_BANNER:
                // A hide request, or a show before createView built the banner, clears isShown so
                // the next visible call can schedule again.
                if ((mBannerAdView == null) || !visible) {
                    this.isShown = false;
                    break;
                } else if (!isShown) {
                    // Example: show(true, loc, 3000) posts this task, then show(false, loc, 0) at
                    // 1000 ms sets isCanceled, so at 3000 ms run() skips and isShown stays false.
                    mBannerAdView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCanceled) {
                                AdView view = mBannerAdView;
                                adRequestBuilder.build();
                                PinkiePie.DianePie();
                                isShown = true;
                            }
                        }
                    }, delay);
                }
                break;
        }
    }

    @Override
    public void createView(RelativeLayout v, String bannerHash, int adSelector) {
        mAdSelector = adSelector;
        mRelativeLayout = v;
        mFrameLayout = mRelativeLayout.findViewById(R.id.adFrameLayout);

        // Full parent width and wrapped height, centered in the host RelativeLayout.
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        switch (mAdSelector) {
            case BANNER:
            case SMART_BANNER:
                createBannerView(bannerHash, lParam, adSelector);
                break;
        }
    }

    /**
     * The lifecycle hooks are empty, so the AdView is neither paused, resumed nor released here.
     */
    @Override
    public void onStart() {
    }
    @Override
    public void onResume() {
    }
    @Override
    public void onPause() {
    }
    @Override
    public void onDestroy() {
    }
}
