/*
 * Shows one native ad banner as this ViewGroup's single child and refreshes it on a timer. loadAd
 * stores the request, and once the view is visible requestAd runs. The loader's listener then
 * hands the ad to onNativeAdLoaded, which downloads the icon; onBitmapLoaded passes the icon to
 * the SDK's cache step, and onBitmapBlurred stores the background and calls showAd. showAd builds
 * the child, calls requestAd on the executor after rotationInterval seconds, and every 5 s swaps
 * the content block with the description on the main handler. Hiding or detaching cancels the
 * pending load, swap and update, and SavedState carries the ad and bitmaps across recreation.
 */
package biz.rennefen.ads_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import biz.rennefen.ads_sdk.BitmapTask.BitmapResult;

import com.PinkiePie;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class AdNativeView extends ViewGroup {

    private static String LOG_TAG = "AdNativeView";

    /**
     * This single thread runs only the rotation timer, so requestAd from it runs off the main
     * thread. It ends when idle, so a detached or discarded view keeps no thread alive.
     */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    /**
     * Set when an update is scheduled and reset to 0 on a load failure; it is saved and restored
     * with the view state.
     */
    private long lastUpdateTime = 0;

    private Handler handler;

    /**
     * Non-null exactly while a swap is posted; scheduleSwitch checks it so a second swap is never
     * posted alongside.
     */
    private Runnable switchRunnable;

    private NativeAdLoader adLoader;
    private AdRequest adRequest;
    private NativeAd nativeAd;
    private LinearLayout contentLayout;
    private TextView descriptionView;

    private int rotationInterval;
    private int logoPosition = 0;
    /**
     * Set when the background arrives mid-swap; the incoming animation's end then calls showAd and
     * clears it.
     */
    private boolean pendingShow;
    /**
     * True from the start to the end of the incoming slide in animateSwap.
     */
    private boolean animating;
    private ScheduledFuture<?> updateFuture;

    private Bitmap iconBitmap;
    private Bitmap backgroundBitmap;
    private Future<?> loadFuture;

    private AdListener adListener;

    public AdNativeView(Context context) {
        super(context);
        init();
    }

    public AdNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Second image step: keeps the icon and sends it to submitImageCache, whose result becomes the
     * background in onBitmapBlurred. An error goes to onLoadFailed.
     */
    private void onBitmapLoaded(Bitmap bitmap) {
        LogUtil.d(LOG_TAG,"onBitmapLoaded");
        iconBitmap = bitmap;
        // loadFuture is overwritten, so cancelLoad cancels only the latest image step.
        loadFuture = RennefenSDK.getInstance().submitImageCache(null,iconBitmap,new AdCallback<BitmapResult>() {
            @Override
            public void onSuccess(BitmapResult result) {
                onBitmapBlurred(result.bitmap);
            }
            @Override
            public void onError(int code, String error) {
                onLoadFailed(code);
            }
        });
    }

    private void animateSwap(final View out, final View in) {
        // The outgoing view slides up by the full height; for a 150 px banner it moves from 0 to
        // -150 over 800 ms and is then set GONE.
        TranslateAnimation outAnimation = new TranslateAnimation(0, 0, 0, -1 * getHeight());
        outAnimation.setInterpolator(new LinearInterpolator());
        outAnimation.setDuration(800);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                out.setVisibility(View.GONE);
            }
        });
        // The incoming view starts one height below and slides to 0 over the same 800 ms, so both
        // move in step.
        TranslateAnimation inAnimation = new TranslateAnimation(0, 0, getHeight(), 0);
        inAnimation.setInterpolator(new LinearInterpolator());
        inAnimation.setDuration(800);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible only when its slide begins, so it never appears in place before
                // moving.
                in.setVisibility(View.VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // A showAd deferred by onBitmapBlurred runs only after the slide ends, so the
                // child is not replaced mid-animation.
                if(pendingShow) {
                    showAd();
                    pendingShow = false;
                }
            }
        });
        out.startAnimation(outAnimation);
        in.startAnimation(inAnimation);
    }

    /**
     * First step after the loader reports an ad: stores it and downloads its icon URL. refreshView
     * also calls this to restart when the icon is missing.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        LogUtil.d(LOG_TAG,"onAdsLoaded");
        this.nativeAd = nativeAd;
        loadFuture = RennefenSDK.getInstance().submitImageDownload(null,this.nativeAd.getIconUrl(), new AdCallback<BitmapResult>() {
            @Override
            public void onSuccess(BitmapResult result) {
                onBitmapLoaded(result.bitmap);
            }
            @Override
            public void onError(int code, String error) {
                LogUtil.e(LOG_TAG,error);
                onLoadFailed(code);
            }
        });
    }

    private void onBitmapBlurred(Bitmap bitmap) {
        LogUtil.d(LOG_TAG,"onBitmapBlurred");
        backgroundBitmap = bitmap;
        // While a swap animates, display waits for onAnimationEnd; either way the listener gets
        // onAdLoaded right away.
        if(!animating) {
            showAd();
        } else {
            pendingShow = true;
        }
        if(adListener != null) {
            adListener.onAdLoaded();
        }
    }

    private void init() {
        executor.setKeepAliveTime(1, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);

        setupAdLoader();

        // A main-looper handler, so swaps and their animations run on the UI thread even though
        // refreshes are timed on the executor.
        handler = new Handler(Looper.getMainLooper());
    }



    /**
     * Clearing adRequest lets loadAd be called again after any failure.
     */
    private void onLoadFailed(int cause) {
        adRequest = null;
        lastUpdateTime = 0;
        if (adListener != null) {
            adListener.onAdFailedToLoad(cause);
        }
    }

    private void setupAdLoader() {
        adLoader = new NativeAdLoader(getContext());
        // Routes loader failures into onLoadFailed and loaded ads into the icon download chain.
        adLoader.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int code) {
                onLoadFailed(code);

            }

            @Override
            public void onAdLoaded() {
                onNativeAdLoaded(adLoader.getLoadedAd());
            }
        });
    }

    private void requestAd() {
        // Each request carries the banner type and the rotation interval as text, for example
        // "30".
        HashMap<String, String> params = new HashMap<>(2);
        params.put("type", "banner");
        params.put("interval", String.valueOf(rotationInterval));
        adLoader.setAdditionalParams(params);
        NativeAdLoader loader = adLoader;
        AdRequest request = adRequest;
        PinkiePie.DianePie();
    }


    private void scheduleUpdate() {
        LogUtil.d(LOG_TAG,"scheduleUpdate()");
        // Requests a new ad after the rotation interval; 0 disables rotation
        if(rotationInterval == 0) {
            return;
        }

        // With rotationInterval 30, requestAd runs on the executor thread 30 s after this call.
        // Clearing updateFuture afterwards means cancelUpdate has no finished task to cancel.
        updateFuture = executor.schedule(new Runnable() {
            @Override
            public void run() {
                requestAd();
                updateFuture = null;
            }
        }, rotationInterval, TimeUnit.SECONDS);

        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Shows only when an ad is loaded and loadAd was called. Otherwise it requests one if a
     * request exists and the loader is idle, else does nothing.
     */
    private void showAd() {
        LogUtil.d(LOG_TAG,"showAd()");
        // nativeAd alone is not enough: a null adRequest means loadAd was never called or the last
        // load failed.
        if (nativeAd != null && adRequest != null) {
            // Without both bitmaps refreshView only restarts an image step, which ends in another
            // showAd call; until then nothing is shown, scheduled or reported.
            boolean hasBitmaps = iconBitmap != null && backgroundBitmap != null;
            refreshView();
            if (!hasBitmaps) {
                return;
            }

            // Reached only once the child view exists, so each shown ad arms one refresh and the
            // swap timer.
            scheduleUpdate();

            scheduleSwitch();

            if (adListener != null) {
                adListener.onAdShown();
            }
        } else if (adRequest != null && !adLoader.isLoading()) {
            requestAd();
        }
    }

    /**
     * Resumes at the first missing piece. No icon restarts the download, and no background reruns
     * the cache step. Both end in onBitmapBlurred, which calls showAd again. With both present,
     * it adds the view or replaces the single child.
     */
    private void refreshView() {
        if(iconBitmap == null) {
            onNativeAdLoaded(nativeAd);
        } else if(backgroundBitmap == null) {
            onBitmapLoaded(iconBitmap);
        } else if (getChildCount() == 0) {
            addView(createAdView());
        } else if (getChildCount() == 1) {
            // The swap runnable still points at the old child's layouts, so it is cancelled before
            // replacement; showAd then arms a new one.
            cancelSwitch();
            removeViewAt(0);
            addView(createAdView());
        }
    }

    private View createAdView() {

        // Inflated against this parent for its layout params but not attached; refreshView adds
        // it.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.static_ad, this, false);

        ImageView backgroundView = view.findViewById(R.id.iv_background);
        ImageView iconView = view.findViewById(R.id.iv_icon);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView ratingsView = view.findViewById(R.id.tv_ratings);
        RatingBar ratingBar = view.findViewById(R.id.rating_bar);
        LinearLayout marketLayout = view.findViewById(R.id.ll_market);
        // Overwritten for each new child, so the swap runnable always toggles the layouts of the
        // current view.
        contentLayout = view.findViewById(R.id.ll_content);

        descriptionView = view.findViewById(R.id.tv_description);

        // logoPosition 0 shows R.id.rennefen_logo and any other value R.id.rennefen_logo_top. The
        // other one is hidden.
        View rennefenLogo = view.findViewById(logoPosition == 0 ? R.id.rennefen_logo : R.id.rennefen_logo_top);
        View rennefenLogoTop = view.findViewById(logoPosition == 0 ? R.id.rennefen_logo_top : R.id.rennefen_logo);

        rennefenLogo.setVisibility(View.VISIBLE);
        rennefenLogoTop.setVisibility(View.GONE);

        rennefenLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RennefenSDK.openUrlInBrowser(getContext(),"https://adnetwork.example");
            }
        });

        backgroundView.setImageBitmap(backgroundBitmap);
        iconView.setImageBitmap(iconBitmap);

        // Runs each time a child is built, so every rebuild in refreshView sends one impression.
        nativeAd.sendImpression();

        titleView.setText(nativeAd.getTitle());
        ratingBar.setRating(nativeAd.getRating());
        // Uses the device locale's grouping; 12345 votes show as "12,345" in US English.
        ratingsView.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(nativeAd.getVotes()));

        // One listener shared by the icon and the market block: it forwards the click to the ad
        // first, then notifies the app.
        OnClickListener cl = new OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.onClick(v);
                if(adListener != null) {
                    adListener.onAdClicked();
                }
            }
        };

        iconView.setOnClickListener(cl);
        marketLayout.setOnClickListener(cl);
        descriptionView.setText(nativeAd.getDescription());

        return view;
    }

    private void scheduleSwitch() {
        if (switchRunnable == null) {
            switchRunnable = new Runnable() {
                @Override
                public void run() {
                    View in, out;
                    // Toggles by checking which of the two is visible now: that one slides out and
                    // the other slides in.
                    if(contentLayout.getVisibility() == VISIBLE) {
                        out = contentLayout;
                        in = descriptionView;
                    } else {
                        out = descriptionView;
                        in = contentLayout;
                    }
                    animateSwap(out, in);
                    // Clearing before the call lets scheduleSwitch's null check pass, so the swap
                    // repeats every 5 s until cancelSwitch.
                    switchRunnable = null;
                    scheduleSwitch();
                }
            };
            handler.postDelayed(switchRunnable, 5000);
        }
    }

    private void cancelSwitch() {
        handler.removeCallbacks(switchRunnable);
        switchRunnable = null;
    }

    /**
     * Stops both the loader's request and the current image download or cache step.
     */
    private void cancelLoad() {
        if (adLoader != null) {
            adLoader.cancelLoad();
        }
        RennefenSDK.cancelFuture(loadFuture);
        loadFuture = null;
    }

    private void cancelUpdate() {
        RennefenSDK.cancelFuture(updateFuture);
        updateFuture = null;
    }

    public void setRotationInterval(int rotationInterval) {
        LogUtil.d(LOG_TAG,"setRotationInterval()");
        this.rotationInterval = rotationInterval;
    }




    public void setAdListener(AdListener adListener) {
        LogUtil.d(LOG_TAG,"setAdListener()");
        this.adListener = adListener;
    }

    /**
     * Checks, in order, the SDK instance, a configured loader with site id and hash, and a
     * non-null request, reporting code 4 on any failure. A second call while a request is stored
     * is ignored and triggers no callback.
     */
    public final void loadAd(AdRequest request) {
        LogUtil.d(LOG_TAG,"loadAd()");
        if (RennefenSDK.getInstance() == null) {
            onLoadFailed(4);
            LogUtil.e(LOG_TAG,"Can't make Ad Request. Did you forget to initialize RennefenSDK?");
            return;
        }

        if (!adLoader.isConfigured()) {
            onLoadFailed(4);
            LogUtil.e(LOG_TAG,"Can't load native ad - native ad loader hasn't been setted up yet. Did you forget to set up site id and hash?");
            return;
        }

        if (request == null) {
            onLoadFailed(4);
            LogUtil.e(LOG_TAG,"AdRequest can't be null!");
            return;
        }

        if (adRequest != null) {
            LogUtil.e(LOG_TAG,"You can't load the ad twice!");
            return;
        }

        adRequest = request;

        // If the view is not shown yet, the stored request waits until
        // onVisibilityChanged(VISIBLE) reaches showAd, which requests then.
        if (isShown()) {
            requestAd();
        }
    }

    public final void setSiteId(String siteId) {
        adLoader.setSiteId(siteId);
    }

    public boolean isAdRequested() {
        return adRequest != null;
    }

    public void setLogoPosition(int logoPosition) {
        this.logoPosition = logoPosition;
    }


    public final void setHash(String hash) {
        adLoader.setHash(hash);
    }




    /**
     * Cancels all pending work and reports onAdClosed, but adRequest and the loaded ad stay set.
     */
    @Override
    protected void onDetachedFromWindow() {
        LogUtil.d(LOG_TAG,"onDetachedFromWindow()");
        super.onDetachedFromWindow();
        cancelLoad();
        cancelSwitch();
        cancelUpdate();
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if(child != null) {
            // The single child fills the whole view; with l=0 and r=1080 it gets a width of 1080.
            child.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec;
        int heightSpec;

        // Banner sizing applies only once the ad and both bitmaps are ready: full screen width in
        // pixels, with the height from the banner dimension resource.
        if(nativeAd != null && iconBitmap != null && backgroundBitmap != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int height = getResources().getDimensionPixelSize(R.dimen.rennefen_android_sdk_static_banner_height);
            widthSpec = MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);

        }
        setMeasuredDimension(widthSpec,heightSpec);

        for(int i=0; i< getChildCount(); i++) {
            // Children receive the same exact specs as this view.
            getChildAt(i).measure(widthSpec,heightSpec);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        LogUtil.d(LOG_TAG,"onRestoreInstanceState()");
        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        adLoader.setSiteId(savedState.siteId);
        adLoader.setHash(savedState.hash);
        // Restores the ad and bitmaps without redrawing or rescheduling; a later VISIBLE change
        // calls showAd, which rebuilds the child from them.
        adRequest = savedState.adRequest;
        nativeAd = savedState.nativeAd;
        iconBitmap = savedState.iconBitmap;
        backgroundBitmap = savedState.backgroundBitmap;
        lastUpdateTime = savedState.lastUpdateTime;
        logoPosition = savedState.logoPosition;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        LogUtil.d(LOG_TAG,"onSaveInstanceState()");
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.siteId = adLoader.getSiteId();
        savedState.hash = adLoader.getHash();
        savedState.adRequest = adRequest;
        savedState.nativeAd = nativeAd;
        savedState.iconBitmap = iconBitmap;
        savedState.backgroundBitmap = backgroundBitmap;
        savedState.lastUpdateTime = lastUpdateTime;
        savedState.logoPosition = logoPosition;
        return savedState;
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        LogUtil.d(LOG_TAG,"onVisibilityChanged " + visibility);

        // INVISIBLE or GONE cancels the load, swap and update but keeps adRequest and the ad, so
        // becoming visible again resumes through showAd.
        if (visibility == AdNativeView.VISIBLE) {
            showAd();
        } else if (visibility == AdNativeView.INVISIBLE || visibility == AdNativeView.GONE) {
            cancelLoad();
            cancelSwitch();
            cancelUpdate();
        }
    }

    private static class SavedState extends BaseSavedState {

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public String siteId;
        public String hash;
        public AdRequest adRequest;
        public NativeAd nativeAd;
        public Bitmap iconBitmap;
        public Bitmap backgroundBitmap;
        public long lastUpdateTime;
        public int logoPosition;
        /**
         * Constructor called from {@link AdNativeView#onSaveInstanceState()}
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing either order
         * shifts every later field.
         */
        public SavedState(Parcel in) {
            super(in);
            siteId = in.readString();
            hash = in.readString();
            adRequest = in.readParcelable(AdRequest.class.getClassLoader());
            nativeAd = in.readParcelable(NativeAd.class.getClassLoader());
            iconBitmap = in.readParcelable(Bitmap.class.getClassLoader());
            backgroundBitmap = in.readParcelable(Bitmap.class.getClassLoader());
            lastUpdateTime = in.readLong();
            logoPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(siteId);
            out.writeString(hash);
            out.writeParcelable(adRequest, flags);
            out.writeParcelable(nativeAd,flags);
            out.writeParcelable(iconBitmap,flags);
            out.writeParcelable(backgroundBitmap,flags);
            out.writeLong(lastUpdateTime);
            out.writeInt(logoPosition);
        }
    }

}
