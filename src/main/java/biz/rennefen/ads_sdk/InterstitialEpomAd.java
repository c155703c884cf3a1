package biz.rennefen.ads_sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.concurrent.Future;

/**
 * Loads an ad placement by placement key and shows it in InterstitialAdActivity. Events from that
 * activity come back as broadcasts to ActionReceiver.
 */
final class InterstitialEpomAd {
    private static String logTag = "InterstitialEpomAd";

    private Context context;

    private AdListener listener;
    private boolean showWhenLoaded;
    private ActionReceiver actionReceiver;

    private String placementKey;
    private AdRequest adRequest;
    private AdPlacement placement;
    private Future<?> loadFuture;

    public InterstitialEpomAd(Context context) {
        // The application context ties receiver registration and activity start to the app rather
        // than to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * In-flight state is cleared first, so isLoading is already false when the listener hears of
     * the failure.
     */
    private void handleLoadError(int errorCode) {
        LogUtil.e(logTag, "Error: " + RennefenSDK.getErrorMessage(errorCode));
        adRequest = null;
        loadFuture = null;

        if (listener != null) {
            listener.onAdFailedToLoad(errorCode);
        }
    }

    private void handleLoaded(AdPlacement adPlacement) {
        LogUtil.d(logTag, "onAdLoaded()");
        // placement is set before the listener is told, so isLoaded is true inside onAdLoaded and
        // show() works there.
        placement = adPlacement;
        adRequest = null;
        loadFuture = null;

        if (listener != null) {
            listener.onAdLoaded();
        }

        if (showWhenLoaded) {
            show();
        }
    }

    private void requestPlacement() {
        LogUtil.d(logTag, "load()");
        // isLoading reports whether this future is held; both callbacks null it.
        loadFuture = RennefenSDK.getInstance().submitAdRequest(new AdCallback<AdPlacement>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtil.e(logTag, errorMessage);
                handleLoadError(errorCode);
            }

            @Override
            public void onSuccess(AdPlacement result) {
                handleLoaded(result);
            }
        }, new PlacementAdRequest(adRequest, placementKey, null, 1));
    }

    private void launchActivity() {
        Intent intent = new Intent(context, InterstitialAdActivity.class);
        intent.putExtra("AD_REQUEST", adRequest);
        intent.putExtra("AD_PLACEMENT", placement);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Dropping the placement once the activity is started makes isLoaded false, so the same
        // placement cannot be shown twice.
        placement = null;
        if (listener != null) {
            listener.onAdShown();
        }
    }

    /**
     * Registered on the application context, it stays registered until the close broadcast removes
     * it.
     */
    private void registerActionReceiver() {
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("biz.rennefen.ads_sdkaction.INTERSTITIAL_CLICKED");
        filter.addAction("biz.rennefen.ads_sdkaction.INTERSTITIAL_CLOSED");
        filter.addAction("biz.rennefen.ads_sdkaction.INTERSTITIAL_ERROR_OCCURRED");
        context.registerReceiver(actionReceiver, filter);
    }

    private void unregisterActionReceiver() {
        if (actionReceiver != null) {
            context.unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    /**
     * Close is the only event that unregisters the receiver; clicks and errors leave it
     * registered.
     */
    private void onClosedAction() {
        unregisterActionReceiver();

        if (listener != null) {
            listener.onAdClosed();
        }
    }

    private void onClickedAction() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Make Ad Request.
     *
     * @param request ad request
     */
    public void loadAd(AdRequest request) {
        LogUtil.d(logTag, "loadAd()");
        if (TextUtils.isEmpty(placementKey)) {
            LogUtil.e(logTag, "You have to set up Placement Key before making ad requests!");
            return;
        }

        adRequest = request;
        requestPlacement();
    }

    public void setPlacementKey(String key) {
        LogUtil.d(logTag, "setPlacementKey()");

        if (RennefenSDK.getInstance() == null) {
            LogUtil.e(logTag, "Can't set up Placement Key. Did you forget to initialize RennefenSDK?");
            return;
        }

        // The key can be set only once; later calls keep the first key.
        if (!TextUtils.isEmpty(placementKey)) {
            LogUtil.e(logTag, "Can't load ad, Placement Key hasn't been setted yet.");
            return;
        }

        if (TextUtils.isEmpty(key)) {
            LogUtil.e(logTag, "PlacementKey can't be null or empty!");
            return;
        }

        placementKey = key;
    }

    public void setAutoShow(boolean autoShow) {
        this.showWhenLoaded = autoShow;
    }

    /**
     * Check if Interstitial Ad has been loaded
     *
     * @return true if ad has been loaded and is ready for displaying
     */
    public boolean isLoaded() {
        return placement != null;
    }

    public boolean isLoading() {
        return loadFuture != null;
    }

    public void show() {
        LogUtil.d(logTag, "show()");
        if (placement == null) // no ad loaded yet, or it has already been shown
        {
            LogUtil.e(logTag, "Ad data hasn't been ready yet!");
            return;
        }

        // isShowing is static and shared by every instance, so only one of these activities is
        // shown at a time.
        if (InterstitialAdActivity.isShowing) {
            LogUtil.e(logTag, "The ad is already showing. Please, wait for previous banner to be closed before showing new one.");
            return;
        }

        // The receiver must be registered before the activity starts, or its close and error
        // broadcasts could be missed.
        registerActionReceiver();
        launchActivity();
    }

    /**
     * Shows the placement HTML in a WebView scaled to fit the configured share of the screen. The
     * close button appears only after the configured delay, and that delay survives recreation
     * through saved state.
     */
    public static final class InterstitialAdActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener {
        static boolean isShowing;

        /** root layout */
        private RelativeLayout rootLayout;
        /** WebView, which will hold ad */
        private WebView webView;
        /** Close button, for closing the ad */
        private ImageView closeButton;

        /**
         * Ad data
         */
        private AdPlacement placement;
        /**
         * Was any impression recorded already.
         */
        private boolean impressionCalled;

        /**
         * Close Button visibility flag.
         */
        private boolean closeButtonVisible;

        /**
         * Start of countdown for showing close button.
         */
        private long closeCountdownStart;

        private final Runnable showCloseButtonTask = new ShowCloseButtonTask();

        /**
         * SDK configuration
         */
        private AdConfigManager.AdConfig adConfig;

        /**
         * Configure the WebView
         */
        @SuppressLint("SetJavaScriptEnabled")
        private void setupWebView() {
            AdWebViewClient adWebViewClient = new AdWebViewClient();
            //WebView configuration
            final WebSettings settings = webView.getSettings();
            settings.setAppCacheEnabled(false);
            settings.setJavaScriptEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setWebViewClient(adWebViewClient);
            webView.setBackgroundColor(Color.TRANSPARENT);
        }

        /**
         * Send ad failed to load error broadcast.
         *
         * @param error error code
         */
        private void sendErrorBroadcast(int error) {
            Intent intent = new Intent("biz.rennefen.ads_sdkaction.INTERSTITIAL_ERROR_OCCURRED");
            intent.putExtra("ERROR_CODE", error);
            sendBroadcast(intent);
        }

        /**
         * Handles click on the ad.
         */
        private void handleUrlClick(String url) {
            // open the clicked url
            RennefenSDK.openUrlInBrowser(this, url);
            // send this broadcast to notify Ad has been clicked
            sendBroadcast(new Intent("biz.rennefen.ads_sdkaction.INTERSTITIAL_CLICKED"));
            // Finishing after a click sends the closed broadcast from onDestroy, so the listener
            // sees a click followed by a close.
            finish();
        }

        /**
         * Handles page load finish
         */
        private void onPageLoaded() {
            // make sure to make an impression
            if (!impressionCalled) {
                // checking boolean flag to avoid countless impressions when user rotates screen, forcing activity to recreate.
                RennefenSDK.getInstance().pingPlacement(placement);
                impressionCalled = true;
            }

            scheduleCloseButton();
        }

        private void scheduleCloseButton() {
            // alreadyPassed is only used when closeCountdownStart was restored. Example: a 5 s
            // delay gives 5000 ms; if 2000 ms passed before recreation, the button is posted for
            // 3000 ms. If 6000 ms passed, it shows at once.
            long alreadyPassed = System.currentTimeMillis() - closeCountdownStart;
            int closeCountdown = (int) (adConfig.getCloseButtonDelaySeconds() * 1000L);

            if (closeCountdownStart == 0) {
                // first launch
                closeCountdownStart = System.currentTimeMillis();
            } else {
                // activity launch after rotation
                if (alreadyPassed >= closeCountdown) {
                    showCloseButton();
                    return;
                } else {
                    // left time to close button to appear
                    closeCountdown = (int) (closeCountdown - alreadyPassed);
                }
            }

            // The task holds a reference to this activity until the delay runs out or onDestroy
            // removes it.
            RennefenSDK.mainHandler.postDelayed(showCloseButtonTask, closeCountdown);
        }

        private void showCloseButton() {
            closeButton.setVisibility(View.VISIBLE);
            closeButtonVisible = true;
        }

        @Override
        public void onBackPressed() {
            // user is allowed to close the ad only after close button is shown
            if (!closeButtonVisible) {
                return;
            }

            finish();
        }

        /**
         * Calculate position and size for displaying ad
         */
        @Override
        public void onGlobalLayout() {
            // The listener removes itself on the first call, so the HTML is loaded once rather
            // than on every later layout pass.
            ViewTreeObserver vto = rootLayout.getViewTreeObserver();
            if (vto.isAlive()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    vto.removeOnGlobalLayoutListener(this);
                } else {
                    vto.removeGlobalOnLayoutListener(this);
                }
            }

            // get movable area of our popup
            int areaWidth = webView.getWidth();
            int areaHeight = webView.getHeight();
            // calculate occupied area based on the config
            int availableWidth = (adConfig.getSizePercent() * areaWidth) / 100;
            int availableHeight = (adConfig.getSizePercent() * areaHeight) / 100;
            // get banner sizes
            int bannerWidth = placement.getWidthPixels();
            int bannerHeight = placement.getHeightPixels();
            // find the most appropriate sizes
            float widthFactor = (float) availableWidth / (float) bannerWidth;
            float heightFactor = (float) availableHeight / (float) bannerHeight;
            // get the smallest factor to fit the whole banner
            float bannerScaleFactor = Math.min(widthFactor, heightFactor);
            // calculate best banner size
            int resultWidth = Math.round(bannerScaleFactor * bannerWidth);
            int resultHeight = Math.round(bannerScaleFactor * bannerHeight);
            // make sizes setup
            ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
            layoutParams.width = resultWidth;
            layoutParams.height = resultHeight;
            rootLayout.setLayoutParams(layoutParams);
            // show popup
            webView.loadDataWithBaseURL(null, placement.getCode(), "text/html", "utf-8", null);
        }

        /**
         * Handle creation
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_interstitial);

            // get transferred Ad Data
            Intent intent = getIntent();
            // A missing placement ends the activity at once with ERROR_INTERNAL, which the receiver
            // reports as a load failure.
            placement = intent.getParcelableExtra("AD_PLACEMENT");
            if (placement == null) {
                // ERROR Cannot load ad
                sendErrorBroadcast(AdListener.ERROR_INTERNAL);
                finish();
                return;
            }

            isShowing = true;
            adConfig = AdConfigManager.getInstance().getConfig();
            // find UI elements
            rootLayout = findViewById(R.id.root_layout);
            webView = findViewById(R.id.web_view);
            closeButton = findViewById(R.id.iv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // check for previous state restoration
            if (savedInstanceState != null) {
                // Restoring these keeps the impression from being pinged again and the close delay
                // from restarting.
                impressionCalled = savedInstanceState.getBoolean("IS_IMPRESSION_CALLED");
                closeCountdownStart = savedInstanceState.getLong("SHOW_CLOSE_BUTTON_COUNTDOWN_START_TIMESTAMP");
            }

            setupWebView();
            // wait for WebView size calculation before setting ad data to it
            ViewTreeObserver vto = rootLayout.getViewTreeObserver();
            // The WebView has no size until layout, so sizing and loading wait for onGlobalLayout.
            vto.addOnGlobalLayoutListener(this);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            RennefenSDK.mainHandler.removeCallbacks(showCloseButtonTask);
            // A recreation, such as a rotation, keeps the ad on screen: only a finish closes it.
            if (isFinishing()) {
                isShowing = false;
                sendBroadcast(new Intent("biz.rennefen.ads_sdkaction.INTERSTITIAL_CLOSED"));
            }
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putBoolean("IS_IMPRESSION_CALLED", impressionCalled); // save flag whether there was impression made or not
            outState.putLong("SHOW_CLOSE_BUTTON_COUNTDOWN_START_TIMESTAMP", closeCountdownStart);
        }

        private final class ShowCloseButtonTask implements Runnable {
            @Override
            public void run() {
                InterstitialAdActivity.this.showCloseButton();
            }
        }

        /**
         * Custom webview client.
         * Handles click on the ad, page load finish and load errors.
         */
        private final class AdWebViewClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                InterstitialAdActivity.this.handleUrlClick(url);
                // Returning true stops the WebView from following any link; every navigation
                // counts as a click.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                InterstitialAdActivity.this.onPageLoaded();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any page load error ends the ad with ERROR_INTERNAL.
                sendErrorBroadcast(AdListener.ERROR_INTERNAL);
                finish();
            }
        }
    }

    private final class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("biz.rennefen.ads_sdkaction.INTERSTITIAL_CLOSED")) {
                InterstitialEpomAd.this.onClosedAction();
            } else if (intent.getAction().equals("biz.rennefen.ads_sdkaction.INTERSTITIAL_CLICKED")) {
                InterstitialEpomAd.this.onClickedAction();
            } else if (intent.getAction().equals("biz.rennefen.ads_sdkaction.INTERSTITIAL_ERROR_OCCURRED")) {
                // Falls back to ERROR_INTERNAL when the extra is missing.
                int errorCode = intent.getIntExtra("ERROR_CODE", AdListener.ERROR_INTERNAL);
                InterstitialEpomAd.this.handleLoadError(errorCode);
            }
        }
    }
}
