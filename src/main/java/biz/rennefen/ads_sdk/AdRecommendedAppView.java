/*
 * Shows recommended-app ads in a custom ViewGroup, configured through XML attributes or setters
 * with a site id, hash, template and button color scheme. loadAd stores the request and, if the
 * view is visible, asks the NativeAdLoader for ads. The loader's listener passes the results to
 * handleAdsLoaded, which picks one or four ads while avoiding offers remembered in shared
 * preferences. It then downloads their icons, and on success showAd inflates the template as the
 * only child. The first measure pass after ads and icons exist starts the visibility tracking that
 * sends impressions. Saved instance state carries the loader settings, request, ads, icons and
 * template, and detaching cancels any pending work.
 */
package biz.rennefen.ads_sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PinkiePie;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Future;

import org.json.JSONArray;

/**
 * Holds at most one child, the inflated template. adRequest doubles as the busy flag: loadAd sets
 * it and only handleLoadError clears it, so a second loadAd is refused unless an error came first.
 */
public class AdRecommendedAppView extends ViewGroup {

    /**
     * TEMPLATE_ANY is never stored by setTemplate; it is replaced with the next value of a 1 to 4
     * rotation kept in shared preferences.
     */
    public static final int TEMPLATE_ANY = 0;
    public static final int TEMPLATE_WITH_BIG_PICTURE = 1;
    public static final int TEMPLATE_FOUR_APPS = 2;
    public static final int TEMPLATE_RATING_NEAR_PICTURE = 3;
    public static final int TEMPLATE_RATING_AT_THE_BOTTOM = 4;

    /**
     * Any value other than BUTTON_ADS_COLOR_RED is treated as white, both in the XML attribute and
     * in setButtonColorScheme.
     */
    public static final int BUTTON_ADS_COLOR_RED = 0;
    public static final int BUTTON_ADS_COLOR_WHITE = 1;

    private static final String TAG = AdRecommendedAppView.class.getSimpleName();
    private AdListener adListener;
    private AdRequest adRequest;
    private NativeAdLoader adLoader;
    private List<NativeAd> ads;
    /**
     * Icons aligned by index with ads, so bitmaps[i] belongs to ads.get(i); null until the
     * download succeeds, which refreshContent reads as the cue to start it.
     */
    private Bitmap[] bitmaps;
    private int template = TEMPLATE_ANY;
    /**
     * Future of the icon download, kept so cancelPendingLoad can stop it when the view is
     * detached.
     */
    private Future<?> loadTask;
    /**
     * Prototype background; every install button receives a new Drawable made from its constant
     * state, so buttons never share one instance.
     */
    private Drawable buttonBackground;
    private int buttonTextColor;
    /**
     * Set on each single-ad build; stays unset for the four-apps template.
     */
    private TextView descriptionView;
    /**
     * Guards against adding a new visibility listener on every measure pass; it is never reset.
     */
    private boolean isVisibilityObserved;

    public AdRecommendedAppView(Context context) {
        this(context, null, 0);
    }

