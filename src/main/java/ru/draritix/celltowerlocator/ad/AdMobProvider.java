/*
 * Manages one Google Mobile Ads banner inside a caller's RelativeLayout. createView attaches the
 * banner; show toggles the container and, when it is made visible, schedules an ad load after the
 * given delay, which a later show(false) cancels by flipping a flag. The lifecycle calls are
 * passed to the banner once it exists.
 */
package ru.draritix.celltowerlocator.ad;

import android.content.Context;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Google Mobile Ads banner: created in the given container with the unit id, shown or hidden after
 * a delay.
 */
public class AdMobProvider implements AdProvider {

    public static final int BANNER = 0;

    private final Context mContext;
    private AdView mBannerAdView;
    private RelativeLayout mRelativeLayout;
    /**
     * True once a delayed load has run; while it is true, further show(true) calls queue no new
     * load.
     */
    private boolean isShown = false;
    /**
     * Starts true so no delayed request fires before the first show(true).
     */
    private boolean isCanceled = true;

    public AdMobProvider(Context context) {
        mContext = context;
    }

    @Override
    public void createView(RelativeLayout v, String bannerHash, int adSelector) {
        mRelativeLayout = v;
        // Only the first call builds and attaches the banner; later calls just change which
        // container show toggles.
        if (mBannerAdView == null) {
            mBannerAdView = new AdView(mContext);
            mBannerAdView.setAdSize(AdSize.BANNER);
            mBannerAdView.setAdUnitId(bannerHash);
            RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRelativeLayout.addView(mBannerAdView, lParam);
        }
    }

    @Override
    public void show(boolean visible, Location location, long delay) {
        // Set first, so a load that is already posted sees the new value when it runs.
        isCanceled = !visible;
        if (mRelativeLayout != null) {
            mRelativeLayout.setVisibility(visible ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
            mRelativeLayout.setEnabled(visible);
        }
        if (mBannerAdView == null || !visible) {
            isShown = false;
        } else if (!isShown) {
            // Posted to the banner view, so the load runs on the UI thread after delay
            // milliseconds.
            mBannerAdView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isCanceled) {
                        mBannerAdView.loadAd(new AdRequest.Builder().build());
                        isShown = true;
                    }
                }
            }, delay);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        if (mBannerAdView != null) mBannerAdView.resume();
    }

    @Override
    public void onPause() {
        if (mBannerAdView != null) mBannerAdView.pause();
    }

    @Override
    public void onDestroy() {
        if (mBannerAdView != null) mBannerAdView.destroy();
    }
}
