/*
 * Runs the app's main screen: it shows live cell and signal readings for the active SIM, animates
 * a set of concentric signal rings, and draws the device and nearby cell sites on a map. New data
 * arrives as a broadcast from the online data source. The receiver copies the report, BTS records
 * and operator names into fields; setViewsData then fills the text views and ring colors, and
 * setMapData moves the camera and paints an overlay bitmap in a background task. The data service
 * is started on resume and stopped on pause, and a map drag pauses the data source until the play
 * button resumes it. Tapping near a drawn site can re-request that site's location, after which
 * the overlay is redrawn and collection starts again.
 */
package ru.draritix.celltowerlocator;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Locale;

import ru.draritix.celltowerlocator.ad.AdMobProvider;
import ru.draritix.celltowerlocator.ad.AdProvider;
import ru.draritix.celltowerlocator.billing.BillingManager6;
import ru.draritix.celltowerlocator.billing.BillingProvider;
import ru.draritix.celltowerlocator.locator.CellLocationCollector;
import ru.draritix.celltowerlocator.model.BtsRecord;
import ru.draritix.celltowerlocator.model.CellDataProcessor;
import ru.draritix.celltowerlocator.model.CellTools;
import ru.draritix.celltowerlocator.model.DataSource;
import ru.draritix.celltowerlocator.model.OnLineDataSource;
import ru.draritix.celltowerlocator.model.Report;
import ru.draritix.celltowerlocator.model.RfBand;
import ru.draritix.celltowerlocator.model.Settings;
import ru.draritix.celltowerlocator.model.Site;
import ru.draritix.celltowerlocator.provider.ReportsDatabaseHelper;
import ru.draritix.celltowerlocator.services.DataService;
import ru.draritix.celltowerlocator.utils.AppThemeUtils;
import ru.draritix.celltowerlocator.utils.SiteTools;
import ru.draritix.celltowerlocator.utils.Utils;

/**
 * Serves as the map-ready callback, the listener for the last ring animation, the preference
 * listener and the billing provider, so all of these events work on this one object's fields.
 */
