/*
 * Full-screen frame showing a small tab with an arrow that slides a panel of native ads in from
 * the left or right edge, on a tap or automatically after a delay. Settings come from XML
 * attributes or setters; loadAd stores the request, and sendAdRequest sets the request parameters
 * on a NativeAdLoader whose listener runs onAdsLoaded or reports failure. Loaded ads are cut to
 * the template's count and their icons are downloaded. Once every remaining ad has an icon and the
 * view is shown, showAds adds the tab and the ads panel and schedules the auto expand on a
 * one-thread scheduler. toggleExpand slides both children between collapsed and expanded x
 * positions, and the saved state carries the ads and the elapsed delay across recreation.
 */
package biz.rennefen.ads_sdk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PinkiePie;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public final class ExpandableAdsLayout extends FrameLayout {
    
    /**
     * Edge the panel slides in from; setPosition accepts only these two values.
     */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_RIGHT = 1;

    /**
     * TEMPLATE_ANY lets ensureTemplate pick one of the other four on load; the others fix how many
     * ads are kept: 4, 3, 2 and 1.
     */
    public static final int TEMPLATE_ANY = 0;
    public static final int TEMPLATE_SMALL = 1;
    public static final int TEMPLATE_MEDIUM = 2;
    public static final int TEMPLATE_LARGE = 3;
    public static final int TEMPLATE_FULL_SCREEN = 4;

    /**
     * Selects the panel color and the background value sent with the request.
     */
    public static final int ADS_BACKGROUND_BRIGHT = 0;
    public static final int ADS_BACKGROUND_DARK = 1;

    private static final String TAG = ExpandableAdsLayout.class.getSimpleName();

    private NativeAdLoader nativeAdLoader;
    private AdListener adListener;
    private AdRequest adRequest;
    private List<RennefenSDK.PreparedNativeAd> preparedAds;
    private ScheduledExecutorService scheduler;
    /**
     * Pending auto expand or null; volatile because the scheduler thread clears it while the main
     * thread reads and cancels it.
     */
    private volatile ScheduledFuture<?> expandTask;

    /**
     * Icons received for the current preparedAds; checkAllLoaded compares it with the list size to
     * decide when to show.
     */
    private int loadedCount = 0;
    private int position;
    /**
     * Auto expand delay in seconds; 0 turns it off, and the task sets it to 0 after firing, so the
     * automatic expand happens at most once.
     */
    private volatile int expandDelay;
    private boolean expanded = false;
    private boolean animating = false;
    private RelativeLayout visibleLayout;
    private ImageView arrowView;
    private AdsLayout adsLayout;
    private int adsBackground;
    /**
     * Wall-clock time the pending expand was scheduled, 0 when none; onSaveInstanceState uses it
     * to work out time already waited.
     */
    private volatile long scheduledAt;
    /**
     * Part of the delay already waited before a save; restored from state, subtracted in
     * scheduleExpand and reset by cancelExpand.
     */
    private long elapsedMillis = 0;
    /**
     * Source of the default expand delay and of the limits setExpandDelay checks.
     */
    private AdConfigManager.Config settings;
    private int template = TEMPLATE_ANY;

    public ExpandableAdsLayout(final Context context) {
        super(context);
        initView(null, 0, 0);
    }

    public ExpandableAdsLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0, 0);
    }

    public ExpandableAdsLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandableAdsLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs, defStyleAttr, defStyleRes);
    }

    private void initView(final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        // Read first because readAttributes takes its default delay from it and setExpandDelay
        // checks its limits.
        settings = AdConfigManager.getInstance().getConfig();
        // the loader must exist before attributes can set site id and hash on it
        setupAdLoader();
        readAttributes(attrs, defStyleAttr, defStyleRes);
        createScheduler();
    }

    /**
     * Failures go straight to the client listener; success runs onAdsLoaded, which reports
     * onAdLoaded only after preparing the ads.
     */
    private void setupAdLoader() {
        nativeAdLoader = new NativeAdLoader(getContext());
        nativeAdLoader.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                notifyAdFailed(errorCode);
            }

            @Override
            public void onAdLoaded() {
                onAdsLoaded();
            }
        });
    }

    /**
     * Without attributes nothing is set, so template stays TEMPLATE_ANY, position 0
     * (POSITION_LEFT), background bright and delay 0, unlike the attribute defaults of
     * POSITION_RIGHT and the config's default delay. Every value goes through its setter, so
     * out-of-range values are logged and ignored.
     */
    private void readAttributes(final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        if (attrs == null) {
            return;
        }
        final TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ExpandableAdsLayout, defStyleAttr, defStyleRes);
        final String siteId = array.getString(R.styleable.ExpandableAdsLayout_site_id);
        if (!TextUtils.isEmpty(siteId)) {
            setSiteId(siteId);
        }
        final String hash = array.getString(R.styleable.ExpandableAdsLayout_hash);
        if (!TextUtils.isEmpty(hash)) {
            setHash(hash);
        }
        setTemplate(array.getInt(R.styleable.ExpandableAdsLayout_template, TEMPLATE_ANY));
        setExpandDelay(array.getInt(R.styleable.ExpandableAdsLayout_expand_delay, settings.getDefaultDelay()));
        setAdsBackground(array.getInt(R.styleable.ExpandableAdsLayout_ads_background, ADS_BACKGROUND_BRIGHT));
        setPosition(array.getInt(R.styleable.ExpandableAdsLayout_position, POSITION_RIGHT));
    }

    private void createScheduler() {
        // One thread is enough: the task only resets fields and posts the toggle to the main
        // thread. It ends when idle, so a detached or discarded view keeps no thread alive.
        final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.setKeepAliveTime(1, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        scheduler = executor;
    }

    /**
     * Inflates the tab for the current side, wires taps on its background and arrow to toggle the
     * panel, and places it at the x that matches the current expanded state.
     */
    private void addVisibleContent() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        if (position == POSITION_LEFT) {
            visibleLayout = (RelativeLayout) inflater.inflate(R.layout.expandable_ads_visible_content_left, this, false);
        } else {
            visibleLayout = (RelativeLayout) inflater.inflate(R.layout.expandable_ads_visible_content_right, this, false);
        }
        arrowView = visibleLayout.findViewById(R.id.iv_arrow);
        final OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Cancelling first means a tap also drops a pending auto expand and its elapsed
                // time.
                cancelExpand();
                toggleExpand();
            }
        };
        visibleLayout.findViewById(R.id.white_bg).setOnClickListener(listener);
        arrowView.setOnClickListener(listener);
        visibleLayout.findViewById(R.id.tv_powered_by_rennefen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                RennefenSDK.openUrlInBrowser(getContext(), "https://ads-network.example");
            }
        });
        visibleLayout.setX(getVisibleX());
        updateArrow();
        addView(visibleLayout, 0);
        // Moves the tab to the end of the child order; addAdsLayout then adds the panel after it,
        // so toggleExpand calls this again.
        visibleLayout.bringToFront();
    }

    /**
     * The panel starts at the x from getHiddenX, so it is off screen while collapsed.
     */
    private void addAdsLayout() {
        adsLayout = new AdsLayout(getContext());
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Panel is 80% of the display width and full height; on a 1080 px wide screen that is 864
        // px.
        final LayoutParams params = new LayoutParams((int) (metrics.widthPixels * 0.8f), LayoutParams.MATCH_PARENT);
        adsLayout.setLayoutParams(params);
        adsLayout.setX(getHiddenX());
        adsLayout.setBackgroundColor(getBackgroundColor());
        adsLayout.setTemplate(template);
        addView(adsLayout);
    }

    /**
     * Returns the ads panel's x for the current expanded flag. With a 1080 px width, the left side
     * gives -864 collapsed and 0 expanded; the right side gives 1080 collapsed and about 216
     * expanded, so the panel's outer edge meets the screen edge.
     */
    private float getHiddenX() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        float x = 0;
        if (position == POSITION_LEFT) {
            x = !expanded ? -metrics.widthPixels * 0.8f : 0;
        } else {
            x = !expanded ? metrics.widthPixels : metrics.widthPixels * (1 - 0.8f);
        }
        return x;
    }

    /**
     * Any value other than ADS_BACKGROUND_DARK maps to the bright color.
     */
    private int getBackgroundColor() {
        final Resources resources = getResources();
        int color;
        if (adsBackground == ADS_BACKGROUND_DARK) {
            color = resources.getColor(R.color.expandable_dark_background);
        } else {
            color = resources.getColor(R.color.expandable_bright_background);
        }
        return color;
    }

    /**
     * The tab sits at 0 while collapsed and, when expanded, moves by the panel width: to 864 on
     * the left side or -864 on the right for a 1080 px screen, so it stays at the panel's inner
     * edge.
     */
    private float getVisibleX() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        float x = 0;
        if (position == POSITION_LEFT) {
            x = !expanded ? 0 : metrics.widthPixels * 0.8f;
        } else {
            x = !expanded ? 0 : metrics.widthPixels * -0.8f;
        }
        return x;
    }

    /**
     * Builds extra request parameters from the current settings; template goes out as its number,
     * so TEMPLATE_ANY is sent as 0 because the template is only resolved after loading.
     */
    private void sendAdRequest() {
        final HashMap<String, String> params = new HashMap<>(5);
        params.put("type", "expandablebanner");
        params.put("position", position == POSITION_LEFT ? "left" : "right");
        // Only ADS_BACKGROUND_BRIGHT maps to white; dark maps to black.
        params.put("background", adsBackground == ADS_BACKGROUND_BRIGHT ? "white" : "black");
        params.put("template", String.valueOf(template));
        params.put("delay", String.valueOf(expandDelay));
        params.put("autoShow", String.valueOf(expandDelay));
        nativeAdLoader.setAdditionalParams(params);
        final NativeAdLoader loader = nativeAdLoader;
        final AdRequest request = adRequest;
        PinkiePie.DianePie();
    }

    /**
     * Schedules at most one auto expand and skips when one is pending or the delay is 0. The wait
     * is the delay minus the whole seconds already waited: a 10 s delay with 3500 ms elapsed waits
     * 10 - 3 = 7 s, and a negative wait runs at once. The task clears the pending state on the
     * scheduler thread and posts toggleExpand through RennefenSDK.mainHandler.
     */
    private void scheduleExpand() {
        if (expandTask != null || expandDelay == 0) {
            return;
        }
        expandTask = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                expandTask = null;
                expandDelay = 0;
                scheduledAt = 0;
                RennefenSDK.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        toggleExpand();
                    }
                });
            }
        }, expandDelay - elapsedMillis / 1000, TimeUnit.SECONDS);
        scheduledAt = System.currentTimeMillis();
    }

    /**
     * Drops any pending expand and forgets the time already waited, so a later scheduleExpand
     * waits the full expandDelay, which itself is kept.
     */
    private void cancelExpand() {
        RennefenSDK.cancelFuture(expandTask);
        expandTask = null;
        scheduledAt = 0;
        elapsedMillis = 0;
    }

    /**
     * Resolves TEMPLATE_ANY before counting, since the template decides how many ads are kept:
     * TEMPLATE_MEDIUM with 5 loaded keeps the first 3. Then it resets loadedCount, starts the icon
     * downloads and reports onAdLoaded before any icon arrives.
     */
    private void onAdsLoaded() {
        LogUtil.d(TAG, "onAdsLoaded");
        ensureTemplate();
        loadedCount = 0;
        final List<NativeAd> loadedAds = nativeAdLoader.getLoadedAdsList();
        preparedAds = new ArrayList<>(loadedAds.size());

        final int max = Math.min(getTemplateCount(), loadedAds.size());
        for (int i = 0; i < max; i++) {
            preparedAds.add(new RennefenSDK.PreparedNativeAd(loadedAds.get(i)));
        }
        loadIcons();
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    private void notifyAdFailed(int errorCode) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(errorCode);
        }
    }

    /**
     * Called from onVisibilityChanged and checkAllLoaded; returns at once when the panel is
     * already attached. With no prepared ads it calls sendAdRequest for a stored request, so a
     * request loadAd kept while the view was hidden goes out once it is visible.
     */
    private void showAds() {
        if (adsLayout != null && indexOfChild(adsLayout) > -1) {
            return;
        }
        if (preparedAds == null || preparedAds.isEmpty()) {
            if (adRequest != null) {
                sendAdRequest();
            }
            return;
        }
        // While icons are still downloading, checkAllLoaded shows the ads once every icon is in.
        for (final RennefenSDK.PreparedNativeAd preparedAd : preparedAds) {
            if (preparedAd.getIcon() == null) {
                return;
            }
        }
        addVisibleContent();
        addAdsLayout();
        adsLayout.addAds(preparedAds);
        // The countdown starts only once both children are in place, since toggleExpand does
        // nothing without them.
        scheduleExpand();
    }

    /**
     * Ignored while an animation runs or before both children exist; the arrow's rotation is
     * updated only when the 600 ms slide ends.
     */
    private void toggleExpand() {
        if (animating || visibleLayout == null || adsLayout == null) {
            return;
        }
        final AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(600);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                animating = false;
                updateArrow();
            }

            @Override
            public void onAnimationCancel(final Animator animator) {}

            @Override
            public void onAnimationRepeat(final Animator animator) {}
        });
        // Flipped before the animators are built because getVisibleX and getHiddenX read it for
        // the target positions.
        expanded = !expanded;
        // Keeps the tab drawn above the panel while both slide.
        visibleLayout.bringToFront();

        final ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(visibleLayout, "x", getVisibleX());
        final ObjectAnimator adsLayoutAnimator = ObjectAnimator.ofFloat(adsLayout, "x", getHiddenX());
        set.playTogether(arrowAnimator, adsLayoutAnimator);
        set.start();
    }

    /**
     * Downloads one icon per prepared ad, keyed by the offer id as a string so onBitmapLoaded can
     * match the result. A failed download removes that ad, so fewer ads than the template count
     * may be shown.
     */
    private void loadIcons() {
        final RennefenSDK sdk = RennefenSDK.getInstance();
        for (int i = 0; i < preparedAds.size(); ++i) {
            final RennefenSDK.PreparedNativeAd preparedAd = preparedAds.get(i);
            final NativeAd nativeAd = preparedAd.getNativeAd();
            sdk.submitImageDownload(String.valueOf(nativeAd.getOfferId()), nativeAd.getIconUrl(), new AdCallback<ImageDownloadTask.BitmapResult>() {
                @Override
                public void onSuccess(final ImageDownloadTask.BitmapResult result) {
                    onBitmapLoaded(result);
                }

                @Override
                public void onFailure(final int errorCode, final String errorMessage) {
                    LogUtil.e(TAG, errorMessage);
                    preparedAds.remove(preparedAd);
                    checkAllLoaded();
                }
            });
        }
    }

    /**
     * ERROR_INTERNAL when every icon download failed. The ads show only when all remaining ads
     * have icons and the view is shown; otherwise onVisibilityChanged calls showAds later.
     */
    private void checkAllLoaded() {
        if (preparedAds.isEmpty()) {
            LogUtil.e(TAG, "No adverts available!");
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdListener.ERROR_INTERNAL);
            }
        } else if (loadedCount == preparedAds.size() && isShown()) {
            showAds();
        }
    }

    /**
     * Gives the bitmap to the first ad whose offer id string equals the result id, for example
     * offer 42 and id "42", and counts it; a result matching no ad is not counted but still runs
     * the check.
     */
    private void onBitmapLoaded(ImageDownloadTask.BitmapResult result) {
        LogUtil.d(TAG, "onBitmapLoaded");
        for (int i = 0; i < preparedAds.size(); ++i) {
            final RennefenSDK.PreparedNativeAd preparedAd = preparedAds.get(i);
            if (TextUtils.equals(String.valueOf(preparedAd.getNativeAd().getOfferId()), result.id)) {
                preparedAd.setIcon(result.bitmap);
                loadedCount++;
                break;
            }
        }

        checkAllLoaded();
    }

    /**
     * Only called after addVisibleContent has set arrowView; the left and right layouts use
     * opposite rotations for the same state.
     */
    private void updateArrow() {
        if (position == POSITION_LEFT) {
            arrowView.setRotation(!expanded ? 180 : 0);
        } else {
            arrowView.setRotation(expanded ? 180 : 0);
        }
    }

    /**
     * Cancelling keeps the scheduler task from posting a toggle for a detached view; the client is
     * then told the ad closed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelExpand();
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    /**
     * Ignores the parent's specs and always measures as exactly the display size.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        int w = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY);
        super.onMeasure(w, h);
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Cast without a check, so the state must come from this class's onSaveInstanceState.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Only fields are restored; children appear when onVisibilityChanged calls showAds, and
        // restored preparedAds keep it from sending a new request.
        nativeAdLoader.setSiteId(savedState.siteId);
        nativeAdLoader.setHash(savedState.hash);
        adRequest = savedState.adRequest;
        preparedAds = savedState.preparedAds;
        expanded = savedState.expanded;
        template = savedState.template;
        adsBackground = savedState.adsBackground;
        position = savedState.position;
        expandDelay = savedState.expandDelay;
        elapsedMillis = savedState.elapsedMillis;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final SavedState state = new SavedState(super.onSaveInstanceState());
        // Site id and hash are read from the loader, which holds them rather than this view.
        state.siteId = nativeAdLoader.getSiteId();
        state.hash = nativeAdLoader.getHash();
        state.adRequest = adRequest;
        state.preparedAds = preparedAds;
        state.expanded = expanded;
        state.template = template;
        state.adsBackground = adsBackground;
        state.position = position;
        state.expandDelay = expandDelay;
        // Adds time since scheduling, if an expand is scheduled, so that after restore
        // scheduleExpand waits only the remaining delay.
        state.elapsedMillis = elapsedMillis + (scheduledAt != 0 ? System.currentTimeMillis() - scheduledAt : 0);
        return state;
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding cancels the auto expand and its elapsed time, so the full delay starts again once
        // shown; becoming visible calls showAds.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            cancelExpand();
        } else if (visibility == View.VISIBLE) {
            showAds();
        }
    }

    /**
     * True once loadAd has accepted a request; nothing in this class sets adRequest back to null,
     * apart from restoring a state saved without one.
     */
    public boolean isLoading() {
        return adRequest != null;
    }

    /**
     * Checks run in order: SDK initialized, loader given site id and hash, request not null; each
     * failure reports error code 4. A second accepted call is only logged. When the view is not
     * shown yet, showAds calls sendAdRequest later.
     */
    public final void loadAd(final AdRequest adRequest) {
        LogUtil.d(TAG, "loadAd()");
        if (RennefenSDK.getInstance() == null) {
            notifyAdFailed(4);
            LogUtil.e(TAG, "Can't make Ad Request. Did you forget to initialize RennefenSDK?");
            return;
        }
        if (!nativeAdLoader.isConfigured()) {
            notifyAdFailed(4);
            LogUtil.e(TAG, "Can't load native ad - native ad loader hasn't been setted up yet. Did you forget to set up site id and hash?");
            return;
        }
        if (adRequest == null) {
            notifyAdFailed(4);
            LogUtil.e(TAG, "AdRequest can't be null!");
            return;
        }
        if (this.adRequest != null) {
            LogUtil.e(TAG, "You can't load the ad twice!");
            return;
        }
        this.adRequest = adRequest;
        if (isShown()) {
            sendAdRequest();
        }
    }

    /**
     * Needs to find current template and return count of currently needed ads
     */
    private int getTemplateCount() {
        final int count;
        // TEMPLATE_ANY falls to the default and counts 1, but onAdsLoaded calls ensureTemplate
        // first, so it is resolved by then.
        switch (template) {
            case TEMPLATE_SMALL:
                count = 4;
                break;
            case TEMPLATE_MEDIUM:
                count = 3;
                break;
            case TEMPLATE_LARGE:
                count = 2;
                break;
            case TEMPLATE_FULL_SCREEN:
            default:
                count = 1;
                break;
        }
        return count;
    }

    private void ensureTemplate() {
        if (template == TEMPLATE_ANY) {
            template = pickTemplate();
        }
    }

    /**
     * Cycles through templates 1 to 4 across calls and app runs using the SDK preferences; the
     * stored value starts as TEMPLATE_ANY (0), so the first pick is TEMPLATE_SMALL, and after
     * TEMPLATE_FULL_SCREEN it wraps back to TEMPLATE_SMALL.
     */
    private int pickTemplate() {
        final SharedPreferences preferences = RennefenSDK.getInstance().getPreferences();
        final String key = "TEMPLATE_USED_LAST";
        int next = preferences.getInt(key, TEMPLATE_ANY) + 1;
        if (next > TEMPLATE_FULL_SCREEN) {
            next = TEMPLATE_SMALL;
        }
        preferences.edit().putInt(key, next).apply();
        return next;
    }

    public void removeAdListener() {
        LogUtil.d(TAG, "removeAdListener()");
        adListener = null;
    }

    public void setAdListener(final AdListener adListener) {
        LogUtil.d(TAG, "setAdListener()");
        this.adListener = adListener;
    }

    /**
     * The color is applied only when addAdsLayout runs, so a later change does not recolor a panel
     * already shown; invalidate just redraws.
     */
    public void setAdsBackground(final int which) {
        if (which < ADS_BACKGROUND_BRIGHT || which > ADS_BACKGROUND_DARK) {
            LogUtil.e(TAG, "Invalid background");
            return;
        }
        adsBackground = which;
        invalidate();
    }

    /**
     * Accepts 0, which turns off the auto expand, or a value from the config's minimum to maximum
     * inclusive; anything else is logged and the old delay kept. If the limits were 5 and 60, then
     * 3 is rejected while 0 and 60 are accepted.
     */
    public void setExpandDelay(final int delay) {
        if (delay < settings.getMinDelay() && delay != 0) {
            LogUtil.e(TAG, "Delay can't be less than " + settings.getMinDelay());
            return;
        }
        if (delay > settings.getMaxDelay()) {
            LogUtil.e(TAG, "Delay can't be bigger than " + settings.getMaxDelay());
            return;
        }
        expandDelay = delay;
    }

    /**
     * Site id and hash must both be set before loadAd, which refuses to load until the loader
     * reports it is configured.
     */
    public final void setHash(final String hash) {
        nativeAdLoader.setHash(hash);
    }

    public final void setSiteId(final String siteId) {
        nativeAdLoader.setSiteId(siteId);
    }

    /**
     * Read when the tab is inflated and on every toggle, so changing it after the ads show mixes
     * the inflated side with new positions.
     */
    public void setPosition(final int position) {
        if (position < POSITION_LEFT || position > POSITION_RIGHT) {
            LogUtil.e(TAG, "Invalid position");
            return;
        }
        this.position = position;
        invalidate();
    }

    /**
     * Must be set before ads load, since onAdsLoaded uses it to cut the list; TEMPLATE_ANY leaves
     * the choice to pickTemplate.
     */
    public void setTemplate(final int template) {
        if (template < TEMPLATE_ANY || template > TEMPLATE_FULL_SCREEN) {
            LogUtil.e(TAG, "Illegal template!");
            return;
        }
        this.template = template;
        invalidate();
    }

    /**
     * Vertical, centered stack of ad views. The template must be set with setTemplate before
     * addAds.
     */
    private static final class AdsLayout extends LinearLayout {

        /**
         * While TEMPLATE_ANY, addAd returns without adding a view.
         */
        private int template = ExpandableAdsLayout.TEMPLATE_ANY;

        public AdsLayout(final Context context) {
            super(context);
            setup();
        }

        public AdsLayout(final Context context, final AttributeSet attrs) {
            super(context, attrs);
            setup();
        }

        public AdsLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setup();
        }

        private void setup() {
            setGravity(Gravity.CENTER);
            setOrientation(VERTICAL);
        }

        /**
         * Inflates the layout for the template, sends the impression as the view is built, while
         * the panel may still be off screen, and fills title, vote count formatted for the default
         * locale, rating and icon. All templates but SMALL get a market button; MEDIUM and LARGE
         * add a half-size store icon to it, and LARGE and FULL_SCREEN add a description.
         */
        private void addAd(final RennefenSDK.PreparedNativeAd preparedAd) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            final View adView;

            switch (template) {
                case ExpandableAdsLayout.TEMPLATE_SMALL:
                    adView = inflater.inflate(R.layout.expandable_ad_template_0, this, false);
                    break;
                case ExpandableAdsLayout.TEMPLATE_MEDIUM:
                    adView = inflater.inflate(R.layout.expandable_ad_template_1, this, false);
                    break;
                case ExpandableAdsLayout.TEMPLATE_LARGE:
                    adView = inflater.inflate(R.layout.expandable_ad_template_2, this, false);
                    break;
                case ExpandableAdsLayout.TEMPLATE_FULL_SCREEN:
                    adView = inflater.inflate(R.layout.expandable_ad_template_3, this, false);
                    break;
                default:
                    return;
            }

            final NativeAd nativeAd = preparedAd.getNativeAd();

            nativeAd.sendImpression();

            ((TextView) adView.findViewById(R.id.tv_title)).setText(nativeAd.getTitle());
            ((TextView) adView.findViewById(R.id.tv_ratings)).setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(nativeAd.getVotes()));
            ((RatingBar) adView.findViewById(R.id.rating_bar)).setRating(nativeAd.getRating());
            ((ImageView) adView.findViewById(R.id.iv_icon)).setImageBitmap(preparedAd.getIcon());
            final OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    nativeAd.onClick(v);
                }
            };
            if (template != TEMPLATE_SMALL) {
                final Button button = adView.findViewById(R.id.b_market);
                if (template == TEMPLATE_MEDIUM || template == TEMPLATE_LARGE) {
                    final Drawable drawable = getResources().getDrawable(R.drawable.ic_google_play_icon);

                    // A 96 px wide drawable becomes 48 px; bounds are needed because
                    // setCompoundDrawables uses them as given, unlike the WithIntrinsicBounds
                    // variant.
                    final int w = (int) (drawable.getIntrinsicWidth() * 0.5);
                    final int h = (int) (drawable.getIntrinsicHeight() * 0.5);

                    drawable.setBounds(0, 0, w, h);
                    button.setCompoundDrawables(drawable, null, null, null);
                }
                button.setOnClickListener(listener);
            }

            if (template == TEMPLATE_LARGE || template == TEMPLATE_FULL_SCREEN) {
                ((TextView) adView.findViewById(R.id.tv_description)).setText(nativeAd.getDescription());
            }
            // Tapping anywhere on the ad, like the button, forwards to the ad's onClick.
            adView.setOnClickListener(listener);

            addView(adView);
        }

        public void setTemplate(final int template) {
            this.template = template;
        }

        public void addAds(List<RennefenSDK.PreparedNativeAd> ads) {
            for (RennefenSDK.PreparedNativeAd ad: ads) {
                addAd(ad);
            }
        }
    }

    /**
     * Values are read back in the order written, so the reading constructor and writeToParcel must
     * keep the same field order.
     */
    private static class SavedState extends BaseSavedState {

        public String siteId;
        public String hash;
        public AdRequest adRequest;
        public List<RennefenSDK.PreparedNativeAd> preparedAds;
        public boolean expanded;
        public int template;
        public int adsBackground;
        public int position;
        public int expandDelay;
        public long elapsedMillis;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        public SavedState(final Parcel source) {
            super(source);
            siteId = source.readString();
            hash = source.readString();
            adRequest = source.readParcelable(AdRequest.class.getClassLoader());
            preparedAds = new ArrayList<>();
            source.readTypedList(preparedAds, RennefenSDK.PreparedNativeAd.CREATOR);
            // Stored as an int; only 1 is read as true.
            expanded = source.readInt() == 1;
            template = source.readInt();
            adsBackground = source.readInt();
            position = source.readInt();
            expandDelay = source.readInt();
            elapsedMillis = source.readLong();
        }

        /**
         * Lets the framework rebuild the state from a Parcel through the reading constructor.
         */
        public static final Parcelable.Creator<ExpandableAdsLayout.SavedState> CREATOR = new Parcelable.Creator<ExpandableAdsLayout.SavedState>() {
            @Override
            public ExpandableAdsLayout.SavedState createFromParcel(final Parcel source) {
                return new ExpandableAdsLayout.SavedState(source);
            }

            @Override
            public ExpandableAdsLayout.SavedState[] newArray(final int size) {
                return new ExpandableAdsLayout.SavedState[size];
            }
        };

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(siteId);
            dest.writeString(hash);
            dest.writeParcelable(adRequest, flags);
            dest.writeTypedList(preparedAds);
            dest.writeInt(expanded ? 1 : 0);
            dest.writeInt(template);
            dest.writeInt(adsBackground);
            dest.writeInt(position);
            dest.writeInt(expandDelay);
            dest.writeLong(elapsedMillis);
        }
    }
}
