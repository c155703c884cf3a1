package biz.rennefen.ads_sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ad view widget, which can be easily embed to any layout in the app. To configure ad view,
 * please use your site id (site_id) and hash (hash). Also, you can configure ad view via its
 * attributes (see them for more info).
 */
public final class AdView extends ViewGroup
{

    /**
     * Logo place: top.
     *
     * @see #setPlace(int)
     */
    public static final int PLACE_TOP = 0;
    /**
     * Logo place: bottom.
     *
     * @see #setPlace(int)
     */
    public static final int PLACE_BOTTOM = 1;
    private static String TAG = "AdView";
    /**
     * Forwards native view callbacks to the public listener, which may be null or replaced at any
     * time.
     */
    private final AdListener mNativeListener = new AdListener()
    {
        @Override
        public void onAdClicked()
        {
            if (listener != null)
            {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed()
        {
            if (listener != null)
            {
                listener.onAdClosed();
            }
        }

        // Drops the failed native view and its request and returns to state -1 before notifying
        // the listener, so a later loadAd call can build a fresh one.
        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            if (mNativeState != 0)
            {
                request = null;
                removeNativeView();
                // removeNativeView clears the field only when a child exists; this line clears it
                // in every case.
                mNativeView = null;
                mNativeState = -1;
                if (listener != null)
                {
                    listener.onAdFailedToLoad(errorCode);
                }
            }
            else
            {
                ensureNativeView();
                applyRequest();
            }
        }

        @Override
        public void onAdLoaded()
        {
            if (listener != null)
            {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdShown()
        {
            if (listener != null)
            {
                listener.onAdShown();
            }
        }
    };
    private String siteId;
    private String hash;
    private AdRequest request;
    private AdNativeView mNativeView;
    private AdConfigManager.AdConfig config;
    private AdListener listener;
    /**
     * -1 means no native view and 1 means a native view is created and attached. No other value is
     * assigned in this class.
     */
    private int mNativeState = -1;
    private boolean loadOnlyIfShown;
    /**
     * In seconds, either 0 or within the config's min..max. It stays 0 if no attributes are given
     * and setRotationInterval is never called.
     */
    private int rotationInterval;
    private int place = PLACE_BOTTOM;

    public AdView(Context context)
    {
        super(context);
        init(null, 0, 0);
    }

    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Does nothing until ensureNativeView has set the state to 1.
     */
    private void loadAds()
    {
        LogUtil.d(TAG, "loadAds");
        if (mNativeState == 1)
        {
            applyRequest();
        }
    }

    /**
     * The config must be loaded before readAttributes, because setRotationInterval checks its min
     * and max and the default interval comes from it.
     */
    private void init(AttributeSet attrs, int defStyle, int defStyleRes)
    {
        LogUtil.d(TAG, "init");

        // Load configuration
        this.config = AdConfigManager.getInstance().getConfig();
        readAttributes(attrs, defStyle, defStyleRes);
    }

    /**
     * Creates and attaches the native view at most once while one exists. Logo position, listener
     * and rotation interval are copied only at creation: later setRotationInterval calls don't
     * reach an existing native view, while setPlace does.
     */
    private void ensureNativeView()
    {
        if (mNativeState != 1 && mNativeView == null)
        {
            removeNativeView();
            mNativeState = 1;
            mNativeView = new AdNativeView(getContext());
            mNativeView.setLogoPosition(place);
            addView(mNativeView);
            mNativeView.setAdListener(mNativeListener);
            mNativeView.setRotationInterval(rotationInterval);
        }
    }

    /**
     * A view created in code has no attributes, so nothing is read. In that case place stays
     * PLACE_BOTTOM and the rotation interval stays 0 rather than the config default.
     */
    private void readAttributes(AttributeSet attrs, int def, int res)
    {

        // Read attr
        if (attrs == null)
        {
            return;
        }

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AdView, def, res);
        String siteId = a.getString(R.styleable.AdView_site_id);
        // Empty or missing attribute values leave any earlier setting untouched.
        if (!TextUtils.isEmpty(siteId))
        {
            setSiteId(siteId);
        }

        String hash = a.getString(R.styleable.AdView_hash);
        if (!TextUtils.isEmpty(hash))
        {
            setHash(hash);
        }

        String placementKey = a.getString(R.styleable.AdView_placement_key);
        if (!TextUtils.isEmpty(placementKey))
        {
            setPlacementKey(placementKey);
        }

        this.place = a.getInt(R.styleable.AdView_place, PLACE_BOTTOM);
        // This goes through setRotationInterval, so an out-of-range attribute is logged and
        // ignored.
        setRotationInterval(a.getInt(R.styleable.AdView_rotation_interval, config.getDefaultRotationInterval()));
        a.recycle();
    }

    /**
     * Both loadAd and onVisibilityChanged reach here; the isAdRequested check means only the first
     * of them issues the request.
     */
    private void applyRequest()
    {
        // Only when the native view exists and has not requested an ad yet.
        if (mNativeState == 1 && mNativeView != null && !mNativeView.isAdRequested())
        {
            mNativeView.setSiteId(siteId);
            mNativeView.setHash(hash);
            mNativeView.loadAd(request);
        }
    }

    /**
     * Removes only the first child; AdView holds at most the one native view.
     */
    private void removeNativeView()
    {
        if (getChildAt(0) != null)
        {
            removeViewAt(0);
            mNativeView = null;
        }
    }

    /**
     * Load ad with specified request. If this view is currently shown, or loading only when shown is
     * disabled - start loading. If not - wait until the view becomes visible.
     *
     * @param request ad request
     */
    public void loadAd(AdRequest request)
    {
        LogUtil.d(TAG, "loadAd");

        // Each check returns without changing any state, so a rejected call leaves the view as it
        // was.
        if (RennefenSDK.getInstance() == null)
        {
            LogUtil.e(TAG, "Can't make Ad Request. Did you forget to initialize RennefenSDK?");
            return;
        }

        // Check request
        if (request == null)
        {
            LogUtil.e(TAG, "AdRequest can't be null!");
            return;
        }

        // Check if there is unloaded request
        if (this.request != null)
        {
            LogUtil.e(TAG, "You already have loaded ad, which you haven't " +
                    "displayed yet. Please, display it before requesting new ad!");
            return;
        }

        // Check site id or hash
        if (TextUtils.isEmpty(siteId) || TextUtils.isEmpty(hash))
        {
            LogUtil.e(TAG, "Can't load the ad. Did you forget to set up site id or hash?");
            return;
        }

        // Save request
        this.request = request;

        // Create view for the requested ad
        ensureNativeView();
        // By now this.request is set and only a failed load clears it, so until then later loadAd
        // calls on this view are refused. With loadOnlyIfShown set and the view hidden, loading
        // waits for onVisibilityChanged to report VISIBLE.
        if (isShown() || !loadOnlyIfShown)
        {
            // Load ad:
            loadAds();
        }

    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    /**
     * The single child fills the whole view; coordinates are relative to this view, hence r - l by
     * b - t.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        View child = getChildAt(0);
        if (child != null)
        {
            child.layout(0, 0, r - l, b - t);
        }
    }

    /**
     * With no child the view measures 0 by 0. Otherwise the child gets the parent's specs
     * unchanged and this view takes the child's measured size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        View child = getChildAt(0);
        if (child == null)
        {
            int size = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            setMeasuredDimension(size, size);
        }
        else
        {
            child.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /**
     * Assumes the state is the SavedState built by onSaveInstanceState. The rotation interval,
     * loadOnlyIfShown and the listener are not restored.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        LogUtil.d(TAG, "onRestoreInstanceState");
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Initialize configuration
        siteId = savedState.siteId;
        hash = savedState.hash;
        request = savedState.request;
        place = savedState.place;

        // Initialize native state
        if (savedState.nativeState == 1)
        {
            // The native view must exist before its own saved state can be restored into it.
            ensureNativeView();
            mNativeView.onRestoreInstanceState(savedState.nativeViewState);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        LogUtil.d(TAG, "onRestoreInstanceState");
        SavedState savedState = new SavedState(super.onSaveInstanceState());

        // Save configuration
        savedState.siteId = siteId;
        savedState.hash = hash;
        savedState.request = request;
        savedState.nativeState = mNativeState;
        savedState.place = place;

        // Save native state
        if (mNativeState == 1)
        {
            // Native view state is saved only when a native view exists; otherwise nativeViewState
            // stays null.
            savedState.nativeViewState = mNativeView.onSaveInstanceState();
        }
        return savedState;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        LogUtil.d(TAG, "onVisibilityChanged " + visibility);

        // Make the same for the native view
        if (mNativeState == 1)
        {
            // Keeps the native child's visibility in step with this view, whichever view changed.
            mNativeView.setVisibility(getVisibility());
        }

        // If it is not invisible - request ad!
        if (visibility != View.GONE && visibility != View.INVISIBLE)
        {
            // Only VISIBLE triggers a load, and only while this view is shown itself. Before loadAd
            // has created the native view, loadAds does nothing.
            if (visibility == View.VISIBLE && isShown())
            {
                loadAds();
            }
        }
    }

    /**
     * Remove ad listener from this view. Now you can track state on the ad only using logs.
     */
    public void removeAdListener()
    {
        this.listener = null;
    }

    /**
     * Set ad listener. Use it to track current loading state of the ad. This listener provides only important
     * states of the ad.
     *
     * @param listener ad listener
     */
    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public void setLoadOnlyIfShown(boolean loadOnlyIfShown)
    {
        this.loadOnlyIfShown = loadOnlyIfShown;
    }

    /**
     * Set logo position. Possible values: {@link #PLACE_TOP} and {@link #PLACE_BOTTOM}
     */
    public void setPlace(int place)
    {
        this.place = place;
        if (mNativeView != null)
        {
            mNativeView.setLogoPosition(this.place);
        }
    }

    /**
     * @deprecated No longer used; this method does nothing.
     */
    @Deprecated
    public void setPlacementKey(String placementKey)
    {
    }

    /**
     * Set image rotation interval.
     *
     * @param interval interval for rotation in seconds
     */
    public void setRotationInterval(int interval)
    {
        LogUtil.d(TAG, "setRotationInterval()");
        // Accepted values are 0 or min..max from the config; anything else is logged and the
        // previous interval is kept. For example, with min 10 and max 60, the values 0, 10 and 60
        // pass while 5 and 61 are ignored.
        if ((interval < config.getMinRotationInterval()) && (interval != 0))
        {
            LogUtil.e(TAG, "Interval can't be less than "
                    + config.getMinRotationInterval() + " seconds, other than 0.");
            return;
        }

        if (interval > config.getMaxRotationInterval())
        {
            LogUtil.e(TAG, "Interval can't be bigger than "
                    + config.getMaxRotationInterval() + " seconds.");
            return;
        }
        this.rotationInterval = interval;
    }

    /**
     * Set site id.
     *
     * @param siteId site id
     */
    public void setSiteId(String siteId)
    {
        this.siteId = siteId;
    }

    /**
     * The field order in the Parcel constructor must mirror writeToParcel.
     */
    private static class SavedState extends BaseSavedState
    {
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>()
        {
            @Override
            public SavedState createFromParcel(Parcel source)
            {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };

        public AdRequest request;
        public int nativeState;
        public Parcelable nativeViewState;
        public int place;
        public String siteId;
        public String placementKey;
        public String hash;

        public SavedState(Parcel source)
        {
            super(source);
            this.siteId = source.readString();
            this.hash = source.readString();
            this.placementKey = source.readString();
            this.request = source.readParcelable(AdRequest.class.getClassLoader());
            this.nativeState = source.readInt();
            this.nativeViewState = source.readParcelable(getClass().getClassLoader());
            this.place = source.readInt();
        }

        public SavedState(Parcelable superState)
        {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeString(siteId);
            dest.writeString(hash);
            dest.writeString(placementKey);
            dest.writeParcelable(request, flags);
            dest.writeInt(nativeState);
            dest.writeParcelable(nativeViewState, flags);
            dest.writeInt(place);
        }
    }
}