@SuppressWarnings("FieldCanBeLocal")
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback,
        Animation.AnimationListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        BillingProvider {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Number of 200 ms polls the site location request may take: 600 polls make about 120 seconds
     * before the request is cancelled and a timeout toast appears.
     */
    public static final int TIME_OUT = 600;
    private Context mAppContext;
    private Context mActivity = this;

    private BillingManager6 mBillingManager;

    private SiteTools mSiteTools;
    private DataSource mDataSource;

    /**
     * Bits for mDismissMask. Each caller that shows the progress dialog sets its own bit, and the
     * dialog closes only after every bit has been cleared.
     */
    private static final int DISMISS_BTS_UPDATE = 4;
    private static final int DISMISS_SCREENSHOT = 2;

    private Handler mHandlerMain;

    //views
    private AppCompatImageButton mPlayButton;
    private Toolbar mToolbar;

    private ProgressBar mProgressBar;
    private FrameLayout mProgressContainer;
    private AlertDialog mProgressDialog;
    /**
     * OR of the bits of callers that still need the progress dialog; zero means none is waiting.
     */
    private int mDismissMask;

    /**
     * View tags that the map library puts on its built-in controls. findViewWithTag uses them to
     * locate those controls so they can be moved.
     */
    private final static String GOOGLEMAP_COMPASS = "GoogleMapCompass";
    private final static String GOOGLEMAP_TOOLBAR = "GoogleMapToolbar";
    private final static String GOOGLEMAP_ZOOMIN_BUTTON = "GoogleMapZoomInButton";
    private final static String GOOGLEMAP_ZOOMOUT_BUTTON = "GoogleMapZoomOutButton";
    private final static String GOOGLEMAP_MYLOCATION_BUTTON = "GoogleMapMyLocationButton";

    /**
     * Camera zoom stored each time the camera goes idle, then passed to the site drawing in the
     * overlay background task.
     */
    private float mZoom;

    private ScaleBar mScaleBar;

    private AppCompatImageView mImageViewSim1;
    private AppCompatImageView mImageViewSim2;

    private RelativeLayout mRelativeLayoutMap;
    private RelativeLayout mRelativeLayout;
    private RelativeLayout mRelativeLayoutAdContainer;

    private ImageView mImageViewTower;

    private TextView mTextViewTech;

    private TextView mTextViewSimOperator;
    private TextView mTextViewNetOperator;

    private TextView mTextViewGpsLatLong;
    private TextView mTextViewGpsLatLongValue;

    private TextView mTextViewRssi;
    private TextView mTextViewNetType;

    private TextView mTextViewLacTac;
    private TextView mTextViewCid;
    private TextView mTextViewNode;

    private TextView mTextViewMccMnc;
    private TextView mTextViewRssiValue;
    private TextView mTextViewArfcn;
    private TextView mTextViewArfcnValue;
    private TextView mTextViewRsrq;
    private TextView mTextViewRsrqValue;
    private TextView mTextViewRssnr;
    private TextView mTextViewRssnrValue;

    private TextView mTextViewTa;
    private TextView mTextViewTaValue;

    private TextView mTextViewMccMncValue;

    private TextView mTextViewLacTacValue;
    private TextView mTextViewNodeValue;
    private TextView mTextViewCidValue;

    private TextView mTextViewDistance;
    private TextView mTextViewDistanceValue;

    /**
     * Diameter in pixels of the smallest signal ring. The ring k steps from the centre gets
     * mDimension * sqrt(k), so each ring adds the same area.
     */
    private int mDimension;

    private Animation mTowerAnimation;
    /**
     * Eleven ring views. Indices 0 to 9 run from the largest ring to the smallest, and index 10 is
     * the extra hidden ring that grows in from the centre during the animation.
     */
    private ArrayList<ImageView> mImageViews = new ArrayList<>();
    /**
     * Nine scale animations plus one more. Entry j grows ring j+1 to the size of ring j, and the
     * last entry grows the centre ring from nothing; only that last one reports its start and end
     * to this activity.
     */
    private ArrayList<Animation> mAnimations = new ArrayList<>();
    /**
     * Eleven colors, one for each ring view by index. setColors drops the outermost color and
     * appends the new one twice, so on each update every color moves one ring outward.
     */
    private ArrayList<Integer> mColors = new ArrayList<>();
    /**
     * Ten weights kept beside the colors: 3 for a good reading, 2 for a so-so one, 1 for a bad
     * one, and 0 after a reset.
     */
    private ArrayList<Integer> mColorWeights = new ArrayList<>();

    private Settings mSettings;

    private SupportMapFragment mSupportMapFragment;
    /**
     * When set, onMapReady fits the camera to its bounds instead of going to the last known
     * location.
     */
    private VisibleRegion mVisibleRegion;
    private GoogleMap mMap;
    /**
     * A GoogleMap map type constant. It is kept across recreation through the saved instance state
     * and changed by the map type menu item.
     */
    private int mMapType;

    private MenuItem mMenuItemSimSwitch;
    private MenuItem mMenuItemExit;
    private MenuItem mMenuItemMapType;
    private MenuItem mMenuItemScreenOff;
    private MenuItem mMenuItemAdBlock;

    /**
     * Starts as a 1x1 bitmap so the overlay canvas exists before the first draw. setMapData
     * replaces it with a bitmap the size of the visible map.
     */
    private Bitmap mBmpMapOverlay = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private Canvas mMapOverlayCanvas = new Canvas(mBmpMapOverlay);

    /**
     * True while the overlay background task runs. setMapData skips drawing until onPostExecute
     * clears it, so no new task starts while one is still painting the shared bitmap.
     */
    private boolean isMapUpdating = false;
    private GroundOverlay mMapOverlay;

    private AdProvider mAdProvider;
    private boolean isMapReady = false;
    /**
     * Set on pause and cleared on resume; sendCommandToService sends nothing while it is true.
     */
    private boolean isOnPause;

    /**
     * Cached active SIM, passed as the index to every Report getter. It is refreshed from Settings
     * when the user switches SIM.
     */
    private int mActiveSim;

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so it receives only
     * while the activity is in the foreground.
     */
    private BroadcastReceiver mCellBroadcastReceiver;
    /**
     * Latest values taken from the cell broadcast. setViewsData and setMapData read these fields,
     * not the intent.
     */
    private String mBroadcastOperatorName1;
    private String mBroadcastOperatorName2;
    private Site mBroadcastSite1;
    private Site mBroadcastSite2;
    private BtsRecord mBroadcastBtsRecord1;
    private BtsRecord mBroadcastBtsRecord2;
    private Report mBroadcastReport;

    private Context mContext;
    /**
     * True after the user drags the map, or when the data source starts out paused. While it is
     * true the broadcast receiver ignores new data, so the camera stays where the user left it.
     */
    private boolean isMoveByUser;
    /**
     * Records loaded for the visible area by the last overlay task. Map taps search these for the
     * closest site.
     */
    private ArrayList<BtsRecord> mBtsRecords = new ArrayList<>();


    private Location mLastKnownLocation = null;

    /**
     * Root view of the map fragment, searched by tag for the built-in map controls.
     */
    private View mMapView = null;

    /**
     * Bundle key for mMapType. onSaveInstanceState writes it; onCreate and onRestoreInstanceState
     * read it.
     */
    private static final String MAP_TYPE = "Map type";

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putInt(MAP_TYPE, mMapType);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Same rule as in onCreate: a missing bundle gives MAP_TYPE_NORMAL, otherwise the saved
        // map type is used.
        super.onRestoreInstanceState(savedInstanceState, persistentState);

        if (savedInstanceState == null) {

            mMapType = GoogleMap.MAP_TYPE_NORMAL;

        } else {

            mMapType = savedInstanceState.getInt(MAP_TYPE);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Cleared before anything else, because sendCommandToService drops the delayed start
        // command below while this flag is set.
        isOnPause = false;

        if (mAdProvider != null) {

            mAdProvider.onResume();
        }

        // Registered as not exported, so only broadcasts sent from inside this app reach the
        // receiver.
        ContextCompat.registerReceiver(this, mCellBroadcastReceiver,
                new IntentFilter(OnLineDataSource.BROADCAST_CELL_DATA),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        fullScreen();

        // The start command is posted 100 ms later instead of being sent inline. If onPause runs
        // first, isOnPause is true again and sendCommandToService drops the command.
        mHandlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {

                sendCommandToService(DataService.SERVICE_MANUAL_START);
            }
        }, 100);
    }

    /**
     * Hides the navigation bar in sticky immersive mode. It runs on resume and on every window
     * focus change, so the flags are set again after dialogs or other windows have taken focus.
     */
    public void fullScreen() {

        Window w = getWindow();

        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onPause() {

        // The pause work runs before super.onPause. The exit menu item calls the same helper.
        onPauseActions();

        super.onPause();
    }

    /**
     * Sets isOnPause first so no further service command goes out, then pauses the ad, stops
     * receiving cell broadcasts and stops the data service. Because it unregisters the receiver
     * registered in onResume, calling it twice without a resume in between would make
     * unregisterReceiver throw.
     */
    private void onPauseActions() {

        isOnPause = true;

        if (mAdProvider != null) {

            mAdProvider.onPause();
        }

        unregisterReceiver(mCellBroadcastReceiver);

        this.stopService(new Intent(mAppContext, DataService.class));
    }

    @Override
    protected void onDestroy() {

        onDestroyActions();

        super.onDestroy();
    }

    /**
     * Releases the billing manager and nulls it, which makes changeAdState do nothing from then
     * on. It also destroys the ad view, clears the pause flag on the shared data source, and
     * removes the preference listener registered in onCreate.
     */
    private void onDestroyActions() {

        if (mBillingManager != null) {

            mBillingManager.destroy();

            mBillingManager = null;
        }

        if (mAdProvider != null) {

            mAdProvider.onDestroy();
        }

        if (mDataSource != null && mDataSource instanceof OnLineDataSource) {

            ((OnLineDataSource) mDataSource).putOnPause(false);
        }

        PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext())
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, so rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mContext = this;
        mAppContext = this.getApplicationContext();

        // Main-looper handler, used by onResume to post the delayed service start.
        mHandlerMain = new Handler(Looper.getMainLooper());

        mSettings = Settings.getInstance(mAppContext);

        // The theme is applied before setContentView so the inflated views use the theme
        // attributes that getThemeColor reads later.
        AppThemeUtils.onActivityCreateSetTheme(this, mSettings.getTheme());

        setContentView(R.layout.activity_main);

        // The data jobs need the phone and location permissions: ask for the missing ones.
        if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, PermissionsActivity.class));
        }

        // Registers a callback to be invoked when a change happens to a preference
        PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext())
                .registerOnSharedPreferenceChangeListener(this);

        mSiteTools = SiteTools.getInstance(this.getApplicationContext());

        mActiveSim = mSettings.getActiveSim();

        // Reads the same key that onSaveInstanceState writes. A fresh start defaults to
        // MAP_TYPE_NORMAL.
        if (savedInstanceState == null) {

            mMapType = GoogleMap.MAP_TYPE_NORMAL;

        } else {

            mMapType = savedInstanceState.getInt(MAP_TYPE);
        }

        // Refreshes the stored dual-SIM flag, which networkSettings reads later.
        checkDualSim();

        // Shared data source. Its pause state decides below whether the play button starts out
        // visible.
        mDataSource = OnLineDataSource.getInstance(mAppContext, true);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        //noinspection ConstantConditions
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setToolbarIconColor();

        mRelativeLayoutAdContainer = findViewById(R.id.adContainer);

        // The banner is created here. Whether it is shown is decided at the end of onCreate and
        // again when billing purchases arrive.
        mAdProvider = new AdMobProvider(this);
        mAdProvider.createView(mRelativeLayoutAdContainer, getString(R.string.ad_banner_unit_id), AdMobProvider.BANNER);

        mTextViewTech = findViewById(R.id.activity_main_tech);

        mImageViewSim1 = findViewById(R.id.activity_main_info_imageView_sim1);
        mImageViewSim2 = findViewById(R.id.activity_main_info_imageView_sim2);

        // Only the icon of the active SIM is visible; the sim switch menu item swaps them later.
        if (mSettings.getActiveSim() == Settings.ACTIVE_SIM1) {

            mImageViewSim2.setVisibility(View.INVISIBLE);
            mImageViewSim1.setVisibility(View.VISIBLE);

        } else {

            mImageViewSim2.setVisibility(View.VISIBLE);
            mImageViewSim1.setVisibility(View.INVISIBLE);
        }

        mTextViewRssi = findViewById(R.id.activity_main_rssi);

        mTextViewRssiValue = findViewById(R.id.activity_main_rssi_value);

        mTextViewArfcn = findViewById(R.id.activity_main_arfcn);

        mTextViewArfcnValue = findViewById(R.id.activity_main_arfcn_value);

        mTextViewRsrq = findViewById(R.id.activity_main_rsrq);

        mTextViewRsrqValue = findViewById(R.id.activity_main_rsrq_value);

        mTextViewRssnr = findViewById(R.id.activity_main_rssnr);

        mTextViewRssnrValue = findViewById(R.id.activity_main_rssnr_value);

        mTextViewNetType = findViewById(R.id.activity_main_type);

        mTextViewMccMnc = findViewById(R.id.activity_main_mccmnc);

        mTextViewMccMncValue = findViewById(R.id.activity_main_mccmnc_value);

        mTextViewLacTac = findViewById(R.id.activity_main_lactac);

        mTextViewLacTacValue = findViewById(R.id.activity_main_lactac_value);

        mTextViewNode = findViewById(R.id.activity_main_nodeid);

        mTextViewNodeValue = findViewById(R.id.activity_main_nodeid_value);

        mTextViewCid = findViewById(R.id.activity_main_cid_pscpci);

        mTextViewCidValue = findViewById(R.id.activity_main_cid_pscpci_value);

        mTextViewSimOperator = findViewById(R.id.activity_main_sim_operator);

        mTextViewNetOperator = findViewById(R.id.activity_main_net_operator);

        mTextViewGpsLatLong = findViewById(R.id.activity_main_gps_latlong);

        mTextViewGpsLatLongValue = findViewById(R.id.activity_main_gps_latlong_value);

        mTextViewTa = findViewById(R.id.activity_main_ta);

        mTextViewTaValue = findViewById(R.id.activity_main_ta_value);

        mProgressBar = findViewById(R.id.activity_site_explorer_progressBar);
        // mutate keeps the accent tint on this progress bar's own drawable rather than on the
        // shared resource instance.
        mProgressBar.getIndeterminateDrawable().mutate().setColorFilter(
                AppThemeUtils.getThemeColor(this, R.attr.colorAccent),
                PorterDuff.Mode.SRC_IN);

        mProgressContainer = findViewById(R.id.activity_site_explorer_progressContainer);
        mProgressContainer.setVisibility(View.INVISIBLE);

        mRelativeLayoutMap = findViewById(R.id.activity_main_map);

        // ScaleBar
        mScaleBar = new ScaleBar(this.getApplicationContext());

        // The scale bar's box is getXdpi() pixels plus an X offset on each side wide, and the text
        // size plus a Y offset on each side tall. It sits at the bottom right of the map with a 4
        // dp bottom margin.
        RelativeLayout.LayoutParams layoutParamsBottomRight = new RelativeLayout.LayoutParams(
                (int) (mScaleBar.getXdpi() + mScaleBar.getXOffset() * 2),
                (int) (mScaleBar.getTextSize() + mScaleBar.getYOffset() * 2));

        layoutParamsBottomRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamsBottomRight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsBottomRight.bottomMargin = dpToPx(4);
        mScaleBar.setLayoutParams(layoutParamsBottomRight);

        mRelativeLayoutMap.addView(mScaleBar);

        // trying to calculate the circles dimensions to make them constantly filled area
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;

        // At density 2, dpToPx(80) is 160, and 160 / sqrt(10) gives 50. The ten rings then measure
        // 50, 70, 86, 100, 111, 122, 132, 141, 150 and 158 px, so the largest stays near the 80 dp
        // bound.
        mDimension = (int) (dpToPx(80) / Math.sqrt(10));

        mRelativeLayout = findViewById(R.id.activity_main_info_relativeLayout_ss);

        mImageViewTower = findViewById(R.id.activity_main_info_imageView_tower);

        mPlayButton = findViewById(R.id.activity_main_button_play);
        mPlayButton.setVisibility(View.INVISIBLE);

        // Resumes the paused data source and lets broadcasts update the screen again. Nothing
        // happens unless the source is the online one.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mDataSource != null && mDataSource instanceof OnLineDataSource) {

                    ((OnLineDataSource) mDataSource).putOnPause(false);

                    isMoveByUser = false;

                    mPlayButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Matches the play button and isMoveByUser to a data source that may still be paused from
        // an earlier map drag.
        if (mDataSource != null && mDataSource instanceof OnLineDataSource) {

            if (((OnLineDataSource) mDataSource).isOnPause()) {

                mPlayButton.setVisibility(View.VISIBLE);
                isMoveByUser = true;

            } else {

                mPlayButton.setVisibility(View.INVISIBLE);
                isMoveByUser = false;
            }
        }

        // createView must run before initView, because initView colors the ring views that
        // createView builds.
        createView();
        initView();

        // trying to get last known location
        mLastKnownLocation = Utils.getLastLocation();

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mSupportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_maps);
        // Keeps the fragment's root view so onMapReady can find the built-in zoom controls inside
        // it by tag.
        mMapView = mSupportMapFragment.getView();
        mSupportMapFragment.getMapAsync(this);

        // Instantiate the receiver BEFORE calling registerReceiver()
        mCellBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // While the user has moved the map, broadcasts are dropped entirely, so the fields
                // keep the data last shown.
                if (!isMoveByUser) {

                    mBroadcastReport = intent.getParcelableExtra(OnLineDataSource.REPORT);
                    mBroadcastOperatorName1 = intent.getStringExtra(OnLineDataSource.OPERATOR_NAME1);
                    mBroadcastOperatorName2 = intent.getStringExtra(OnLineDataSource.OPERATOR_NAME2);
                    mBroadcastBtsRecord1 = intent.getParcelableExtra(OnLineDataSource.BTS_RECORD1);
                    mBroadcastBtsRecord2 = intent.getParcelableExtra(OnLineDataSource.BTS_RECORD2);

                    // The tower fades in from 0.2 while every ring grows to the size of the next
                    // larger ring. The end handler of the last animation then recolors the rings
                    // and dims the tower again.
                    mImageViewTower.setAlpha(1.0f);
                    mImageViewTower.startAnimation(mTowerAnimation);

                    // Starts at index 1: view i gets animation i-1. The outermost ring 0 stays
                    // still, and view 10 gets the last animation, which grows it from the centre.
                    for (int i = 1; i < mImageViews.size(); i++) {

                        mImageViews.get(i).startAnimation(mAnimations.get(i - 1));
                    }

                    // Texts and ring colors are set first, then the map, which fits the camera
                    // around the device and serving site because isShowAllSites is true.
                    setViewsData();

                    setMapData(true, false);
                }
            }
        };

        // checks if we have run a fresh version
        checkAppVersion();

        mBillingManager = new BillingManager6(this);

        if (mAdProvider != null) {

            // When this product is licensed the banner stays hidden; otherwise it is shown with
            // the last location.
            if (BillingManager6.isLicensed("ru.draritix.celltowerlocator.ad_block_001")) {

                mAdProvider.show(false, null, 0);

            } else {

                mAdProvider.show(true, Utils.getLastLocation(), 0);
            }
        }
    }

    private void setToolbarIconColor() {

        // The overflow icon turns white on the night style and black otherwise. mutate confines
        // the tint to this toolbar.
        Drawable drawableOverflow = mToolbar.getOverflowIcon();

        // set white/black color for toolbar icons
        if (mSettings.getMapStyle() == Settings.MAP_STYLE_NIGHT) {

            drawableOverflow.mutate().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);

        } else {

            drawableOverflow.mutate().setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Switches the resources and the default locale to the given language in place. Text already
     * on screen stays as it is until the activity is recreated, which refresh does.
     */
    public void setLocale(String languageCode) {

        Locale locale = new Locale(languageCode);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        configuration.locale = locale;
        Locale.setDefault(locale);

        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Finishes this instance and starts a new one, so onCreate runs again with the current
     * settings and resources.
     */
    private void refresh() {

        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    private void checkDualSim() {

        int count = CellTools.getSimNumber(this.getApplicationContext());

        // The flag is set to true only when there is more than one SIM and getActiveSlots returns
        // both slots. With several SIMs and any other value, the stored flag keeps its previous
        // state.
        if (count > 1) {

            if (CellTools.getActiveSlots(this.getApplicationContext())
                    == (CellDataProcessor.MASK_SLOT0 | CellDataProcessor.MASK_SLOT1)) {

                mSettings.setGoogleDualSim(true);
            }

        } else {

            mSettings.setGoogleDualSim(false);
        }
    }

    /**
     * Initializing views and animations
     */
    private void createView() {

        // Builds the ten rings from largest to smallest, then a hidden centre ring, all centred in
        // the same layout so that later views draw on top. temp records each diameter in the same
        // order, for the scale ratios below.
        RelativeLayout.LayoutParams params;
        GradientDrawable circleDrawable;
        Animation animation;
        float scale;
        // object and size
        ArrayList<Integer> temp = new ArrayList<>();

        mImageViews.clear();
        mAnimations.clear();

        // i runs from 9 down to 0, which puts the biggest ring at list index 0; its diameter is
        // mDimension * sqrt(i + 1).
        for (int i = 9; i >= 0; i--) {

            ImageView imageView = new ImageView(getApplicationContext());
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // -1 is RelativeLayout.TRUE for a rule that takes no anchor view.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            int d = (int) (mDimension * Math.sqrt(i + 1));
            params.width = d;
            params.height = d;

            imageView.setLayoutParams(params);

            // The cast needs R.drawable.circle to be a shape drawable. initView and setColors
            // mutate it so each ring holds its own color.
            circleDrawable = (GradientDrawable) ContextCompat.getDrawable(
                    getApplicationContext(),
                    R.drawable.circle);

            imageView.setImageDrawable(circleDrawable);

            mRelativeLayout.addView(imageView);
            mImageViews.add(imageView);

            temp.add(d);
        }

        // create a special imageview
        ImageView imageView = new ImageView(getApplicationContext());

        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        float interimSqrt = (float) Math.sqrt(1);
        // The centre ring has the same diameter as the smallest ring, so after growing from zero
        // it exactly covers that ring.
        int d = (int) (mDimension * interimSqrt);
        params.width = d;
        params.height = d;
        imageView.setLayoutParams(params);

        circleDrawable = (GradientDrawable) ContextCompat.getDrawable(
                getApplicationContext(),
                R.drawable.circle);

        imageView.setImageDrawable(circleDrawable);
        // Hidden until onAnimationStart shows it for the last animation.
        imageView.setVisibility(View.INVISIBLE);

        mRelativeLayout.addView(imageView);
        mImageViews.add(imageView);

        temp.add(d);

        // animations initialization
        for (int i = 0; i < mImageViews.size() - 2; i++) {

            scale = (float) temp.get(i) / temp.get(i + 1);

            animation = new ScaleAnimation(1.0f, scale, 1.0f, scale,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            animation.setDuration(200);
            // fillAfter holds the grown size until onAnimationEnd clears the animations.
            animation.setFillAfter(true);
            mAnimations.add(animation);
        }

        // Grows the centre ring from zero to full size; fill before holds it at scale 0 until it
        // starts. Only this animation gets the listener, so ring recoloring waits for it to
        // finish.
        animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(200);
        animation.setFillEnabled(true);
        animation.setFillBefore(true);

        animation.setAnimationListener(this);
        mAnimations.add(animation);

        mTowerAnimation = new AlphaAnimation(0.2f, 1.0f);
        mTowerAnimation.setDuration(200);
        mTowerAnimation.setInterpolator(new AccelerateInterpolator());
    }

    /**
     * View initialization
     */
    private void initView() {

        // Resets every ring to the background_dark color, every weight to zero and every text to
        // placeholders. mColors gets eleven entries and mColorWeights ten, the sizes that
        // setColors and onAnimationEnd rely on.
        mColors.clear();
        mColorWeights.clear();

        int transparent = ContextCompat
                .getColor(getApplicationContext(), R.color.background_dark);

        for (int i = 9; i >= 0; i--) {

            mColors.add(transparent);
            mColorWeights.add(0);

            ((GradientDrawable) mImageViews.get(i).getDrawable().mutate()).setColor(transparent);
        }
        // the same for the "zero" - an invisible circle
        mColors.add(transparent);
        ((GradientDrawable) mImageViews.get(10).getDrawable().mutate()).setColor(transparent);

        mTextViewTech.setText("");

        mTextViewRssi.setText("----");
        mTextViewRssiValue.setText("---");

        mTextViewArfcnValue.setText("---");

        mTextViewRsrq.setText("----");
        mTextViewRsrqValue.setText("---");

        mTextViewRssnr.setText("----");
        mTextViewRssnrValue.setText("---");

        mTextViewNetType.setText("---");

        mTextViewMccMncValue.setText("----");

        mTextViewLacTac.setText("----");
        mTextViewLacTacValue.setText("----");

        mTextViewNode.setText("----");
        mTextViewNodeValue.setText("----");

        mTextViewCid.setText("----");
        mTextViewCidValue.setText("----");

        // The SIM and network operator views read as one line, so their placeholders carry the
        // separator between them.
        mTextViewSimOperator.setText("---- /");
        mTextViewNetOperator.setText(" ----");

        mTextViewGpsLatLongValue.setText("---- / ----");

        mTextViewTaValue.setText("---");
    }

    /**
     * This callback triggers when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // -1 leaves the left and top sides unanchored. The zoom buttons align to the right and
        // bottom, 16 dp from the right edge and 32 dp from the bottom.
        moveZoomControls(mMapView, -1, -1, dpToPx(16), dpToPx(32), false, false);

        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        // Follows the setting; onSharedPreferenceChanged updates it when the setting changes.
        mMap.getUiSettings().setZoomControlsEnabled(mSettings.isZoomControlEnabled());
        mMap.setBuildingsEnabled(true);

        // mMapType uses GoogleMap constants.
        mMap.setMapType(mMapType);

        setMapStyle(mSettings.getMapStyle());

        // if we were in first run, the position is vacant - will move to the last known or default
        if (mVisibleRegion == null) {

            // Fallback point used when no location is known, shown at the map's minimum zoom.
            LatLng prague = new LatLng(50.087500d, 14.421389d);
            LatLng lastKnownLatLng;
            float zoom;

            if (mLastKnownLocation != null) {

                lastKnownLatLng = new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude());
                zoom = 15;

            } else {
                lastKnownLatLng = prague;
                zoom = mMap.getMinZoomLevel();
            }

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastKnownLatLng, zoom));

        } else {

            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    mVisibleRegion.latLngBounds,
                    getResources().getDisplayMetrics().widthPixels,     // map width in pixels
                    getResources().getDisplayMetrics().heightPixels,    // map height in pixels
                    dpToPx(12)));                                       // screen padding for map
        }

        // Set only after the camera and style are in place. Until then setMapData and the map type
        // menu action leave the map alone.
        isMapReady = true;

        if (mScaleBar != null) {

            mScaleBar.setMap(mMap);
            mScaleBar.invalidate();
        }

        /* set map listeners */
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // A tap offers to refresh the location of the nearest drawn site, if one is close
                // enough; a long press opens the style chooser.
                processOnMapClick(latLng);
            }
        });

        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {

                setMapStyleDialog();
            }
        });

        // Each time the camera settles, including after setMapData's own moveCamera, the overlay
        // is redrawn for the new view without moving the camera (isShowAllSites false). The scale
        // bar and the stored zoom are updated too.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                setMapData(false, true);

                if (mScaleBar != null) {

                    mScaleBar.invalidate();
                }

                mZoom = mMap.getCameraPosition().zoom;
            }
        });

        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int gesture) {

                // Only user gestures pause the data; camera moves started for any other reason
                // leave collection running.
                if (gesture == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {

                    if (mDataSource != null && mDataSource instanceof OnLineDataSource) {

                        ((OnLineDataSource) mDataSource).putOnPause(true);
                        mPlayButton.setVisibility(View.VISIBLE); // show play button

                        // The toast appears only on the first drag of a pause, not on later drags
                        // while already paused.
                        if (!isMoveByUser) {

                            Toast.makeText(
                                    mAppContext,
                                    getString(R.string.toast_pause1) + " ▶️ " + getString(R.string.toast_pause2),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    isMoveByUser = true;
                }
            }
        });
    }

    /**
     * Moves views on google map
     */
    private void moveView(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin,
                          boolean anchorRight, boolean anchorVertical) {

        // A side gets a parent-alignment rule only when its margin is zero or more, so -1 leaves
        // that side free. The two flags add horizontal and vertical centring. Any exception is
        // logged and the view keeps its old layout params.
        try {

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            if (leftMargin >= 0) {

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            }

            if (topMargin >= 0) layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

            if (rightMargin >= 0) {

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            }

            if (bottomMargin >= 0) layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

            if (anchorRight) layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

            if (anchorVertical) layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

            view.setLayoutParams(layoutParams);

        } catch (Exception e) {

            Log.e(TAG, "moveView() - failed: " + e.getLocalizedMessage());

            e.printStackTrace();
        }
    }

    /**
     * Moves compass on google map
     */
    private void moveCompass(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin,
                             boolean anchorRight, boolean anchorVertical) {

        // Does nothing if the map view holds no compass view with that tag.
        View googleMapCompass = view.findViewWithTag(GOOGLEMAP_COMPASS);

        if (googleMapCompass != null) {

            moveView(googleMapCompass, leftMargin, topMargin, rightMargin, bottomMargin,
                    anchorRight, anchorVertical);
        }
    }

    /**
     * Moves toolbar on google map
     */
    private void moveToolbar(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin,
                             boolean anchorRight, boolean anchorVertical) {

        // Does nothing if the map view holds no toolbar view with that tag.
        View googleMapToolbar = view.findViewWithTag(GOOGLEMAP_TOOLBAR);

        if (googleMapToolbar != null) {

            moveView(googleMapToolbar, leftMargin, topMargin, rightMargin, bottomMargin,
                    anchorRight, anchorVertical);
        }
    }

    /**
     * Moves zoom controls on google map
     */
    private void moveZoomControls(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin,
                                  boolean anchorRight, boolean anchorVertical) {

        // Finds the zoom-in button by tag and moves its parent container, so everything in that
        // container moves together.
        View googleMapZoomIn = view.findViewWithTag(GOOGLEMAP_ZOOMIN_BUTTON);

        View googleMapZoomControls = (View) googleMapZoomIn.getParent();

        if (googleMapZoomControls != null) {

            moveView(googleMapZoomControls, leftMargin, topMargin, rightMargin, bottomMargin,
                    anchorRight, anchorVertical);
        }
    }

    public void setMapStyleDialog() {

        // The position in this list is the style id that gets saved and passed to setMapStyle, so
        // the order must match the Settings map style constants. The stored style preselects its
        // row.
        String[] items = new String[]{
                getString(R.string.map_style_standard), // 0
                getString(R.string.map_style_retro), // 1
                getString(R.string.map_style_nihgt), // 2
                getString(R.string.map_style_mapbox)}; // 3

        int mapStyle = mSettings.getMapStyle();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.dialog_choose_map_style);

        builder.setSingleChoiceItems(items, mapStyle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Choosing a row saves it, restyles the map and retints the toolbar icons, whose
                // color depends on whether the night style is on.
                dialog.dismiss();

                mSettings.setMapStyle(which);
                setMapStyle(which);

                setToolbarIconColor();
            }
        });

        builder.setCancelable(true);

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    public void setMapStyle(int styleId) {

        // Unknown ids fall through to the standard style, together with MAP_STYLE_STANDARD.
        int mapStyleID;

        switch (styleId) {

            case Settings.MAP_STYLE_STANDARD:
            default:

                mapStyleID = R.raw.style_standard;
                break;

            case Settings.MAP_STYLE_RETRO:

                mapStyleID = R.raw.style_retro;
                break;

            case Settings.MAP_STYLE_NIGHT:

                mapStyleID = R.raw.style_night;
                break;

            case Settings.MAP_STYLE_MAPBOX:

                mapStyleID = R.raw.style_mapbox;
        }

        // Customise the styling of the base map using a JSON object defined in a raw resource file.
        try {

            // setMapStyle returns false when the JSON cannot be parsed, while a missing raw
            // resource throws; both cases are only logged.
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, mapStyleID));

            if (!success) Log.e("MapsActivityRaw", "Style parsing failed.");

        } catch (Resources.NotFoundException e) {

            Log.e("MapsActivityRaw", "Can't find style.", e);
        }
    }

    /**
     * Calculates min distance and show request dialog
     */
    public void processOnMapClick(LatLng clickLatLng) {

        // Searches the records loaded by the last overlay task. A tap too far from every site, or
        // made before any records are loaded, shows no dialog.
        ArrayList<BtsRecord> closestBtsRecords = findClosestBts(clickLatLng, mBtsRecords);

        if (closestBtsRecords != null && closestBtsRecords.size() > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.update_cell_position);

            builder
                    .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Yes passes every record of the nearest site to requestBtsRecords; No
                            // just closes the dialog.
                            requestBtsRecords(closestBtsRecords);
                        }
                    })
                    .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            builder.setCancelable(true);

            builder.create().show();
        }
    }

    /**
     * Request location from server
     */
    private void requestBtsRecords(ArrayList<BtsRecord> closestBtsRecords) {

        // Stops the data service and cancels the running location request before starting its own.
        // onPostExecute starts the service again.
        sendCommandToService(DataService.SERVICE_MANUAL_STOP_FROM_APP);

        // deleting requests from the queue
        if (mDataSource != null && mDataSource instanceof OnLineDataSource) {

            CellLocationCollector cellLocationCollector = ((OnLineDataSource) mDataSource).getCellLocationCollector();

            if (cellLocationCollector != null &&
                    cellLocationCollector.getSubscription() != null &&
                    !cellLocationCollector.getSubscription().isUnsubscribed()) {

                cellLocationCollector.getSubscription().unsubscribe();
            }
        }

        // Runs the site request on a background thread. The progress dialog is held with the
        // DISMISS_BTS_UPDATE bit, and a timeout flag is handed back to the UI thread.
        new AsyncTask<ArrayList<BtsRecord>, Void, Boolean>() {

            @Override
            protected void onPreExecute() {

                super.onPreExecute();

                showProgressDialog(DISMISS_BTS_UPDATE);
            }

            @Override
            protected Boolean doInBackground(ArrayList<BtsRecord>... receivedBtsRecords) {

                boolean isTimeout = false;

                // Index 0 is the first record, in list order, of the site nearest the tap. The
                // list is not empty here, because processOnMapClick calls this only with a
                // non-empty result.
                BtsRecord closestBtsRecord = receivedBtsRecords[0].get(0);

                final CellLocationCollector cellLocationCollector =
                        new CellLocationCollector(
                                ReportsDatabaseHelper.getInstance(getApplicationContext()));

                // Every record of the site is removed before the one at index 0 is requested
                // again.
                cellLocationCollector.removeBtsRecords(receivedBtsRecords[0]);

                if (closestBtsRecord != null) {

                    cellLocationCollector.get(closestBtsRecord);

                    if (cellLocationCollector.getSubscription() != null) {

                        // Counts 200 ms polls until the request's subscription is unsubscribed or
                        // TIME_OUT polls have passed; 600 x 200 ms is about two minutes.
                        int timeout = 0;

                        // waiting for request completion
                        while (!cellLocationCollector.getSubscription().isUnsubscribed() &&
                                timeout < TIME_OUT) {

                            try {
                                Thread.sleep(200);

                            } catch (InterruptedException e) {

                                // An interrupt only cuts one sleep short; the loop keeps counting.
                                e.printStackTrace();
                            }

                            timeout++;
                        }

                        // Reaching exactly TIME_OUT means the loop ended by count rather than by
                        // completion, so the request is cancelled here.
                        if (timeout == TIME_OUT) {

                            isTimeout = true;

                            if (!cellLocationCollector.getSubscription().isUnsubscribed()) {

                                cellLocationCollector.getSubscription().unsubscribe();
                            }
                        }
                    }
                }

                return isTimeout;
            }

            @Override
            protected void onPostExecute(Boolean isTimeout) {

                super.onPostExecute(isTimeout);

                // Back on the UI thread: shows a toast on timeout, clears this task's bit in the
                // progress mask, redraws the overlay without moving the camera, and restarts the
                // data service.
                if (isTimeout) Toast.makeText(
                        getApplicationContext(),
                        R.string.time_out,
                        Toast.LENGTH_SHORT)
                        .show();

                dismissProgressDialog(DISMISS_BTS_UPDATE);

                setMapData(false, true);

                // resume data collecting
                sendCommandToService(DataService.SERVICE_MANUAL_START);
            }

        }.execute(closestBtsRecords);
    }

    /**
     * Looks for closest bts records
     */
    public ArrayList<BtsRecord> findClosestBts(
            LatLng clickLatLong,
            ArrayList<BtsRecord> btsRecords) {

        // Returns every record that shares the trimmed name of the nearest site, or null when the
        // list is empty or no site is close enough.
        ArrayList<BtsRecord> closestBtsRecords = null;

        if (btsRecords != null && btsRecords.size() > 0) {

            // The acceptance radius halves with each zoom step: 4,000,000 / 2^15 is about 122 m at
            // zoom 15, and about 3906 m at zoom 10. minDistanceMeterTemp starts at 10 km, so no
            // site farther than that is picked at any zoom.
            double minDistanceMeter = 4000000 / (Math.pow(2, mMap.getCameraPosition().zoom));
            double minDistanceMeterTemp = 10000;

            int closestBtsRecordIndex = -1;

            for (int i = 0; i < btsRecords.size(); i++) {

                BtsRecord btsRecord = btsRecords.get(i);

                // Double.MAX_VALUE marks a record whose site position is unknown; such records are
                // skipped.
                if (btsRecord.getSiteLat() != Double.MAX_VALUE && btsRecord.getSiteLong() != Double.MAX_VALUE) {

                    LatLng btsRecordLatLng = new LatLng(btsRecord.getSiteLat(), btsRecord.getSiteLong());

                    float[] resultDistance = new float[1];

                    Location.distanceBetween(
                            btsRecordLatLng.latitude,
                            btsRecordLatLng.longitude,
                            clickLatLong.latitude,
                            clickLatLong.longitude,
                            resultDistance);

                    float distanceMeter = resultDistance[0];

                    // looking for nearest bts_record and check distance from camera position
                    if (minDistanceMeter > distanceMeter && distanceMeter < minDistanceMeterTemp) {

                        minDistanceMeterTemp = distanceMeter;
                        closestBtsRecordIndex = i;
                    }
                }
            }

            if (closestBtsRecordIndex != -1) {

                closestBtsRecords = new ArrayList<>();

                // Cells are grouped by trimmed site name. Every record of the chosen site is
                // returned in the order of the input list.
                String closestSiteName = btsRecords.get(closestBtsRecordIndex).getSiteName().trim();

                for (BtsRecord btsRecord : btsRecords) {

                    if (btsRecord.getSiteName().trim().equals(closestSiteName)) {

                        closestBtsRecords.add(btsRecord);
                    }
                }
            }
        }

        return closestBtsRecords;
    }

    /**
     * Setting the command to the service
     */
    public void sendCommandToService(int command) {

        // Passes the command as the SERVICE_INITIATOR extra. Nothing is sent while the activity is
        // paused, so a late callback such as the bts update task cannot restart the service after
        // onPause has stopped it.
        final Intent serviceIntent = new Intent(mAppContext, DataService.class);

        serviceIntent.putExtra(DataService.SERVICE_INITIATOR, command);

        if (!isOnPause) {

            this.startService(serviceIntent);
        }
    }

    /**
     * Sets the data received from the broadcast on the appropriate text views and colors
     */
    private void setViewsData() {

        // Works on a local copy of the last broadcast report and reads every value for mActiveSim.
        // A tech of -1 resets the views; otherwise a per-technology branch sets labels, values and
        // the ring color, and the shared code after it fills frequency, TA, MCC/MNC, LAC/TAC,
        // position and operator names.
        Report report = mBroadcastReport;
        StringBuilder sb = new StringBuilder();

        if (report != null) {

            if (report.getTech(mActiveSim) == -1) { // an empty record - reset the views

                initView();

            } else {

                mTextViewNetType.setText(CellTools.getNetworkTypeName(report.getNetType(mActiveSim)));

                // Divisor for RSSNR: the value is taken in tenths of a dB unless App.isAndroidR,
                // where it is shown as is. With r = 10, a value of 125 prints as 12.5.
                int r = 10;

                if (App.isAndroidR) r = 1;

                // Each placeholder stays when its reading counts as missing by the checks below.
                String rssi = "---";
                String rsrq = "---";
                String ecno = "---";
                String rssnr = "---";
                String ecIoEv = "---";
                String tech = "---";
                String pscPci = "---";
                int arfcn = -1;
                int freq = -1;
                String cid = "---";

                // Only negative RSSI and RSRQ values are shown; zero or a positive value counts as
                // missing.
                if (report.getRssi(mActiveSim) < 0) {

                    rssi = Integer.toString(report.getRssi(mActiveSim));
                }

                if (report.getRsrq(mActiveSim) < 0) {

                    rsrq = Integer.toString(report.getRsrq(mActiveSim));
                }

                if (report.getRsrq(mActiveSim) < 0) {

                    // EcNo reuses the RSRQ field, normalised by CellTools and shown in tenths: a
                    // normalised -85 prints as -8.5.
                    ecno = String.format(
                            Locale.US,
                            "%.1f",
                            (float) CellTools.ecnoNormalize(report.getRsrq(mActiveSim)) / 10);
                }

                // 255, and anything from 1000 up, count as no RSSNR.
                if (report.getRssnr(mActiveSim) != 255 && report.getRssnr(mActiveSim) < 1000) {

                    rssnr = String.format(
                            Locale.US,
                            "%.1f",
                            (float) report.getRssnr(mActiveSim) / r);
                }

                if (report.getEcIoEv(mActiveSim) < 0) {

                    ecIoEv = String.format(Locale.US, "%.1f", (float) report.getEcIoEv(mActiveSim) / 10);
                }

                // The ARFCN must be non-negative and not Integer.MAX_VALUE. Zero passes this
                // check, but frequencies are computed and shown only for values above zero.
                if (report.getArfcn(mActiveSim) >= 0 && report.getArfcn(mActiveSim) != Integer.MAX_VALUE) {

                    arfcn = report.getArfcn(mActiveSim);
                }

                if (report.getCid(mActiveSim) != Integer.MAX_VALUE) {

                    cid = Integer.toString(report.getCid(mActiveSim));
                }

                mTextViewRssiValue.setText(rssi + " dBm");

                int colorRssi;

                switch (report.getTech(mActiveSim))
                {

                    case CellDataProcessor.GSM:

                        // ARFCNs 512 to 810 use the PCS1900 table when that setting is on;
                        // otherwise, like every other ARFCN, they use the GSM table.
                        if (arfcn > 0) {

                            if (arfcn > 511 && arfcn < 811) {

                                if (mSettings.isPcs1900()) {

                                    freq = RfBand.getPcs1900DlFreqFromArfcn(arfcn);

                                } else {

                                    freq = RfBand.getGsmDlFreqFromArfcn(arfcn);
                                }

                            } else {

                                freq = RfBand.getGsmDlFreqFromArfcn(arfcn);
                            }
                        }

                        // A timing advance of 0 to 63 shows an upper distance bound in 550 m
                        // steps: TA 3 prints as 3 (<2200 followed by the meters string).
                        if (report.getTa(mActiveSim) < 64 && report.getTa(mActiveSim) >= 0) {

                            sb.setLength(0);
                            sb.append(report.getTa(mActiveSim)).append(" (<").append((report.getTa(mActiveSim) + 1) * 550).append(getString(R.string.report_details_meters)).append(")");
                            tech = sb.toString();

                        } else {

                            tech = "---";
                        }

                        mTextViewRssi.setText("RSSI:");
                        mTextViewRsrq.setText("----");
                        mTextViewRssnr.setText("----");
                        mTextViewRsrqValue.setText("---");
                        mTextViewRssnrValue.setText("---");

                        // A band of "-1" means unknown and shows the plain tech name. Otherwise
                        // the label is a one-letter prefix plus the band, cut to six characters: G
                        // plus 1800MHz becomes G1800M.
                        if (report.getBand(mActiveSim).equals(Integer.toString(-1))) {

                            mTextViewTech.setText("GSM");

                        } else {

                            sb.setLength(0);
                            sb.append("G").append(report.getBand(mActiveSim).trim());

                            if (sb.length() > 6) sb.delete(6, sb.length());

                            mTextViewTech.setText(sb.toString());
                        }

                        mTextViewTech.setTextColor(AppThemeUtils.getThemeColor(this, R.attr.colorGsm));
                        mTextViewNetType.setTextColor(AppThemeUtils.getThemeColor(this, R.attr.colorGsm));

                        mTextViewLacTac.setText("LAC:");
                        mTextViewCid.setText("CID:");
                        mTextViewNode.setText("----");
                        mTextViewNodeValue.setText("---");
                        mTextViewCidValue.setText(cid);

                        // set rssi ring color
                        colorRssi = CellTools.getRssiColorThemed(
                                this,
                                CellDataProcessor.GSM,
                                report.getRssi(mActiveSim), // rssi
                                1); // scale

                        // When getRssiColorThemed returns the transparent color, the ring shows
                        // the bad color instead, because setColors would reset every ring on
                        // transparent.
                        if (colorRssi == ContextCompat.getColor(mAppContext, android.R.color.transparent)) {

                            colorRssi = AppThemeUtils.getThemeColor(this, R.attr.colorBadBright);
                        }

                        setColors(colorRssi);

                        break;

                    case CellDataProcessor.WCDMA:

                        if (arfcn > 0) freq = RfBand.getUmtsDlFreqFromArfcn(arfcn);

                        mTextViewRssi.setText("RSCP:");
                        // For WCDMA the RSSI row is labelled RSCP, and the RSRQ field is shown as
                        // EcNo.
                        mTextViewRsrq.setText("EcNo");
                        mTextViewRssnr.setText("----");
                        mTextViewRsrqValue.setText(rsrq + " dB");
                        mTextViewRssnrValue.setText("---");

                        if (report.getBand(mActiveSim).equals(Integer.toString(-1))) {

                            mTextViewTech.setText("WCDMA");

                        } else  {

                            sb.setLength(0);
                            sb.append("U").append(report.getBand(mActiveSim).trim());

                            if (sb.length() > 6) sb.delete(6, sb.length());

                            mTextViewTech.setText(sb.toString());
                        }

                        mTextViewTech.setTextColor(AppThemeUtils.getThemeColor(this, R.attr.colorWcdma));
                        mTextViewNetType.setTextColor(AppThemeUtils.getThemeColor(this, R.attr.colorWcdma));

                        mTextViewLacTac.setText("LAC:");
                        mTextViewCid.setText("CID PSC:");
                        mTextViewNode.setText("RNC Id:");

                        if (report.getNodeId(mActiveSim) != Integer.MAX_VALUE) {

                            mTextViewNodeValue.setText(Integer.toString(report.getNodeId(mActiveSim)));

                        } else {

                            mTextViewNodeValue.setText("---");
                        }

                        // Both Integer.MAX_VALUE and -1 count as no PSC.
                        if (report.getBsicPscPci(mActiveSim) != Integer.MAX_VALUE &&
                                report.getBsicPscPci(mActiveSim) != -1) {

                            pscPci = Integer.toString(report.getBsicPscPci(mActiveSim));
                        }

                        // CID and PSC or PCI share one text view, separated by a space.
                        mTextViewCidValue.setText(cid + " " + pscPci);

                        // set rssi ring color
                        colorRssi = CellTools.getRssiColorThemed(
                                this,
                                CellDataProcessor.WCDMA,
                                report.getRssi(mActiveSim), // rssi
                                1); // scale

                        if (colorRssi == ContextCompat.getColor(mAppContext, android.R.color.transparent)) {

                            colorRssi = AppThemeUtils.getThemeColor(this, R.attr.colorBadBright);
                        }

                        setColors(colorRssi);

                        break;

                    case CellDataProcessor.LTE:

                        if (arfcn > 0) freq = RfBand.getLteDlFreqFromArfcn(arfcn);

                        // An LTE timing advance of 0 to 254 is scaled by the TA correction setting
                        // and taken as 78.12 m per step: TA 10 with a correction of 1.0 prints as
                        // 10 (<859 followed by the meters string).
                        if (report.getTa(mActiveSim) < 255 && report.getTa(mActiveSim) >= 0) {

                            float ta = report.getTa(mActiveSim) * mSettings.getTaCorrection();
                            sb.setLength(0);
                            sb.append((int) ta).append(" (<").append((int) ((ta + 1) * 78.12)).append(getString(R.string.report_details_meters)).append(")");
                            tech = sb.toString();

                        } else {

                            tech = "---";
                        }

                        mTextViewRssi.setText("RSRP:");
                        mTextViewRsrq.setText("RSRQ:");
                        mTextViewRsrqValue.setText(rsrq + " dB");
                        mTextViewRssnr.setText("RSSNR:");
                        mTextViewRssnrValue.setText(rssnr + " dB");

                        if (report.getBand(mActiveSim).equals(Integer.toString(-1))) {

                            mTextViewTech.setText("LTE");

                        } else  {

                            sb.setLength(0);
                            sb.append("L").append(report.getBand(mActiveSim).trim());

                            if (sb.length() > 6) sb.delete(6, sb.length());

                            mTextViewTech.setText(sb.toString());
                        }

                        mTextViewTech.setTextColor(AppThemeUtils.getThemeColor(this, R.attr.colorLteRssi));
                        mTextViewNetType.setTextColor(AppThemeUtils.getThemeColor(this, R.attr.colorLteRssi));

                        mTextViewLacTac.setText("TAC:");
                        mTextViewCid.setText("CID PCI:");
                        mTextViewNode.setText("eNodeB Id:");

                        if (report.getNodeId(mActiveSim) != Integer.MAX_VALUE) {

                            mTextViewNodeValue.setText(Integer.toString(report.getNodeId(mActiveSim)));

                        } else {

                            mTextViewNodeValue.setText("---");
                        }

                        if (report.getBsicPscPci(mActiveSim) != Integer.MAX_VALUE) {

                            pscPci = Integer.toString(report.getBsicPscPci(mActiveSim));
                        }

                        mTextViewCidValue.setText(cid + " " + pscPci);

                        // set rssi ring color
                        colorRssi = CellTools.getRssiColorThemed(
                                this,
                                CellDataProcessor.LTE,
                                report.getRssi(mActiveSim), // rssi
                                1); // scale

                        if (colorRssi == ContextCompat.getColor(mAppContext, android.R.color.transparent)) {

                            colorRssi = AppThemeUtils.getThemeColor(this, R.attr.colorBadBright);
                        }

                        setColors(colorRssi);

                        break;

                    case CellDataProcessor.CDMA:

                        // CDMA shows the RSRQ-derived ecno as EcIo plus the EcIoEv reading. No
                        // frequency is shown, and the rows are relabelled SID, NID and BID.
                        mTextViewRssi.setText("RSSI:");
                        mTextViewRsrq.setText("EcIo:");
                        mTextViewRsrqValue.setText(ecno + " dB");
                        mTextViewRssnr.setText("EcIoEv:");
                        mTextViewRssnrValue.setText(ecIoEv + " dB");

                        freq = -1;

                        if (report.getBand(mActiveSim).equals(Integer.toString(-1))) {

                            mTextViewTech.setText("CDMA");

                        } else  {

                            sb.setLength(0);
                            sb.append("C").append(report.getBand(mActiveSim).trim());

                            if (sb.length() > 6) sb.delete(6, sb.length());

                            mTextViewTech.setText(sb.toString());
                        }

                        mTextViewTech.setTextColor(AppThemeUtils.getThemeColor(this, R.attr.colorWcdma));
                        mTextViewNetType.setTextColor(AppThemeUtils.getThemeColor(this, R.attr.colorWcdma));

                        mTextViewLacTac.setText("SID:");
                        mTextViewNode.setText("NID:");
                        mTextViewCid.setText("BID:");

                        if (report.getNodeId(mActiveSim) != Integer.MAX_VALUE) {

                            mTextViewNodeValue.setText(Integer.toString(report.getNodeId(mActiveSim)));

                        } else {

                            mTextViewNodeValue.setText("---");
                        }

                        mTextViewCidValue.setText(cid);

                        // set rssi ring color
                        colorRssi = CellTools.getRssiColorThemed(
                                this,
                                CellDataProcessor.CDMA,
                                report.getRssi(mActiveSim), // rssi
                                1); // scale

                        if (colorRssi == ContextCompat.getColor(mAppContext, android.R.color.transparent)) {

                            colorRssi = AppThemeUtils.getThemeColor(this, R.attr.colorBadBright);
                        }

                        setColors(colorRssi);

                        break;

                    // Any other tech resets the views; the shared code below still fills the
                    // remaining rows.
                    default:

                        initView();
                }

                // The frequency is in kHz and is shown in MHz after the ARFCN: ARFCN 100 with freq
                // 947000 prints as 100(947.0 MHz).
                String strFreq = "---";

                if (arfcn > 0) {

                    strFreq = Integer.toString(arfcn);

                    if (freq > 0) {

                        strFreq += String.format(Locale.US, "(%.1f MHz)", (double) freq / 1000);
                    }
                }

                mTextViewArfcnValue.setText(strFreq);

                mTextViewTaValue.setText(tech);
            }

            // from Report
            if (report.getMcc(mActiveSim) >= 0 &&
                    report.getMcc(mActiveSim) < 1000 &&
                    report.getMnc(mActiveSim) >= 0 &&
                    report.getMnc(mActiveSim) < 1000) {

                // Both codes must be 0 to 999. An MNC below 100 gets two digits and otherwise
                // three, so MCC 250 with MNC 1 prints as 250 01, and 310 with 260 prints as 310
                // 260.
                if (report.getMnc(mActiveSim) < 100) {

                    mTextViewMccMncValue.setText(String.format(
                            Locale.US,
                            "%03d %02d",
                            report.getMcc(mActiveSim),
                            report.getMnc(mActiveSim)));

                } else {

                    mTextViewMccMncValue.setText(String.format(
                            Locale.US,
                            "%03d %03d",
                            report.getMcc(mActiveSim),
                            report.getMnc(mActiveSim)));
                }

            } else {

                mTextViewMccMncValue.setText("----");
            }

            // Integer.MAX_VALUE marks an unknown LAC or TAC.
            if (report.getLacTac(mActiveSim) != Integer.MAX_VALUE) {

                mTextViewLacTacValue.setText(Integer.toString(report.getLacTac(mActiveSim)));

            } else {

                mTextViewLacTacValue.setText("----");
            }

            // Any getGps value other than 1 or 2 shows no position, under the GPS label.
            if (report.getGps() == 1) { // GPS

                mTextViewGpsLatLong.setText("GPS:");

                sb.setLength(0);
                sb.append(String.format(Locale.US, "%.5f", report.getLat()))
                        .append(" / ")
                        .append(String.format(Locale.US, "%.5f", report.getLong()));

                mTextViewGpsLatLongValue.setText(sb.toString());

            } else if (report.getGps() == 2) { // Network

                mTextViewGpsLatLong.setText("Net:");

                sb.setLength(0);
                sb.append(String.format(Locale.US, "%.5f", report.getLat()))
                        .append(" / ")
                        .append(String.format(Locale.US, "%.5f", report.getLong()));

                mTextViewGpsLatLongValue.setText(sb.toString());

            } else  {

                mTextViewGpsLatLong.setText("GPS:");
                mTextViewGpsLatLongValue.setText("---- / ----");
            }

        } else {

            // Without a report the reset views stay as they are.
            initView();
            return;
        }

        // The SIM operator name comes from the broadcast for the active SIM and the network
        // operator name from the report; in both, the string "-1" marks an unknown name.
        sb.setLength(0);

        if (mActiveSim == Settings.ACTIVE_SIM1) {

            if (!mBroadcastOperatorName1.equals(Integer.toString(-1))) {
                sb.append(mBroadcastOperatorName1).append(" / ");

            } else {

                sb.append("---- / ");
            }

        } else {

            if (!mBroadcastOperatorName2.equals(Integer.toString(-1))) {
                sb.append(mBroadcastOperatorName2).append(" / ");

            } else {

                sb.append("---- / ");
            }
        }

        mTextViewSimOperator.setText(sb.toString());

        sb.setLength(0);

        if (!report.getNetOpName(mActiveSim).equals(Integer.toString(-1))) {

            sb.append(report.getNetOpName(mActiveSim));

        } else {

            sb.append("----");
        }

        mTextViewNetOperator.setText(sb.toString());
    }

    /**
     * Shifts the circle colors and the color weights by the new rssi color
     */
    private void setColors(int rssiColor) {

        // A transparent rssiColor resets every ring. Otherwise the centre ring takes the new color
        // at once and mColors shifts: dropping the last entry, appending the color twice and
        // dropping the first turns [c0..c10] into [c1..c9, new, new]. When onAnimationEnd applies
        // the list, each ring takes its inner neighbour's old color.
        int colorGood = AppThemeUtils.getThemeColor(this, R.attr.colorGoodBright);
        int colorSoso = AppThemeUtils.getThemeColor(this, R.attr.colorSosoBright);
        int colorBad = AppThemeUtils.getThemeColor(this, R.attr.colorBadBright);

        if (rssiColor == ContextCompat.getColor(mAppContext, android.R.color.transparent)) {

            initView();

        } else {

            ((GradientDrawable) mImageViews.get(10).getDrawable().mutate()).setColor(rssiColor);

            mColors.remove(mColors.size() - 1);
            mColors.add(rssiColor);
            mColors.add(rssiColor);
            mColors.remove(0);

            // The weights shift the same way, but only for the three themed colors; any other
            // color leaves the ten weights unchanged.
            if (rssiColor == colorGood) {

                mColorWeights.add(3);
                mColorWeights.remove(0);
            }

            if (rssiColor == colorSoso) {

                mColorWeights.add(2);
                mColorWeights.remove(0);
            }

            if (rssiColor == colorBad) {

                mColorWeights.add(1);
                mColorWeights.remove(0);
            }

            for (int i = 0; i < mColorWeights.size(); i++) {

                if (mColorWeights.get(i) > 0) {

                    mColorWeights.get(i);
                }
            }
        }
    }

    private void checkAppVersion() {

        // Shows the what's new dialog once for each higher version code, and the greeting follows
        // when it is dismissed. Without package info, the greeting is shown directly.
        PackageInfo packageInfo;

        try {

            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

            packageInfo = null;
        }

        if (packageInfo != null) {

            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;

            if (versionCode > mSettings.getApVersionCode()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                View view = this.getLayoutInflater().inflate(R.layout.dialog_what_is_new, null);

                TextView textView = view.findViewById(R.id.dialog_whatisnew_textView_main);
                textView.setText(getString(R.string.version) + " " + versionName);

                builder.setView(view);
                builder.setTitle(R.string.what_is_new_dialog);

                builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        showGreetingDialog();
                    }
                });

                builder.create().show();

                // Saved as soon as the dialog is shown, not when it closes, so a restart with the
                // same version skips the dialog.
                mSettings.setApVersionCode(versionCode);

            } else {

                showGreetingDialog();
            }

        } else {

            showGreetingDialog();
        }
    }

    private void showGreetingDialog() {

        // Shown only while the greeting setting is on; the neutral button turns it off for good.
        // On Android P and later the location prompt follows, either after this dialog is
        // dismissed or at once when there is no greeting.
        if (mSettings.isGreeting()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.greeting_dialog_title);
            builder.setMessage(R.string.greeting_dialog_message);

            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setNeutralButton(R.string.greeting_dialog_do_not_show, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    mSettings.setGreeting(false);
                }
            });

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                        showLocationDialog();
                    }
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                showLocationDialog();
            }
        }
    }

    private void showLocationDialog() {

        // Shown only when the setting allows it and App reports location as not enabled; the
        // neutral button turns the prompt off.
        if (mSettings.isLocation() & !App.getInstance().isLocationEnabled()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.location_dialog_title);
            builder.setMessage(R.string.location_dialog_message);

            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setNeutralButton(R.string.location_dialog_do_not_show, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    mSettings.setLocation(false);
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Moves the camera to the current position and draws circles
     */
    public void setMapData(
            final boolean isShowAllSites,
            final boolean isNeedRefresh) {

        // Does nothing until the map is ready. When isShowAllSites is true and at least one point
        // is known, the camera is fitted to a box around the device and the serving site. If the
        // camera was not moved and no task is running, the bitmap is resized to the visible map,
        // the accuracy circle is drawn here, and a background task loads and draws the area's
        // cells before swapping in the ground overlay.
        if (mMap != null && mSupportMapFragment != null && isMapReady) {

            // The overlay is not clickable, so taps go to the map's click listener.
            final boolean isTouchable = false;

            // Snapshots the fields, so the values read here and the ones passed to the task are
            // those of this call even if a new broadcast arrives in the meantime.
            final Report report = mBroadcastReport;
            final int activeSim = mActiveSim;
            final BtsRecord btsRecord;

            if (activeSim == Settings.ACTIVE_SIM1) {

                btsRecord = mBroadcastBtsRecord1;

            } else {

                btsRecord = mBroadcastBtsRecord2;
            }

            // Min values start at 1000 and max values at -1000, outside any latitude or longitude,
            // so a missing point never wins the min/max below.
            double reportMinLat = 1000.0d;
            double reportMinLong = 1000.0d;
            double reportMaxLat = -1000.0d;
            double reportMaxLong = -1000.0d;
            LatLng reportLatLng = null;
            double btsRecordMinLat = 1000.0d;
            double btsRecordMinLong = 1000.0d;
            double btsRecordMaxLat = -1000.0d;
            double btsRecordMaxLong = -1000.0d;
            LatLng btsRecordLatLng = null;
            boolean isAnimate = false;

            if (report != null && report.getGps() > 0) { // we have GPS or Net coords

                reportMinLat = report.getLat() < reportMinLat ? report.getLat() : reportMinLat;
                reportMaxLat = report.getLat() > reportMaxLat ? report.getLat() : reportMaxLat;

                reportMinLong = report.getLong() < reportMinLong ? report.getLong() : reportMinLong;
                reportMaxLong = report.getLong() > reportMaxLong ? report.getLong() : reportMaxLong;
                reportLatLng = new LatLng(report.getLat(), report.getLong());
            }

            if (btsRecord != null && btsRecord.getSiteLat() != Double.MAX_VALUE && btsRecord.getSiteLong() != Double.MAX_VALUE) {

                btsRecordLatLng = new LatLng(btsRecord.getSiteLat(), btsRecord.getSiteLong());

                btsRecordMinLat = btsRecord.getSiteLat() < btsRecordMinLat ? btsRecord.getSiteLat() : btsRecordMinLat;
                btsRecordMaxLat = btsRecord.getSiteLat() > btsRecordMaxLat ? btsRecord.getSiteLat() : btsRecordMaxLat;

                btsRecordMinLong = btsRecord.getSiteLong() < btsRecordMinLong ? btsRecord.getSiteLong() : btsRecordMinLong;
                btsRecordMaxLong = btsRecord.getSiteLong() > btsRecordMaxLong ? btsRecord.getSiteLong() : btsRecordMaxLong;
            }

            if (isShowAllSites && (reportLatLng != null || btsRecordLatLng != null)) {

                Projection projection = mMap.getProjection();
                LatLngBounds latLngBounds = projection.getVisibleRegion().latLngBounds;

                double minLat = reportMinLat < btsRecordMinLat ? reportMinLat : btsRecordMinLat;
                double minLong = reportMinLong < btsRecordMinLong ? reportMinLong : btsRecordMinLong;

                double maxLat = reportMaxLat > btsRecordMaxLat ? reportMaxLat : btsRecordMaxLat;
                double maxLong = reportMaxLong > btsRecordMaxLong ? reportMaxLong : btsRecordMaxLong;

                // Adds 0.0005 degrees of margin on each side, about 55 m in latitude.
                minLat -= 0.0005d;
                minLong -= 0.0005d;
                maxLat += 0.0005d;
                maxLong += 0.0005d;

                LatLngBounds latLngBoundsExtended = new LatLngBounds(
                        new LatLng(minLat, minLong),
                        new LatLng(maxLat, maxLong));

                // The x of the visible north-east corner gives the map's pixel width, and 0 falls
                // back to the screen width. The same value serves as both width and height of the
                // fit below.
                int pixelWidth = projection.toScreenLocation(latLngBounds.northeast).x;

                if (pixelWidth == 0)
                    pixelWidth = this.getResources().getDisplayMetrics().widthPixels;

                int padding;
                LatLng currentLatLng;

                // Padding is 12% of that width when the device position is known and 35% when only
                // the site is known: 129 or 378 px at 1080 px.
                if (reportLatLng != null) {

                    padding = (int) (pixelWidth * 0.12);
                    currentLatLng = reportLatLng;

                } else {

                    padding = (int) (pixelWidth * 0.35);
                    currentLatLng = btsRecordLatLng;
                }

                // The camera moves when the current point is off screen or the view's centre has
                // left the padded box; otherwise it moves only when the serving site is off
                // screen.
                if (!latLngBounds.contains(currentLatLng) || !latLngBoundsExtended.contains(latLngBounds.getCenter())) {

                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                            latLngBoundsExtended,
                            pixelWidth,
                            pixelWidth,
                            padding);

                    mMap.moveCamera(cameraUpdate);

                    // After a move the drawing below is skipped; the camera-idle listener set in
                    // onMapReady redraws for the new view.
                    isAnimate = true;

                } else if (btsRecordLatLng != null && !latLngBounds.contains(btsRecordLatLng)) {

                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                            latLngBoundsExtended,
                            pixelWidth,
                            pixelWidth,
                            padding);

                    mMap.moveCamera(cameraUpdate);

                    isAnimate = true;
                }
            }

            if (!isAnimate &&
                    mBmpMapOverlay != null &&
                    mMapOverlayCanvas != null &&
                    !isMapUpdating) {

                Projection projection = mMap.getProjection();
                LatLngBounds latLngBounds = projection.getVisibleRegion().latLngBounds;

                int pixelWidth = projection.toScreenLocation(latLngBounds.northeast).x;
                // The height comes from the y of the south-west corner, the bottom of the visible
                // map.
                int pixelHeight = projection.toScreenLocation(latLngBounds.southwest).y;

                if (pixelHeight != mBmpMapOverlay.getHeight() ||
                        pixelWidth != mBmpMapOverlay.getWidth()) {

                    // The bitmap is replaced only for positive sizes; otherwise the old one stays
                    // in use.
                    if (pixelHeight > 0 && pixelWidth > 0) {

                        mBmpMapOverlay.recycle();
                        mBmpMapOverlay = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);
                        mMapOverlayCanvas = new Canvas(mBmpMapOverlay);
                    }
                }

                // Drawing a transparent color in SRC mode clears every pixel, so nothing from the
                // last frame remains.
                mMapOverlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);

                if (reportLatLng != null || btsRecordLatLng != null) {

                    if (reportLatLng != null) {

                        float[] resultDistance = new float[1];

                        Location.distanceBetween(
                                latLngBounds.northeast.latitude,
                                latLngBounds.northeast.longitude,
                                latLngBounds.southwest.latitude,
                                latLngBounds.southwest.longitude,
                                resultDistance);

                        double distanceMeter = resultDistance[0];

                        // Converts the accuracy in meters to pixels using the ratio of the bitmap
                        // diagonal to the visible diagonal. A 1080 x 1920 bitmap has a 2203 px
                        // diagonal, so if that spans 2000 m, an accuracy of 30 m gives about 33
                        // px.
                        double radius = Math.sqrt((
                                mBmpMapOverlay.getWidth() * mBmpMapOverlay.getWidth() +
                                        mBmpMapOverlay.getHeight() * mBmpMapOverlay.getHeight()
                        )) * report.getAccur() / distanceMeter;

                        // 0x20FFFFFF masked with the signal color keeps its RGB and caps the alpha
                        // at 0x20, giving a faint disc.
                        addCircleToBitmap(
                                projection,
                                mMapOverlayCanvas,
                                report,
                                (float) radius,
                                0x20FFFFFF,
                                false);
                    }

                    // The task takes the projection, canvas, bitmap and snapshots as arguments and
                    // returns the loaded records and the overlay options. onPreExecute sets
                    // isMapUpdating on the UI thread before the work starts.
                    AsyncTask<Object, Void, Object[]> task = new AsyncTask<Object, Void, Object[]>() {

                        @Override
                        protected void onPreExecute() {

                            super.onPreExecute();

                            isMapUpdating = true;
                        }

                        @Override
                        protected Object[] doInBackground(Object... args) {

                            Projection projection = (Projection) args[0];
                            Canvas outCanvas = (Canvas) args[1];
                            ArrayList<BtsRecord> btsRecords = (ArrayList<BtsRecord>) args[2];
                            BtsRecord btsRecord = (BtsRecord) args[3];
                            Report report = (Report) args[4];
                            Bitmap bitmap = (Bitmap) args[5];
                            Object[] objArray = new Object[2];
                            LatLngBounds latLngBounds;
                            int radius;

                            // The list argument is replaced, so the records come only from the
                            // area query. With no report the list stays empty and no records are
                            // passed to drawCells.
                            btsRecords = new ArrayList<>();

                            latLngBounds = projection.getVisibleRegion().latLngBounds;

                            if (report != null) {

                                // Loads the records inside the visible bounds for the report's MCC
                                // and MNC of the active SIM.
                                btsRecords = mDataSource.loadAreaBtsRecords(
                                        latLngBounds,
                                        report.getMcc(mActiveSim),
                                        report.getMnc(mActiveSim));
                            }

                            mSiteTools.drawCells(mContext, btsRecords, projection, outCanvas, mZoom, null);

                            radius = dpToPx(5);

                            if (report != null && report.getGps() > 0) {

                                // A 5 dp filled dot in the signal color, then a black outline on
                                // top, marks the device. The line to the serving site is drawn
                                // only when that site has a position.
                                addCircleToBitmap(projection, outCanvas, report, radius, 0xFFFFFFFF, false);
                                addCircleToBitmap(projection, outCanvas, report, radius, 0xFFFFFFFF, true);

                                if (btsRecord != null && btsRecord.getSiteLat() != Double.MAX_VALUE && btsRecord.getSiteLong() != Double.MAX_VALUE) {

                                    mSiteTools.drawLineToSite(mContext, mZoom, mActiveSim, projection, outCanvas, btsRecord, report);
                                }
                            }

                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

                            // The overlay covers exactly the bounds the bitmap was drawn for, at
                            // z-index -1.
                            GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                                    .image(bitmapDescriptor)
                                    .positionFromBounds(latLngBounds)
                                    .zIndex(-1)
                                    .clickable(isTouchable);

                            objArray[0] = btsRecords;
                            objArray[1] = groundOverlayOptions;

                            return objArray;
                        }

                        @Override
                        protected void onPostExecute(Object[] objs) {

                            super.onPostExecute(objs);

                            // Replaces the records that map taps search.
                            mBtsRecords = (ArrayList<BtsRecord>) objs[0];

                            if (mMap != null && mSupportMapFragment != null && isMapReady) {

                                // clear removes the previous overlay, and everything else on the
                                // map, before the new overlay is added.
                                mMap.clear();
                                mMapOverlay = mMap.addGroundOverlay((GroundOverlayOptions) objs[1]);
                            }

                            // Cleared last, so another redraw can start only once this overlay is
                            // in place.
                            isMapUpdating = false;
                        }
                    };

                    // null fills the records slot, which the task replaces with its own list.
                    task.execute(projection, mMapOverlayCanvas, null, btsRecord, report, mBmpMapOverlay);

                } else if (mMap != null && mSupportMapFragment != null && isMapReady) {

                    // With neither point known, any old overlay is removed.
                    mMap.clear();
                }
            }
        }
    }

    /**
     * Drawing circles on "mapBitmap"
     */
    private void addCircleToBitmap(
            Projection projection,
            Canvas canvas,
            Report report,
            float radius,
            int color,
            boolean isDrawStroke) {

        // The color is picked from the report's tech and signal, with grey for an unknown tech. A
        // stroke pass draws a black outline; a fill pass uses color & colorRSSI, so 0xFFFFFFFF
        // keeps the signal color and 0x20FFFFFF makes it faint.
        Paint p = new Paint();
        // 0.5 dp for the outline, which is 2 px at density 3.
        p.setStrokeWidth(dpToPx(0.5d));
        p.setAntiAlias(true);

        int colorRSSI;

        switch (report.getTech(mActiveSim)) {

            case CellDataProcessor.GSM:

                colorRSSI = CellTools.getRssiColorThemed(
                        this,
                        CellDataProcessor.GSM,
                        report.getRssi(mActiveSim), // rssi
                        1); // scale

                break;

            case CellDataProcessor.WCDMA:

                colorRSSI = CellTools.getRssiColorThemed(
                        this,
                        CellDataProcessor.WCDMA,
                        report.getRssi(mActiveSim), // rssi
                        1); // scale

                break;

            case CellDataProcessor.LTE:

                colorRSSI = CellTools.getRssiColorThemed(
                        this,
                        CellDataProcessor.LTE,
                        report.getRssi(mActiveSim), // rssi
                        1); // scale

                break;

            case CellDataProcessor.CDMA:

                colorRSSI = CellTools.getRssiColorThemed(
                        this,
                        CellDataProcessor.CDMA,
                        report.getRssi(mActiveSim), // rssi
                        1); // scale

                break;

            default:

                colorRSSI = 0xFF808080;
        }

        if (isDrawStroke) p.setStyle(Paint.Style.STROKE);

        p.setColor(isDrawStroke ? Color.BLACK : color & colorRSSI);

        LatLng latLng = new LatLng(report.getLat(), report.getLong());
        Point mapPoint = projection.toScreenLocation(latLng);

        // The centre is the report position projected to screen pixels, which match the overlay
        // bitmap because the overlay spans the visible bounds.
        canvas.drawCircle(mapPoint.x, mapPoint.y, radius, p);
    }

    public int dpToPx(double dp) {

        // Adds 0.5 before truncating to round: 0.5 dp at density 3 gives 1.5 + 0.5 = 2 px, and 16
        // dp at density 2.75 gives 44 px.
        return (int) (dp * this.getResources().getDisplayMetrics().density + 0.5d);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The items are kept in fields so later state changes can update their titles and
        // visibility.
        mMenuItemSimSwitch = menu.findItem(R.id.main_menu_action_sim_switch);
        mMenuItemMapType = menu.findItem(R.id.main_menu_action_map_type);
        mMenuItemScreenOff = menu.findItem(R.id.main_menu_action_screen_off);
        mMenuItemAdBlock = menu.findItem(R.id.main_menu_action_adblock);
        mMenuItemExit = menu.findItem(R.id.main_menu_action_exit);

        setOptionsMenuItemSim();
        setOptionsMenuItemMap();
        setOptionsMenuItemScreen();
        setOptionsMenuItemAd();

        return true;
    }

    private void setOptionsMenuItemAd() {

        // The ad block item is always hidden.
        mMenuItemAdBlock.setVisible(false);
    }

    private void setOptionsMenuItemSim() {

        // With one SIM the switch is hidden and the setting is forced to SIM1; with more, the
        // title names the SIM to switch to.
        if (CellTools.getSimNumber(getApplicationContext()) > 1) {

            mMenuItemSimSwitch.setVisible(true);

            if (mSettings != null && mSettings.getActiveSim() == Settings.ACTIVE_SIM1) {

                mMenuItemSimSwitch.setTitle(R.string.main_menu_action_switch_to_sim2);

            } else {

                mMenuItemSimSwitch.setTitle(R.string.main_menu_action_switch_to_sim1);
            }

        } else {

            mMenuItemSimSwitch.setVisible(false);
            mSettings.setActiveSim(Settings.ACTIVE_SIM1);
        }
    }

    private void setOptionsMenuItemMap() {

        // MAP_TYPE_HYBRID is the satellite view that the map-type toggle sets.
        if (mMapType == GoogleMap.MAP_TYPE_HYBRID) {

            mMenuItemMapType.setTitle(R.string.main_menu_action_map_type_norm);

        } else {

            mMenuItemMapType.setTitle(R.string.main_menu_action_map_type_sat);
        }
    }

    private void setOptionsMenuItemScreen() {

        // The title reflects whether FLAG_KEEP_SCREEN_ON is currently set on the window.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0) {

            mMenuItemScreenOff.setTitle(R.string.main_menu_action_screen_on);

        } else {

            mMenuItemScreenOff.setTitle(R.string.main_menu_action_screen_normal);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        fullScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.main_menu_action_adblock:

                return true;

            case R.id.main_menu_action_screen_off:

                // Toggles the keep-screen-on flag, then refreshes the title to match.
                if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0) {

                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                } else {

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                setOptionsMenuItemScreen();

                return true;

            case R.id.main_menu_action_sim_switch:

                // Flips the stored SIM and its icons, updates the menu title and refreshes
                // mActiveSim from settings. It then resets the views and redraws the map fitted to
                // the new SIM's data, with isShowAllSites true.
                if (mSettings != null) {

                    if (mSettings.getActiveSim() == Settings.ACTIVE_SIM1) {

                        mSettings.setActiveSim(Settings.ACTIVE_SIM2);
                        mImageViewSim1.setVisibility(View.INVISIBLE);
                        mImageViewSim2.setVisibility(View.VISIBLE);

                    } else {

                        mSettings.setActiveSim(Settings.ACTIVE_SIM1);
                        mImageViewSim1.setVisibility(View.VISIBLE);
                        mImageViewSim2.setVisibility(View.INVISIBLE);
                    }

                    setOptionsMenuItemSim();

                    mActiveSim = mSettings.getActiveSim();

                    initView();
                    setMapData(true, true);
                }

                return true;

            case R.id.main_menu_action_map_type:

                if (mMap != null && mSupportMapFragment != null && isMapReady) {

                    // Toggles between normal and hybrid; any other type goes to normal. mMapType
                    // follows, so onSaveInstanceState keeps the choice across recreation.
                    if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {

                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        mMapType = GoogleMap.MAP_TYPE_HYBRID;

                    } else {

                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mMapType = GoogleMap.MAP_TYPE_NORMAL;
                    }
                }

                setOptionsMenuItemMap();

                return true;

            case R.id.main_menu_action_network_settings:

                networkSettings();

                return true;

            case R.id.main_menu_action_help:

                final Intent intent = new Intent(this, FragmentsActivity.class);

                intent.putExtra(FragmentsActivity.FRAGMENT_TYPE, FragmentsActivity.MANUAL);
                intent.putExtra(FragmentsActivity.CALLER, FragmentsActivity.CALLER_MAIN);

                this.startActivity(intent);
                this.overridePendingTransition(R.animator.slide_left_in, R.animator.fadeout);

                return true;

            case R.id.main_menu_action_settings:

                this.startActivity(new Intent(this, SettingsTabbedActivity.class));

                return true;

            case R.id.main_menu_action_exit:

                // Runs the pause and destroy work by hand, then kills the process, so onPause and
                // onDestroy may not run.
                onPauseActions();
                onDestroyActions();

                final int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
                System.exit(1);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     * network settings open on specific device
     */
    private void networkSettings() {

        try {

            // Chooses a settings screen by device brand or SDK level, always in a new task that
            // clears earlier ones. If building or starting the intent throws, the general settings
            // screen opens instead.
            final Intent intent = new Intent();

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // For three listed brands the phone app's mobile network activity is named directly;
            // one other brand gets its own action.
            if (Build.BRAND != null && (Build.BRAND.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("poco") || Build.BRAND.equalsIgnoreCase("redmi"))) {

                intent.setAction(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName("com.android.phone", "com.android.phone.settings.MobileNetworkSettings"));

            } else if (Build.BRAND != null && Build.BRAND.equalsIgnoreCase("samsung")) {

                intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");

            } else if (App.isAndroidP && mSettings.isGoogleDualSim() && CellTools.getSubId(this.getApplicationContext(), mSettings.getActiveSim() - 1) != -1) {


                // Reached on P and later with dual SIM and a subscription found for the active
                // SIM. The slot index is the active SIM value minus one, and the activity name
                // differs on T and later.
                if (App.isAndroidT) {

                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$MobileNetworkActivity"));

                } else {

                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.network.telephony.MobileNetworkActivity"));
                }

                intent.setAction(Intent.ACTION_MAIN);
                intent.putExtra("android.provider.extra.SUB_ID", CellTools.getSubId(this.getApplicationContext(), mSettings.getActiveSim() - 1));

            } else {

                // Any other device opens the data roaming settings.
                intent.setAction(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
            }

            startActivity(intent);

        } catch(Exception e) {

            e.printStackTrace();

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction(android.provider.Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }

    // The animation listener events work with the special indicator
    @Override
    public void onAnimationStart(Animation animation) {

        // Only the last animation, the one growing the centre ring, has this listener. The check
        // means only its start shows ring 10.
        if (animation == mAnimations.get(9)) {

            mImageViews.get(10).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Once the centre ring has grown, the pending scale on rings 1 to 9 is cleared so each
        // snaps back to its own size, and every ring takes its entry from mColors, which setColors
        // has shifted outward. Ring 0 had no animation to clear.
        for (int i = 0; i < 10; i++) {

            if (i != 0) {

                mImageViews.get(i).clearAnimation();
            }

            ((GradientDrawable) mImageViews.get(i).getDrawable().mutate()).setColor(mColors.get(i));
        }

        // special circle
        mImageViews.get(10).setVisibility(View.INVISIBLE);
        mImageViews.get(10).clearAnimation();

        ((GradientDrawable) mImageViews.get(10).getDrawable().mutate()).setColor(mColors.get(10));

        // The tower dims back to 0.2 until the next broadcast fades it in.
        mImageViewTower.setAlpha(0.2f);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // A change to the dimmed-screen setting sends the start command again while recording
        // runs.
        if (key.equals(Settings.DIMMED_SCREEN) && mSettings.isDataRecordingRunning()) {

            sendCommandToService(DataService.SERVICE_MANUAL_START);
        }

        if (key.equals(Settings.MAP_ZOOM_CONTROL)) {

            // Applies the zoom control setting to the map as soon as it changes.
            mMap.getUiSettings().setZoomControlsEnabled(mSettings.isZoomControlEnabled());
        }

        if (key.equals(Settings.THEME)) {

            // A theme change goes to AppThemeUtils.changeTheme.
            AppThemeUtils.changeTheme(this);
        }
    }

    @Override
    public BillingManager6 getBillingManager() {

        // Returns null once onDestroyActions has released it.
        return mBillingManager;
    }

    @Override
    public void onBillingPurchasesFetched(boolean bResult) {

        // Called when the purchase list has loaded; the banner is then shown or hidden by license,
        // and the ad menu item is hidden.
        Log.d(TAG, "purchases fetched " + bResult);

        changeAdState();

        setOptionsMenuItemAd();
    }

    /**
     * Hide ProgressBar
     */
    private void dismissProgressDialog(int dismissMask) {

        // Clears only the caller's bit. With bits 4 and 2 set (mask 6), dismissing 4 leaves 2 and
        // the dialog stays; dismissing 2 then gives 0 and closes it.
        mDismissMask = (~dismissMask) & mDismissMask;

        if (mProgressDialog != null && mProgressDialog.isShowing() && mDismissMask == 0) {

            mProgressDialog.dismiss();
        }
    }

    /**
     * Display ProgressBar
     */
    public void showProgressDialog(int dialog) {

        // The dialog is built once and reused. It cannot be cancelled by the user, so only
        // dismissProgressDialog closes it.
        mDismissMask |= dialog;

        if (mProgressDialog == null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View view = this.getLayoutInflater().inflate(R.layout.dialog_progress, null);

            builder.setView(view);

            ProgressBar progressBar = view.findViewById(R.id.activity_main_progressBar);

            progressBar.getIndeterminateDrawable().mutate()
                    .setColorFilter(AppThemeUtils.getThemeColor(mContext, R.attr.colorAccent), PorterDuff.Mode.SRC_IN);

            builder.setCancelable(false);

            mProgressDialog = builder.create();

            mProgressDialog.show();

        } else if (!mProgressDialog.isShowing()) {

            mProgressDialog.show();
        }
    }

    /**
     * Shows or hide ad block
     */
    private void changeAdState() {

        // Skipped once onDestroyActions has nulled the billing manager. A licensed product hides
        // the banner; otherwise it is shown with the last known location.
        if (mAdProvider != null && mBillingManager != null) {

            if (BillingManager6.isLicensed("ru.draritix.celltowerlocator.ad_block_001")) {

                mAdProvider.show(false, mLastKnownLocation, 0);

            } else {

                mAdProvider.show(true, mLastKnownLocation, 200);
            }
        }
    }
}