    public AdRecommendedAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdRecommendedAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Creates the loader before any attribute is applied, because setSiteId and setHash write
        // into it.
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdRecommendedAppView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Same setup as the other constructors; this overload only exists on Lollipop and later.
        readAttributes(context, attrs);
    }

    /**
     * Clearing adRequest makes isLoading report false and lets a later loadAd pass its duplicate
     * check; with no listener the error is only dropped.
     */
    private void handleLoadError(final int errorCode) {
        adRequest = null;
        if (adListener != null) {
            adListener.onAdFailedToLoad(errorCode);
        }
    }

    /**
     * The red scheme gives a filled red background with white text; the other gives a red border
     * with red text. invalidate only redraws, so buttons already built keep their old colors until
     * the template is rebuilt.
     */
    private void applyButtonColor(Context context, int scheme) {
        boolean redButton = scheme == BUTTON_ADS_COLOR_RED;
        buttonBackground = ViewCompatUtils.getDrawable(context, redButton ? R.drawable.red_button_background :
                R.drawable.red_border_button_background);

        buttonTextColor = ViewCompatUtils.getColor(context,
                redButton ? android.R.color.white : R.color.button_red);
        invalidate();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Runs for every constructor, so each instance owns one loader whose listener routes
        // results back to this view.
        createLoader();
        if (attrs == null) {
            // The same defaults as a view inflated without these attributes.
            setTemplate(TEMPLATE_ANY);
            applyButtonColor(context, BUTTON_ADS_COLOR_RED);
            return;
        }
        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.AdRecommendedAppView);

        final String siteId = a.getString(R.styleable.AdRecommendedAppView_site_id);
        final String hash = a.getString(R.styleable.AdRecommendedAppView_hash);
        // A missing attribute falls back to TEMPLATE_ANY, which again advances the shared
        // rotation.
        setTemplate(a.getInt(R.styleable.AdRecommendedAppView_ad_template,
                TEMPLATE_ANY));
        final int buttonBgAttr = a.getInt(R.styleable.AdRecommendedAppView_button_background, BUTTON_ADS_COLOR_RED);
        // Red is the default; any other value selects white.
        if (buttonBgAttr == BUTTON_ADS_COLOR_RED) {
            applyButtonColor(context, BUTTON_ADS_COLOR_RED);
        } else {
            applyButtonColor(context, BUTTON_ADS_COLOR_WHITE);
        }
        // Missing attributes leave the loader unconfigured, and loadAd then rejects the request
        // through isConfigured.
        if (siteId != null) {
            setSiteId(siteId);
        }
        if (hash != null) {
            setHash(hash);
        }

        // The TypedArray is recycled only after every attribute has been read.
        a.recycle();
    }

    /**
     * With no scrolling ancestor, impressions go out on the next global layout pass of the given
     * view, and that listener then removes itself.
     */
    private void observeVisibility(final View view) {
        final View scrollParent = findScrollParent(view);
        if (scrollParent != null) {
            checkVisibility(scrollParent);
        } else {
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself before sending, so impressions go out once even if layout
                    // passes keep firing.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    sendImpressions();
                }
            };
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Fills one cell of the four-apps layout. The icon and the install button share a listener
     * that forwards the click to the ad and then notifies adListener.
     */
    private void bindAppView(View root, final NativeAd ad, Bitmap icon) {
        root.setVisibility(VISIBLE);
        ImageView iconView = root.findViewById(R.id.iv_icon);
        TextView titleView = root.findViewById(R.id.tv_title);
        RatingBar ratingBar = root.findViewById(R.id.rating_bar);

        Button installView = root.findViewById(R.id.install);
        // buttonBackground must already be set; every constructor path calls applyButtonColor
        // before any build.
        ViewCompatUtils.setBackground(installView, buttonBackground.getConstantState().newDrawable());
        installView.setTextColor(buttonTextColor);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onClick(v);
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        };
        installView.setOnClickListener(clickListener);
        iconView.setOnClickListener(clickListener);
        titleView.setText(ad.getTitle());
        ratingBar.setRating(ad.getRating());
        iconView.setImageBitmap(icon);
    }

    /**
     * Walks up the parent chain and returns the first ScrollView or ListView, including
     * subclasses, or a view whose class simple name is exactly RecyclerView. It returns null at
     * the root or at a parent that is not a View.
     */
    private View findScrollParent(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof ScrollView
                || view instanceof ListView
                || view.getClass().getSimpleName().equals("RecyclerView")) {
            return view;
        }
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof View) {
            return findScrollParent((View) parent);
        }
        return null;
    }

    /**
     * Receives a view that is already a scroll container, so findScrollParent returns it
     * unchanged. If any part of this view is visible now, impressions go out at once. Otherwise a
     * scroll listener rechecks on every scroll and removes itself after the first visible result.
     */
    private void checkVisibility(final View view) {
        final View scrollParent = findScrollParent(view);
        ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                Rect scrollBounds = new Rect();
                scrollParent.getHitRect(scrollBounds);
                if (getLocalVisibleRect(scrollBounds)) {
                    sendImpressions();
                    scrollParent.getViewTreeObserver().removeOnScrollChangedListener(this);
                }
            }
        };
        Rect scrollBounds = new Rect();
        scrollParent.getHitRect(scrollBounds);
        if (getLocalVisibleRect(scrollBounds)) {
            sendImpressions();
        } else {
            scrollParent.getViewTreeObserver().addOnScrollChangedListener(listener);
        }
    }

    /**
     * Each currently selected ad reports its own impression; a null or empty selection sends
     * nothing.
     */
    private void sendImpressions() {
        LogUtil.d(TAG, "sendImpression");
        if (ads != null && ads.size() > 0) {
            for (NativeAd ad : ads) {
                ad.sendImpression();
            }
        }
    }

    /**
     * Rotates through templates 1 to 4 and stores the result. The stored default is 1, so the
     * first call returns 2. Stored 4 gives 5, then (5 - 1) % 4 = 0, then 1, which wraps the cycle.
     */
    private int nextTemplate() {
        SharedPreferences preferences = RennefenSDK.getInstance().getPreferences();
        int current = preferences.getInt("SHARED_PREFERENCE_CURRENT_TEMPLATE", 1);
        current += 1;
        current = (current - 1) % 4;
        current += 1;
        preferences.edit().putInt("SHARED_PREFERENCE_CURRENT_TEMPLATE", current).apply();
        return current;
    }

    /**
     * Every template except four-apps shows one ad. The chosen offer ids replace the stored list,
     * so the next selection tries to avoid exactly these ads.
     */
    private List<NativeAd> selectAds(List<NativeAd> allAds) {
        List<NativeAd> selected = null;
        if (template != TEMPLATE_FOUR_APPS) { // single ad
            selected = pickSingleAd(allAds);
        } else { //four ads
            selected = pickFourAds(allAds);
        }
        recordOffers(selected);
        return selected;
    }

    /**
     * Returns null when nothing is stored or the stored text cannot be read as a JSON array of
     * ints; callers treat null as an empty set.
     */
    private List<Integer> loadOfferIds() {
        final String saved = RennefenSDK.getInstance().getPreferences().getString(
                "AD_ID_PREFERENCE_KEYY", null);
        if (saved != null) {
            try {
                JSONArray json = new JSONArray(saved);
                List<Integer> array = new ArrayList<Integer>();
                for (int i = 0; i < json.length(); i++) {
                    array.add(json.getInt(i));
                }
                return array;
            } catch (Exception e) {
                //ignore
            }
        }
        return null;
    }


    private void recordOffers(List<NativeAd> ads) {
        List<Integer> offerIds = new ArrayList<Integer>();
        for (NativeAd ad : ads) {
            offerIds.add(ad.getOfferId());
        }
        saveOfferIds(offerIds);
    }

    /**
     * Overwrites rather than appends, so only the most recent selection is remembered.
     */
    private void saveOfferIds(List<Integer> offerIds) {
        JSONArray array = new JSONArray(offerIds);
        RennefenSDK.getInstance().getPreferences().edit().putString(
                "AD_ID_PREFERENCE_KEYY", array.toString()).apply();
    }

    /**
     * With two or more ads, it shuffles the given list in place and takes the first ad whose offer
     * id was not shown last time. Example: offers 5, 7 and 9 with 7 stored, shuffled to 7, 9, 5,
     * yields 9. If every offer was stored, the first shuffled ad is used. With null, zero or one
     * ad, the input is returned unchanged.
     */
    private List<NativeAd> pickSingleAd(List<NativeAd> allAds) {
        if (allAds != null && allAds.size() > 1) {
            List<NativeAd> selected = new ArrayList<NativeAd>();
            Collections.shuffle(allAds);
            Set<Integer> savedOffers = null;
            final List<Integer> loadedOfferIds = loadOfferIds();
            if (loadedOfferIds != null) {
                savedOffers = new HashSet<Integer>(loadedOfferIds);
            } else {
                savedOffers = new HashSet<Integer>();
            }
            for (NativeAd ad : allAds) {
                if (!savedOffers.contains(ad.getOfferId())) {
                    selected.add(ad);
                    break;
                }
            }
            if (selected.isEmpty()) {
                selected.add(allAds.get(0));
            }
            return selected;
        } else {
            return allAds;
        }
    }

    /**
     * Replaces the full loader list with the selection before building icon URLs, because iconUrls
     * reads this.ads.
     */
    private void handleAdsLoaded(List<NativeAd> ads) {
        LogUtil.d(TAG, "onAdsLoaded");
        this.ads = selectAds(ads);
        // The download result arrives through this callback; an error takes the same path as a
        // failed ad load and clears adRequest.
        this.loadTask = RennefenSDK.getInstance()
                .submitBitmapsLoad(iconUrls(),
                        new AdCallback<Bitmap[]>() {
                            @Override
                            public void onError(final int errorCode, final String message) {
                                LogUtil.e(TAG, message);
                                handleLoadError(errorCode);
                            }

                            @Override
                            public void onSuccess(Bitmap[] icons) {
                                handleBitmapsLoaded(icons);
                            }
                        });
    }

    /**
     * Stores the icons before showAd, because refreshContent would start another download while
     * bitmaps is null.
     */
    private void handleBitmapsLoaded(Bitmap[] icons) {
        LogUtil.d(TAG, "onBitmapLoaded");
        this.bitmaps = icons;
        showAd();
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    private void createLoader() {
        adLoader = new NativeAdLoader(this.getContext());
        // The loader only signals success here; the ads themselves are read back from it through
        // getLoadedAdsList.
        adLoader.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(final int errorCode) {
                AdRecommendedAppView.this.handleLoadError(errorCode);
            }

            @Override
            public void onAdLoaded() {
                AdRecommendedAppView.this.handleAdsLoaded(adLoader.getLoadedAdsList());
            }
        });
    }

    /**
     * With more than four ads, it splits them by whether their offer id was stored last time.
     * Exactly four unseen are returned as they are, and more than four are shuffled and cut to
     * four. Example: six ads with three stored leaves three unseen plus one random seen ad, four
     * in all. With four or fewer ads, or null, the input is returned unchanged.
     */
    private List<NativeAd> pickFourAds(List<NativeAd> allAds) {
        if (allAds != null && allAds.size() > 4) {
            final List<Integer> loadedOfferIds = loadOfferIds();
            Set<Integer> savedOffers = loadedOfferIds != null
                    ? new HashSet<Integer>(loadedOfferIds) : new HashSet<Integer>();
            List<NativeAd> seenAds = new ArrayList<NativeAd>();
            List<NativeAd> notSeenAds = new ArrayList<NativeAd>();
            for (NativeAd ad : allAds) {
                if (savedOffers.contains(ad.getOfferId())) {
                    seenAds.add(ad);
                } else {
                    notSeenAds.add(ad);
                }
            }
            if (notSeenAds.size() == 4) {
                return notSeenAds;
            } else if (notSeenAds.size() > 4) {
                Collections.shuffle(notSeenAds);
                return notSeenAds.subList(0, 4);
            } else { // notSeenAds.size() < 4
                // Here the total is above four but fewer than four ads are unseen, so seenAds
                // holds more than the required count. Random seen ads fill the result up to four.
                Collections.shuffle(seenAds);
                // Fewer than four unseen ads here means required is between 1 and 4, and seenAds
                // has more than that, so the sublist is in range.
                int required = 4 - notSeenAds.size();
                if (required > 0) {
                    notSeenAds.addAll(seenAds.subList(0, required));
                    return notSeenAds;
                } else {
                    return new ArrayList<NativeAd>();
                }
            }
        }
        return allAds;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public int getTemplate() {
        return template;
    }

    /**
     * True from a successful loadAd until a load or icon error; a finished load still counts.
     */
    public boolean isLoading() {
        return adRequest != null;
    }

    /**
     * Checks run in order: the SDK exists, the loader has a site id and hash, the request is not
     * null, and no request is already held. The first three report a failure to the listener; the
     * duplicate is only logged. A view that is not VISIBLE keeps the request without sending it.
     */
    public final void loadAd(AdRequest adRequest) {
        LogUtil.d(TAG, "loadAd()");
        // Relies on getInstance returning null before the SDK is initialized, rather than
        // throwing.
        if (RennefenSDK.getInstance() == null) {
            handleLoadError(4);
            LogUtil.e(TAG, "Can't make Ad Request. "
                    + "Did you forget to initialize RennefenSDK?");
            return;
        } else if (!adLoader.isConfigured()) {
            handleLoadError(4);
            LogUtil.e(TAG, "Can't load native ad - native ad loader hasn't "
                    + "been setted up yet. Did you forget to set up site id and hash?");
            return;
        } else if (adRequest == null) {
            handleLoadError(4);
            LogUtil.e(TAG, "AdRequest can't be null!");
            return;
        } else if (this.adRequest != null) {
            LogUtil.e(TAG, "You can't load the ad twice!");
            return;
        }
        this.adRequest = adRequest;
        if (getVisibility() == VISIBLE) {
            requestAds();
        }
    }

    /**
     * Detaching cancels any ad or icon load and reports onAdClosed, even if no ad was ever shown.
     */
    @Override
    protected void onDetachedFromWindow() {
        LogUtil.d(TAG, "onDetachedFromWindow()");
        super.onDetachedFromWindow();
        cancelPendingLoad();
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    /**
     * The loader is stopped first, then the icon future, which is dropped afterwards.
     */
    private void cancelPendingLoad() {
        if (adLoader != null) {
            adLoader.cancelLoad();
        }
        RennefenSDK.cancelFuture(loadTask);
        loadTask = null;
    }

    /**
     * Only the first child is laid out, filling the whole view; any further children are ignored.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child != null) {
            child.layout(0, 0, r - l, b - t);
        }
    }

    /**
     * Height follows the child's measured height, or is zero with no child, so the view takes no
     * vertical space until a template has been added.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.EXACTLY;
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);

        if (ads != null && bitmaps != null) {
            ///we've got ads after finishing network requests
            View parent = (View) getParent();

            width = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);
            // Observed once: every later measure pass would add another listener.
            if (parent != null && !isVisibilityObserved) {
                isVisibilityObserved = true;
                observeVisibility(parent);
            }
        }

        View ad = getChildAt(0);
        if (ad != null) {
            ad.measure(width, 3);
            height = ad.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    /**
     * If ads or the request are missing, it sends a new request when one is stored and the loader
     * is idle. Otherwise it builds the content and reports onAdShown.
     */
    private void showAd() {
        LogUtil.d(TAG, "showAd()");
        if (ads == null || adRequest == null) {
            if (adRequest != null && !adLoader.isLoading()) {
                requestAds();
            }
        } else {
            //here we know that we have ads
            refreshContent();
            if (adListener != null) {
                adListener.onAdShown();
            }
        }
    }

    /**
     * Without icons it restarts the icon download, for example after a restore that brought back
     * ads but no bitmaps. With no child it adds a template; with one child it replaces it. With
     * more than one child it does nothing.
     */
    private void refreshContent() {
        if (bitmaps == null) {
            handleAdsLoaded(ads);
        } else if (getChildCount() == 0) {
            addView(buildTemplateView());
        } else if (getChildCount() == 1) {
            removeViewAt(0);
            addView(buildTemplateView());
        }
    }

    /**
     * Restores fields only; no child is rebuilt here. adLoader exists because every constructor
     * creates it.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        LogUtil.d(TAG, "onRestoreInstanceState()");
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        adLoader.setSiteId(savedState.siteId);
        adLoader.setHash(savedState.hash);
        adRequest = savedState.adRequest;
        ads = savedState.ads;
        bitmaps = savedState.bitmaps;
        template = savedState.template;
    }

    /**
     * Bitmaps and ads go into the saved state along with the loader's site id and hash.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.siteId = adLoader.getSiteId();
        savedState.hash = adLoader.getHash();
        savedState.adRequest = adRequest;
        savedState.ads = ads;
        savedState.bitmaps = bitmaps;
        savedState.template = template;
        return savedState;
    }

    /**
     * The loader receives the template number and the ad type as extra request parameters,
     * replacing any set earlier.
     */
    private void requestAds() {
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("template", String.valueOf(template));
        params.put("type", "recommendedapps");
        adLoader.setAdditionalParams(params);

        NativeAdLoader loader = adLoader;
        AdRequest request = adRequest;

        PinkiePie.DianePie();
    }

    /**
     * Single-ad templates use bitmaps[0] both as the icon and, when the layout has one, as the big
     * picture. The whole layout and the install button share one click listener. Votes are
     * formatted for the default locale, so 12345 votes print as 12,345 in an English locale.
     */
    private View buildTemplateView() {
        if (template != TEMPLATE_FOUR_APPS) {
            final NativeAd ad = firstAd();
            View layout = inflateTemplate();

            ImageView icon = layout.findViewById(R.id.iv_icon);
            ImageView bigPicture = layout.findViewById(R.id.big_picture);
            TextView title = layout.findViewById(R.id.tv_title);
            TextView ratings = layout.findViewById(R.id.tv_ratings);
            RatingBar ratingBar = layout.findViewById(R.id.rating_bar);
            descriptionView = layout.findViewById(R.id.tv_description);
            Button installButton = layout.findViewById(R.id.install);

            if (bigPicture != null) {
                bigPicture.setImageBitmap(bitmaps[0]);
            }
            icon.setImageBitmap(bitmaps[0]);
            ViewCompatUtils.setBackground(installButton, buttonBackground.getConstantState().newDrawable());
            installButton.setTextColor(buttonTextColor);
            title.setText(ad.getTitle());
            ratingBar.setRating(ad.getRating());

            ratings.setText(getContext().getResources().getString(
                    R.string.rating_format,
                    NumberFormat.getNumberInstance(Locale.getDefault()).format(ad.getVotes()),
                    getContext().getResources().getString(R.string.ratings)));

            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.onClick(v);
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                }
            };
            layout.setOnClickListener(clickListener);
            installButton.setOnClickListener(clickListener);
            // The powered-by label opens a fixed page in the browser instead of counting as an ad
            // click.
            layout.findViewById(R.id.tv_powered_by_rennefen).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RennefenSDK.openUrlInBrowser(getContext(),
                                    "https://sdk-vendor.example");
                        }
                    });
            descriptionView.setText(ad.getDescription());
            return layout;
        } else {
            return buildFourAppsView();
        }
    }

    /**
     * Returns null when the ad count is outside 1 to 4. Otherwise cell i of app_holder gets
     * ads.get(i) and bitmaps[i]; cells past the ad count are not bound and keep their layout
     * visibility.
     */
    private View buildFourAppsView() {
        if (ads.size() < 1 || ads.size() > 4) {
            return null;
        }

        View layout = inflateTemplate();
        layout.findViewById(R.id.tv_powered_by_rennefen).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RennefenSDK.openUrlInBrowser(getContext(),
                                "https://sdk-vendor.example");
                    }
                });

        ViewGroup appHolder = layout.findViewById(R.id.app_holder);
        for (int i = 0; i < ads.size(); i++) {
            bindAppView(appHolder.getChildAt(i), ads.get(i), bitmaps[i]);
        }
        return layout;
    }

    /**
     * Maps each template to its layout; any other value leaves the resource id at 0. The layout is
     * inflated with this view as parent for its layout params but not attached, so the caller adds
     * it.
     */
    private View inflateTemplate() {
        int templateResId = 0;
        switch (this.template) {
            case TEMPLATE_FOUR_APPS: {
                templateResId = R.layout.recommended_app_template_2;
                break;
            }
            case TEMPLATE_WITH_BIG_PICTURE: {
                templateResId = R.layout.recommended_app_template_1;
                break;
            }
            case TEMPLATE_RATING_NEAR_PICTURE: {
                templateResId = R.layout.recommended_app_template_3;
                break;
            }
            case TEMPLATE_RATING_AT_THE_BOTTOM: {
                templateResId = R.layout.recommended_app_template_4;
                break;
            }
        }

        return LayoutInflater.from(getContext()).inflate(templateResId, this, false);
    }

    private NativeAd firstAd() {
        return ads.get(0);
    }

    /**
     * Single-ad templates download only the first icon, and four-apps downloads one per selected
     * ad, matching what the build methods index.
     */
    private String[] iconUrls() {
        if (template != TEMPLATE_FOUR_APPS) {
            return new String[]{ads.get(0).getIconUrl()};
        } else {
            return allIconUrls();
        }
    }

    private String[] allIconUrls() {
        int count = ads.size();
        String[] array = new String[count];
        for (int i = 0; i < count; i++) {
            array[i] = ads.get(i).getIconUrl();
        }
        return array;
    }

    /**
     * After this, loads, clicks, impressions and detach continue without any callbacks.
     */
    public void removeAdListener() {
        LogUtil.d(TAG, "removeAdListener()");
        // removes local listener
        this.adListener = null;
    }

    public void setAdListener(AdListener listener) {
        LogUtil.d(TAG, "setAdListener()");
        // sets local listener
        this.adListener = listener;
    }

    /**
     * Rebuilds nothing; the new colors reach buttons only when the template is built again.
     */
    public void setButtonColorScheme(int scheme) {
        if (scheme == BUTTON_ADS_COLOR_RED) {
            applyButtonColor(getContext(), BUTTON_ADS_COLOR_RED);
        } else {
            applyButtonColor(getContext(), BUTTON_ADS_COLOR_WHITE);
        }
    }

    public final void setHash(String hash) {
        adLoader.setHash(hash);
    }

    public final void setSiteId(String siteId) {
        adLoader.setSiteId(siteId);
    }

    /**
     * Any value other than TEMPLATE_ANY is stored unchecked; TEMPLATE_ANY draws the next value
     * from the stored rotation.
     */
    public void setTemplate(int template) {
        if (template != TEMPLATE_ANY) {
            this.template = template;
        } else {
            this.template = nextTemplate();
        }
    }

    /**
     * writeToParcel and the Parcel constructor must keep the same field order: site id, hash,
     * request, ads, bitmaps, template.
     */
    private static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public String siteId;
        public String hash;
        public AdRequest adRequest;
        public List<NativeAd> ads;
        public Bitmap[] bitmaps;
        public int template;

        public SavedState(Parcelable parcel) {
            super(parcel);
        }

        public SavedState(Parcel in) {
            super(in);
            this.siteId = in.readString();
            this.hash = in.readString();
            this.adRequest = in.readParcelable(AdRequest.class.getClassLoader());
            this.ads = new ArrayList<NativeAd>();
            // Reads the ads into a new list using this class's class loader to resolve the
            // elements.
            in.readList(ads, this.getClass().getClassLoader());
            this.bitmaps = toBitmaps(in.readParcelableArray(Bitmap.class.getClassLoader()));
            this.template = in.readInt();
        }

        /**
         * Casts each element to Bitmap and keeps a null array as null, so a missing icon set still
         * leads refreshContent to download it again.
         */
        private Bitmap[] toBitmaps(Parcelable[] parcelables) {
            if (parcelables == null) {
                return null;
            }
            Bitmap[] array = new Bitmap[parcelables.length];
            for (int i = 0; i < parcelables.length; i++) {
                array[i] = (Bitmap) parcelables[i];
            }
            return array;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(siteId);
            out.writeString(hash);
            out.writeParcelable(adRequest, flags);
            out.writeList(ads);
            out.writeParcelableArray(bitmaps, flags);
            out.writeInt(template);
        }
    }
}
