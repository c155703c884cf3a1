/*
 * Shows a full-screen rich media ad in a WebView laid over this layout's other children.
 * Construction reads the default close time from AdConfigManager and lets XML attributes override
 * it and set site id, hash, template and delay. It then builds a hidden WebView with JavaScript
 * enabled. loadAd submits a request through RennefenSDK whose success loads the local rich_url
 * file, and page script then calls the Android bridge to show or hide the WebView and to mark the
 * ad loaded. Site id, hash, timing values and the loaded flag survive state saving through
 * SavedState.
 */
package biz.rennefen.ads_sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.concurrent.Future;

public class RichMediaLayout extends FrameLayout {
    private static final String TAG = "RichMediaLayout";

    private WebView webView;
    private String siteId;
    private String hash;
    private int template;
    private int secondToClose;
    private int delay;
    private boolean adLoaded;
    private AdConfigManager.AdConfig config;
    private Future loadFuture;

    public RichMediaLayout(Context context) {
        this(context, null, 0);
    }

    public RichMediaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichMediaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RichMediaLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        // Config is read first so secondToClose holds the configured default before readAttributes
        // may replace it; the WebView is built last.
        config = AdConfigManager.getInstance().getConfig();
        secondToClose = config.getSecondToClose();
        readAttributes(attrs);
        setupWebView();
    }

    private void setupWebView() {
        webView = new WebView(getContext());
        webView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // CookieManager is a process-wide singleton, so this turns on cookies for every WebView in
        // the app, not only this one.
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.WHITE);
        // Exposes JsBridge to page script as the global Android object; only its
        // @JavascriptInterface methods can be called from the page.
        webView.addJavascriptInterface(new JsBridge(), "Android");
        // Starts hidden and becomes visible only when the page calls Android.onAdLoaded.
        webView.setVisibility(View.INVISIBLE);
        addView(webView);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RichMediaLayout);
            final String siteId = a.getString(R.styleable.RichMediaLayout_site_id);
            final String hash = a.getString(R.styleable.RichMediaLayout_hash);
            // Unset attributes fall back to 0 for template and delay, and to the config value for
            // second_to_close.
            template = a.getInt(R.styleable.RichMediaLayout_template_ad, 0);
            delay = a.getInt(R.styleable.RichMediaLayout_delay, 0);
            secondToClose = a.getInt(R.styleable.RichMediaLayout_second_to_close, secondToClose);
            // Absent attributes leave siteId and hash null, which later makes requestAd refuse to
            // load.
            if (siteId != null) {
                setSiteId(siteId);
            }
            if (hash != null) {
                setHash(hash);
            }
            // Returns the TypedArray to the framework for reuse; it must not be read after this.
            a.recycle();
        }
    }

    private void requestAd() {
        // Only null is tested, so empty strings pass. Once adLoaded is true, including after a
        // state restore, no new request is made.
        if (null != siteId && null != hash && !adLoaded) {
            if (null != webView) {
                // Drops the back history so the next page starts with a fresh history.
                webView.clearHistory();
                // The close time, template and delay are put into the request URL at this moment,
                // so setter calls made later only affect the next request.
                loadFuture = RennefenSDK.getInstance().submitRichMediaRequest(
                        AdUrls.getRichMediaUrl(siteId, hash, secondToClose, template, delay),
                        new AdCallback() {
                            @Override
                            public void onFailure(int errorCode, String msg) {
                                // A failed request leaves the WebView hidden.
                                webView.setVisibility(INVISIBLE);
                            }

                            @Override
                            public void onSuccess(Object data) {
                                // On success the WebView loads the fixed file rich_url from the
                                // app's files directory; it stays hidden until that page calls
                                // onAdLoaded.
                                String path = getContext().getFilesDir().getAbsolutePath();
                                webView.loadUrl("file://" + path + "/rich_url");
                            }
                        });
            }
        } else {
            LogUtil.e(TAG,
                    "Can't load native ad - native ad loader hasn't been setted up yet. Did you forget to set up site id and hash?");
        }
    }

    public void loadAd(AdRequest adRequest) {
        LogUtil.d(TAG, "loadAd()");
        if (null == RennefenSDK.getInstance()) {
            LogUtil.e(TAG, "Can't make Ad Request. Did you forget to initialize RennefenSDK?");
            return;
        }

        // Moves the WebView above its siblings; on API 21 and later, elevation 20 also draws it
        // above children that have a lower elevation.
        bringChildToFront(webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setElevation(20.0f);
        }
        requestAd();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and measures to the whole display, for example exactly
        // 1080 by 1920 pixels on such a screen, whatever the layout params say.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int finalWidthSpec =
                MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.EXACTLY);
        int finalHeightSpec =
                MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.EXACTLY);
        super.onMeasure(finalWidthSpec, finalHeightSpec);
    }

    /**
     * Carries the layout's settings and loaded flag across configuration changes and process
     * restarts.
     */
    private static class SavedState extends BaseSavedState {
        private String siteId;
        private String hash;
        private int template;
        private int secondToClose;
        private int delay;
        private boolean adLoaded;

        /**
         * Reads in writeToParcel's order: siteId, hash, secondToClose, delay, template, adLoaded;
         * the order the fields are declared in does not matter.
         */
        public SavedState(Parcel source) {
            super(source);
            siteId = source.readString();
            hash = source.readString();
            secondToClose = source.readInt();
            delay = source.readInt();
            template = source.readInt();
            adLoaded = source.readInt() != 0;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(siteId);
            dest.writeString(hash);
            dest.writeInt(secondToClose);
            dest.writeInt(delay);
            dest.writeInt(template);
            dest.writeInt(adLoaded ? 1 : 0);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        LogUtil.d(TAG, "onRestoreInstanceState()");
        // Assumes the state came from onSaveInstanceState; any other Parcelable throws
        // ClassCastException here.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        siteId = ss.siteId;
        hash = ss.hash;
        secondToClose = ss.secondToClose;
        delay = ss.delay;
        template = ss.template;
        // Restoring does not reload the page, and a restored true keeps requestAd from requesting
        // again.
        adLoaded = ss.adLoaded;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        LogUtil.d(TAG, "onSaveInstanceState()");
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.siteId = siteId;
        ss.hash = hash;
        ss.secondToClose = secondToClose;
        ss.delay = delay;
        ss.template = template;
        ss.adLoaded = adLoaded;
        return ss;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Page script calls these methods on a thread of the WebView, not the UI thread, so every view
     * change is posted to the layout's UI queue.
     */
    private class JsBridge {

        public JsBridge() {

        }

        @JavascriptInterface
        public void closeAd() {
            post(new Runnable() {
                @Override
                public void run() {
                    RichMediaLayout.this.webView.setVisibility(INVISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void onAdLoaded() {
            post(new Runnable() {
                @Override
                public void run() {
                    RichMediaLayout.this.webView.setVisibility(VISIBLE);
                }
            });
            // Set at once on the calling thread, before the posted runnable makes the WebView
            // visible.
            adLoaded = true;
        }

        @JavascriptInterface
        public void onError() {
            post(new Runnable() {
                @Override
                public void run() {
                    RichMediaLayout.this.webView.setVisibility(INVISIBLE);
                    LogUtil.e(TAG, "AnError at webview download");
                }
            });
        }


    }

    /**
     * Set App's Hash.
     * This method has to be used before requesting ads.
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Setupts App's Id.
     * This method has to be used before requesting ads.
     */
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * These three values only shape the URL built by the next requestAd; setting them does not
     * start a load.
     */
    public void setSecondToClose(int mSecondToClose) {
        this.secondToClose = mSecondToClose;
    }

    public void setDelay(int mDelay) {
        this.delay = mDelay;
    }

    public void setTemplate(int mTemplate) {
        this.template = mTemplate;
    }
}
