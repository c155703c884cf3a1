/*
 * Gathers serving-cell, neighbour-cell, signal-strength and location readings into one shared
 * Report and per-slot Neighbor lists, for a single SIM or for two SIM slots. Telephony listeners
 * (one per slot) and a SIG_STR broadcast receiver push service state, cell location and signal
 * values into per-slot arrays as callbacks arrive, and a LocationListener keeps the latest GPS and
 * network fixes. getCellData is the polling entry point: it resets the report, recomputes
 * subscription ids, then takes either the dual-SIM path or one of the single-SIM strategies
 * (modern, combined or old), mixing direct cell info with the cached callback values, and finally
 * adds location. The instance is a singleton from getInstance; setSignalListener and
 * setLocationListeners must be called before the cached values start to fill, and the matching
 * release methods undo them. Preference changes switch the strategy and, for the dual-SIM flag,
 * re-register the listeners on the main thread.
 */
package ru.draritix.celltowerlocator.model;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static ru.draritix.celltowerlocator.App.isAndroidL;
import static ru.draritix.celltowerlocator.App.isAndroidN;
import static ru.draritix.celltowerlocator.App.isAndroidNMR1;
import static ru.draritix.celltowerlocator.App.isAndroidO;
import static ru.draritix.celltowerlocator.App.isAndroidP;
import static ru.draritix.celltowerlocator.App.isAndroidQ;
import static ru.draritix.celltowerlocator.App.isAndroidS;

/**
 * Process-wide singleton that is also a preference listener, so changes to the compatibility and
 * dual-SIM settings take effect on the running instance without recreating it.
 */
public class CellDataProcessor implements SharedPreferences.OnSharedPreferenceChangeListener {
    private volatile Context mAppContext;
    private static final String TAG = CellDataProcessor.class.getSimpleName();

    /**
     * Technology codes written to the Report tech fields; the switches in this class compare
     * CellTools.getNetworkSystem results and Report.getTech values against them. UNKNOWN (11) and
     * MIX (10) lie outside the 1..5 range of the concrete technologies, so they can never be
     * mistaken for one.
     */
    public static final int UNKNOWN = 11;
    public static final int GSM = 1;
    public static final int WCDMA = 2;
    public static final int LTE = 3;
    public static final int CDMA = 4;
    public static final int NR = 5;
    public static final int MIX = 10;

    public static final int UNDEFINED = -1;

    // SubscriptionManager.INVALID_SUBSCRIPTION_ID==-1

    private volatile TelephonyManager tm;
    /**
     * Single-SIM read strategy, loaded from Settings in the constructor and in
     * setPreferencesListener and refreshed by onSharedPreferenceChanged. getCellData switches on
     * it, getLteDataOld and getGsmDataOld compare it with COMPATIBILITY_METHOD_OLD_V2, and
     * getWcdmaDataOld compares it with the raw values 3 and 4.
     */
    private volatile int mCompatibilityMode;
    /**
     * Dual-SIM read strategy. getCellDataDualSim reads the per-slot cell info lists only when this
     * equals DS_COMPATIBILITY_METHOD_MODERN and the registered-cell count matches the in-service
     * slot count; otherwise it builds each slot from the cached cell locations.
     */
    private volatile int mDsCompatibilityMode;

    /**
     * Guards unregisterReceiver in releaseSignalListener, because unregistering a receiver that is
     * not registered throws IllegalArgumentException; it is set right after registerReceiver and
     * cleared only after a successful unregister.
     */
    private volatile boolean isSStrengthReceiverRegistred;

    /**
     * Subscription id that carries mobile data, refreshed by getCellData in dual-SIM mode only.
     * getCommonDualSimInfo reports data state and activity just for the slot whose subscription
     * equals it, and the UNKNOWN branch of the dual-SIM fallback handles only slots that do not
     * match it.
     */
    private volatile int mDataSubscription;

    /**
     * Slot indices into every two-element per-slot array here; Report setters that take a slot
     * number get slot + 1, so slot 0 is reported as SIM 1.
     */
    public static final int SIM_SLOT0 = 0;
    public static final int SIM_SLOT1 = 1;

    /**
     * One bit per slot for Report.setSlots and Session.setSlots; MASK_SLOT is indexed by slot
     * number, so both SIMs ready gives 0b01 | 0b10 = 3.
     */
    public static final int MASK_SLOT0 = 0b01;
    public static final int MASK_SLOT1 = 0b10;
    public static final int[] MASK_SLOT = {MASK_SLOT0, MASK_SLOT1};

    /**
     * Subscription id used in single-SIM mode, set to -1 in dual-SIM mode. getCommonSingleSimInfo
     * reads service state only when it is non-negative, and getCellData looks it up again when it
     * is still negative.
     */
    private volatile int mSubscription;
    private volatile int mSubscriptionCount;

    /**
     * In single-SIM mode both entries are -1, so every per-slot loop for registration, release,
     * reading and session data skips both slots; a negative entry in dual-SIM mode likewise skips
     * that slot.
     */
    private volatile int[] mSubscriptions = new int[2];      // may be read for 0 and 1 in common case

    /**
     * Per-slot "SIM ready" flags, rewritten at the start of each getCellDataDualSim pass and read
     * later in the same pass to decide which slots get cell data.
     */
    private volatile boolean[] mReadySims = new boolean[2];

    /**
     * Chooses between the two-slot path, which works with per-subscription ids and managers, and
     * the single-manager path on tm. Besides the constructor it changes only in the
     * preference-change runnable, which releases and re-registers the listeners around the change.
     */
    private volatile boolean isGoogleDualSim;

    // Signal strength information
    private volatile int[] mNrSsSinrs = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};
    /**
     * These per-slot arrays, like mNrSsSinrs above, hold the latest NR values from
     * signalStrengthUpdate, indexed by slot. They start as CellInfo.UNAVAILABLE and return to it
     * whenever an update carries no NR entry; the LTE readers copy them into the report only when
     * isAndroid12 is true.
     */
    private volatile int[] mNrSsRsrps = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};
    private volatile int[] mNrSsRsrqs = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};
    private volatile int[] mNrCsiSinrs = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};
    private volatile int[] mNrCsiRsrps = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};             // 5G csi_rsrp - csi reference signal received power.
    private volatile int[] mNrCsiRsrqs = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};             // 5G csi_rsrq - csi reference signal received quality.

    /**
     * LTE values in the same per-slot layout, filled either from the getCellSignalStrengths lists
     * or, without isAndroidQ, by getLteRssnrRsrp. The latter leaves an entry untouched when the
     * matching getter is missing or fails.
     */
    private volatile int[] mLteRssnrs = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};               // 4G = CellInfo.UNAVAILABLE=2147483647
    private volatile int[] mLteRsrps = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};                // 4G
    private volatile int[] mLteRsrqs = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};                // 4G
    /**
     * RSSI in dBm. On the path without isAndroidQ it is computed from the 0..31 GSM code, and
     * codes of 32 or more become UNAVAILABLE.
     */
    private volatile int[] mRssis = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};                   // 3G, 2G
    /**
     * RSCP for WCDMA; on the path without isAndroidQ it is filled from getCdmaDbm, the same source
     * as mCdmaDbms.
     */
    private volatile int[] mRscps = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};                   // 3G
    /**
     * Ec/No per slot, taken from getEcNo or from bundle keys tried in turn. The readers fall back
     * to it when a cell's own Ec/No is UNAVAILABLE or 0.
     */
    private volatile int[] mEcnos = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};

    /**
     * Numeric ServiceState per slot, -1 until the first onServiceStateChanged. getCellDataDualSim
     * fills a slot's cell data only in STATE_IN_SERVICE or STATE_EMERGENCY_ONLY, and the
     * service-state fallbacks copy this value.
     */
    private volatile int[] mServiceStates = new int[]{-1, -1};

    // signal strength compatibility fields
    private volatile int mLteRssnr_v2 = CellInfo.UNAVAILABLE;
    /**
     * Together with mLteRssnr_v2 above, these have no slot index: they are written only by the
     * SIG_STR broadcast receiver and read only on the old strategy paths that check for
     * COMPATIBILITY_METHOD_OLD_V2 or the raw mode value 4.
     */
    private volatile int mLteRsrp_v2 = CellInfo.UNAVAILABLE;
    private volatile int mLteRsrq_v2 = CellInfo.UNAVAILABLE;
    private volatile int mRssi_v2 = CellInfo.UNAVAILABLE;
    private volatile int mRscp_v2 = CellInfo.UNAVAILABLE;
    private volatile int mCdmaDbm_v2 = CellInfo.UNAVAILABLE;

    /**
     * CDMA and EVDO power and Ec/Io per slot, from signalStrengthUpdate. They are read by
     * getCdmaDataOld, getCdmaDataDualSim and getCdmaDataCombined, which unlike the modern path do
     * not take signal values from the cell info object.
     */
    private volatile int[] mCdmaDbms = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};
    private volatile int[] mCdmaEcios = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};
    private volatile int[] mEvdoDbms = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};
    private volatile int[] mEvdoEcios = new int[]{CellInfo.UNAVAILABLE, CellInfo.UNAVAILABLE};

    public static final int BRIGHT_COLOR = 1;
    public static final int SOFT_COLOR = 2;
    public static final int DIMMED_COLOR = 3;

    /**
     * Main-thread handler that getCellData and onSharedPreferenceChanged use to post listener
     * re-registration, so every release and register pair runs on one thread in posting order.
     */
    private final Handler mHandlerMain;
    /**
     * registerTelephonyCallback delivers TelephonyCallbackListener events through this executor,
     * so they run on the looper of whichever thread first called getInstance; that thread is
     * expected to have a Looper.
     */
    private final Executor mExecutor;

    // list of dedicated listeners
    private volatile PhoneStateListener[] mPhoneStateListeners;
    /**
     * Only the array that matches isAndroidS is allocated and the other stays null, which is why
     * every use checks isAndroidS before indexing.
     */
    private volatile TelephonyCallback[] mTelephonyCallbackListeners;
    /**
     * Per-slot TelephonyManagers bound to mSubscriptions, built only when isAndroidP and the id is
     * non-negative. A null entry makes registration and release skip that slot, and without
     * isAndroidP both stay null, so the reflective path on the shared tm is used instead.
     */
    private volatile TelephonyManager[] tms = new TelephonyManager[]{null, null};

    /**
     * The events every listen() call registers for.
     */
    private static final int PHONE_STATE_EVENTS = PhoneStateListener.LISTEN_SERVICE_STATE
            | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
            | PhoneStateListener.LISTEN_CELL_INFO | PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED;

    /**
     * A minimum time of 0 ms and a distance of 0 m ask the provider for every update it produces;
     * duplicate fixes are filtered in the listener instead.
     */
    private static final int MIN_TIME_GPS = 0;
    private static final int MIN_DISTANCE_GPS = 0;
    /**
     * getGpsData drops the GPS fix once no distinct GPS location has arrived for more than 5000
     * ms; the network fix below gets 60000 ms.
     */
    private static final int GPS_UNFIX_DELAY = 5000;

    private static final int MIN_TIME_NETWORK = 0;
    private static final int MIN_DISTANCE_NETWORK = 0;
    private static final int COARSE_UNFIX_DELAY = 60000;

    private volatile LocationManager mLocationManager;
    /**
     * Created once by initLocationListener and reused for both providers, so one removeUpdates
     * call stops both.
     */
    private LocationListener mLocationListener;
    private BroadcastReceiver mSStrengthBroadcastReceiver;
    /**
     * Stays null when neither location permission was granted at construction;
     * releaseLocationListeners checks for null before unregistering it.
     */
    private BroadcastReceiver mGpsBroadcastReceiver;

    /**
     * Single Report reused across calls: getCellData re-initialises it in place, and getReport
     * hands out this same object, so callers see it being rewritten during the next getCellData.
     */
    private Report mReport = new Report();
    /**
     * Neighbour cells per slot, cleared at the start of each getCellData. The single-SIM readers
     * fill only index 0, and the combined strategy adds none.
     */
    private ArrayList<Neighbor>[] mNeighbors = new ArrayList[]{new ArrayList<Neighbor>(), new ArrayList<Neighbor>()};

    private volatile boolean[] isSignalStrengthChangeds = new boolean[]{false, false};

    /**
     * Last distinct GPS fix; mCoarseLocation below holds the last distinct network fix. Both are
     * kept after their fix flags clear and are used only while the flag is set.
     */
    private volatile Location mLocation = null;
    private volatile Location mCoarseLocation = null;

    /**
     * Set by storeNewLocation and the GPS_FIX_CHANGE receiver; cleared when the provider is
     * disabled, when the receiver reports false, and by the staleness check in getGpsData.
     */
    private volatile boolean isGpsFixed = false;
    private volatile boolean isCoarseFixed = false;
    /**
     * Timestamps use elapsedRealtime, which is monotonic, so staleness checks are unaffected by
     * changes to the wall clock.
     */
    private volatile long mLastLocationMillis;
    private volatile long mLastCoarseLocationMillis;

    /**
     * Last cell location per slot from the callbacks. cellLocationUpdate nulls the other type when
     * it stores one, so at most one of mCellLocations[i] and mCellLocationCdmas[i] is non-null.
     */
    private volatile GsmCellLocation[] mCellLocations = new GsmCellLocation[2];
    private volatile CdmaCellLocation[] mCellLocationCdmas = new CdmaCellLocation[2];
    private volatile ArrayList<CellInfo> mRegisteredCellInfos = new ArrayList<>();
    /**
     * Per-slot groups of cells split from a single getAllCellInfo list by getCellDataDualSim; they
     * are rebuilt on every dual-SIM pass.
     */
    private volatile ArrayList<CellInfo>[] mCellInfos = new ArrayList[]{new ArrayList<CellInfo>(), new ArrayList<CellInfo>()};

    /**
     * Only the first getInstance call constructs the instance, so the context passed then is the
     * one kept for the life of the process.
     */
    private static CellDataProcessor mCellDataProcessor; // getInstance is synchronized

    private volatile Settings mSettings;

    /**
     * Construction order matters: the mode flags are read before
     * setSubsriptionsAndTelephonyManager needs them, the listener arrays are allocated before
     * initPhoneListener fills them, and mLocationManager is set before the location listener is
     * used. Nothing is registered here; the set* methods do that later.
     */
    private CellDataProcessor(Context appContext) {
        mAppContext = appContext;
        mSettings = Settings.getInstance(mAppContext.getApplicationContext());
        mHandlerMain = new Handler(Looper.getMainLooper());

        // Events from registerTelephonyCallback run on the looper of the thread executing this
        // constructor.
        mExecutor = new HandlerExecutor(new Handler(Looper.myLooper()));
        // executes tasks on the looper of the thread that creates this instance

        mCompatibilityMode = mSettings.getCompatibilityMethod();
        mDsCompatibilityMode = mSettings.getDsCompatibilityMethod();
        isGoogleDualSim = mSettings.isGoogleDualSim();

        // Two entries, one per slot, so each registered listener knows which slot its callbacks
        // update.
        if(isAndroidS) {
            mTelephonyCallbackListeners = new TelephonyCallbackListener[2]; // for dual-sim global phones
        }
        else
            mPhoneStateListeners = new DedicatedPhoneStateListener[2]; // for dual-sim global phones

        // Must run before anything touches tm or tms, which are first assigned here.
        setSubsriptionsAndTelephonyManager();

        // Hooks preference changes and reloads both compatibility modes.
        setPreferencesListener();

        // Creates the broadcast receiver and the per-slot listeners without registering them;
        // registration waits for setSignalListener.
        initSStrReceiver();
        initPhoneListener();

        mLocationManager = (LocationManager) mAppContext.getSystemService(Context.LOCATION_SERVICE);
        initLocationListener();
        initGpsBroadcastReceiver();

        // Start both staleness clocks at construction so getGpsData always has a baseline; with no
        // location stored yet, its null checks clear the fixes anyway.
        mLastLocationMillis = SystemClock.elapsedRealtime();
        mLastCoarseLocationMillis = SystemClock.elapsedRealtime();
    }

    /**
     * Recomputes subscription ids from the current dual-SIM flag; called from the constructor, at
     * the start of each permitted getCellData and after a dual-SIM preference change. In dual mode
     * both slot ids are looked up and mSubscription is -1; in single mode only mSubscription is
     * set and both slot ids are -1.
     */
    private void setSubsriptionsAndTelephonyManager() {
        if (isGoogleDualSim) {
            mSubscription = -1;
            mSubscriptions[0] = CellTools.getSubId(mAppContext, 0);
            mSubscriptions[1] = CellTools.getSubId(mAppContext, 1);
        }
        else {
            mSubscription = CellTools.getSubId(mAppContext, 0);
            mSubscriptions[0] = -1;
            mSubscriptions[1] = -1;
        }

        tm = (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Per-subscription managers exist only when isAndroidP; without it tms keeps its initial
        // nulls, and setSignalListener takes the reflective path on the shared tm.
        if(isAndroidP)
            for(int i=0; i<2; i++) {
                if(mSubscriptions[i] >= 0)
                    tms[i] = tm.createForSubscriptionId(mSubscriptions[i]);
                else
                    tms[i] = null;
            }
        return;
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls build only one instance.
     */
    public static synchronized CellDataProcessor getInstance(Context context) {
        if(mCellDataProcessor == null) mCellDataProcessor = new CellDataProcessor(context);
        return mCellDataProcessor;
    }

    /**
     * Creates one listener per slot, each holding its slot index, which routes every callback into
     * that slot's entries of the per-slot arrays. The listener type follows isAndroidS, matching
     * the array allocated in the constructor.
     */
    private void initPhoneListener() {
        for(int i=0; i<2; i++) {
            if (isAndroidS)
                mTelephonyCallbackListeners[i] = new TelephonyCallbackListener(i);
            else
                mPhoneStateListeners[i] = new DedicatedPhoneStateListener(i);
        }
        return;
    }

    /**
     * Keeps only the numeric state; fuller ServiceState details such as bandwidths and carrier
     * aggregation are fetched separately through CellTools.getServiceStateObject.
     */
    private void serviceStateUpdate(ServiceState state, int subInd) {
        mServiceStates[subInd] = state.getState();
        return;
    }

    /**
     * Overwrites the cached signal values of one slot from a listener callback. With isAndroidQ it
     * takes the first entry of each technology's list from getCellSignalStrengths and resets that
     * technology to UNAVAILABLE when the list is empty; otherwise it uses the older per-field
     * getters on SignalStrength and bundle keys.
     */
    private void signalStrengthUpdate(SignalStrength signalStrength, int subInd) {
        if(isAndroidQ) {
            List<CellSignalStrengthNr> signalStrengths;
            signalStrengths = signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class);
            List<CellSignalStrengthLte> signalStrengthsLte
                    = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class);
            List<CellSignalStrengthWcdma> signalStrengthsW
                    = signalStrength.getCellSignalStrengths(CellSignalStrengthWcdma.class);
            List<CellSignalStrengthCdma> signalStrengthsCdma
                    = signalStrength.getCellSignalStrengths(CellSignalStrengthCdma.class);
            List<CellSignalStrengthGsm> signalStrengthsGsm
                    = signalStrength.getCellSignalStrengths(CellSignalStrengthGsm.class);
            // Only the first entry of each list is used; a null first entry leaves that
            // technology's previous values in place, unlike an empty list, which clears them.
            if(signalStrengths.size() > 0) {
                CellSignalStrengthNr nrStrength = signalStrengths.get(0);
                if(nrStrength != null) {
                    mNrSsRsrps[subInd] = nrStrength.getSsRsrp();      // dBm or UNAVAILABLE
                    mNrSsRsrqs[subInd] = nrStrength.getSsRsrq(); // dB or UNAVAILABLE
                    mNrSsSinrs[subInd] = nrStrength.getSsSinr(); // dB or UNAVAILABLE
                    mNrCsiRsrps[subInd] = nrStrength.getCsiRsrp(); // Csi Reference Signal Received Power in dBm.
                    mNrCsiRsrqs[subInd] = nrStrength.getCsiRsrq(); // dB
                    mNrCsiSinrs[subInd] = nrStrength.getCsiSinr(); // dB
                }
            } else {
                mNrSsRsrps[subInd] = CellInfo.UNAVAILABLE;
                mNrSsRsrqs[subInd] = CellInfo.UNAVAILABLE;
                mNrSsSinrs[subInd] = CellInfo.UNAVAILABLE;
                mNrCsiRsrps[subInd] = CellInfo.UNAVAILABLE;
                mNrCsiRsrqs[subInd] = CellInfo.UNAVAILABLE;
                mNrCsiSinrs[subInd] = CellInfo.UNAVAILABLE;
            }
            if(signalStrengthsLte.size() > 0) {
                CellSignalStrengthLte lteStrength = signalStrengthsLte.get(0);
                if(lteStrength != null) {
                    mLteRsrps[subInd] = lteStrength.getRsrp();
                    mLteRsrqs[subInd] = lteStrength.getRsrq();
                    mLteRssnrs[subInd] = lteStrength.getRssnr();
                }
            } else {
                mLteRsrps[subInd] = CellInfo.UNAVAILABLE;
                mLteRsrqs[subInd] = CellInfo.UNAVAILABLE;
                mLteRssnrs[subInd] = CellInfo.UNAVAILABLE;
            }
            if(signalStrengthsW.size() > 0) {
                CellSignalStrengthWcdma wStrength = signalStrengthsW.get(0);
                if(wStrength != null) {
                    mRscps[subInd] = wStrength.getDbm();
                    // Ec/No is read through the CellTools helper by method name, with UNAVAILABLE
                    // as the default when it cannot be read.
                    mEcnos[subInd] = CellTools.executeIntegerMethod(wStrength, false,
                            "getEcNo",
                            CellInfo.UNAVAILABLE);
                }
            } else {
                mRscps[subInd] = CellInfo.UNAVAILABLE;
                mEcnos[subInd] = CellInfo.UNAVAILABLE;
            }
            if(signalStrengthsCdma.size() > 0) {
                CellSignalStrengthCdma cdmaStrength = signalStrengthsCdma.get(0);
                if(cdmaStrength != null) {
                    mCdmaDbms[subInd] = cdmaStrength.getCdmaDbm();
                    mCdmaEcios[subInd] = cdmaStrength.getCdmaEcio();
                    mEvdoDbms[subInd] = cdmaStrength.getEvdoDbm();
                    mEvdoEcios[subInd] = cdmaStrength.getEvdoEcio();
                }
            } else {
                mCdmaDbms[subInd] = CellInfo.UNAVAILABLE;
                mCdmaEcios[subInd] = CellInfo.UNAVAILABLE;
                mEvdoDbms[subInd] = CellInfo.UNAVAILABLE;
                mEvdoEcios[subInd] = CellInfo.UNAVAILABLE;
            }
            if(signalStrengthsGsm.size() > 0) {
                CellSignalStrengthGsm gsmStrength = signalStrengthsGsm.get(0);
                if(gsmStrength != null) {
                    mRssis[subInd] = gsmStrength.getDbm();
                }
            } else {
                mRssis[subInd] = CellInfo.UNAVAILABLE;
            }
        }
        else {
            // LTE values come through getLteRssnrRsrp; if a getter is missing or fails, the slot's
            // previous LTE values stay.
            getLteRssnrRsrp (subInd, signalStrength);
            // LTE signal

            int gsmRssi = signalStrength.getGsmSignalStrength();
            // Converts the 0..31 GSM code to dBm: code 15 gives -113 + 2*15 = -83 dBm and code 31
            // gives -51 dBm; any value of 32 or more becomes UNAVAILABLE.
            if (gsmRssi < 32)   //See TS 27.007, 8.5
                mRssis[subInd] = -113 + 2*gsmRssi;
            else
                mRssis[subInd] = CellInfo.UNAVAILABLE;

            // UMTS and CDMA signal
            mRscps[subInd] = signalStrength.getCdmaDbm();

            // CDMA and EVDO values are copied as delivered, with no range filtering.
            mCdmaDbms[subInd] = signalStrength.getCdmaDbm();
            mCdmaEcios[subInd] = signalStrength.getCdmaEcio();
            mEvdoDbms[subInd] = signalStrength.getEvdoDbm();
            mEvdoEcios[subInd] = signalStrength.getEvdoEcio();

            // Ec/No is looked up under GsmEcio, UmtsEcio, WcdmaEcio and CdmaEcio in turn, moving
            // on while the value is above 0 or at most -160. For example GsmEcio -170 is rejected
            // and UmtsEcio -12 is kept; a missing key gives UNAVAILABLE, which is positive and so
            // also moves on. A null bundle leaves the previous Ec/No.
            Bundle signalStrengthBundle = CellTools.getSignalStrengthBundle(signalStrength);
            if (signalStrengthBundle != null) {
                mEcnos[subInd] = signalStrengthBundle.getInt("GsmEcio", CellInfo.UNAVAILABLE);
                if (mEcnos[subInd] > 0 || mEcnos[subInd] <= -160) {
                    mEcnos[subInd] = signalStrengthBundle.getInt("UmtsEcio", CellInfo.UNAVAILABLE);
                    if (mEcnos[subInd] > 0 || mEcnos[subInd] <= -160) {
                        mEcnos[subInd] = signalStrengthBundle.getInt("WcdmaEcio", CellInfo.UNAVAILABLE);
                        if (mEcnos[subInd] > 0 || mEcnos[subInd] <= -160) {
                            mEcnos[subInd] = signalStrengthBundle.getInt("CdmaEcio", CellInfo.UNAVAILABLE);
                        }
                    }
                }
                // Final check after the last key: if CdmaEcio is also out of range, Ec/No becomes
                // UNAVAILABLE rather than keeping an invalid number.
                if (mEcnos[subInd] > 0 || mEcnos[subInd] <= -160)
                    mEcnos[subInd] = CellInfo.UNAVAILABLE;
            }

        }
        // Marks that this slot has received at least one signal update.
        isSignalStrengthChangeds[subInd] = true;
        return;
    }

    /**
     * Any other CellLocation subtype leaves both entries for the slot unchanged.
     */
    private void cellLocationUpdate(CellLocation location, int subInd) {
        if(location instanceof GsmCellLocation) {
            mCellLocations[subInd] = (GsmCellLocation) location;
            mCellLocationCdmas[subInd] = null;
        }
        if(location instanceof CdmaCellLocation){
            mCellLocations[subInd] = null;
            mCellLocationCdmas[subInd] = (CdmaCellLocation) location;
        }
        return;
    }

    /**
     * One listener serves both providers, routed by getProvider. A location whose latitude,
     * longitude and accuracy all equal the stored one is ignored and does not refresh the
     * timestamp, so a provider that keeps repeating an identical reading lets the fix expire after
     * the unfix delay in getGpsData.
     */
    private void initLocationListener(){
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                if(location == null) return;
                if(location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                    if(mLocation == null) {
                        storeNewLocation(location);
                    } else {
                        // locations with the same coordinates may be received in a row
                        if(location.getLatitude() != mLocation.getLatitude()
                                || location.getLongitude() != mLocation.getLongitude()
                                || location.getAccuracy() != mLocation.getAccuracy())
                            storeNewLocation(location);
                    }
                }
                if(location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
                    if(mCoarseLocation == null) {
                        storeNewCoarseLocation(location);
                    } else {
                        // locations with the same coordinates may be received in a row
                        if(location.getLatitude() != mCoarseLocation.getLatitude()
                                || location.getLongitude() != mCoarseLocation.getLongitude()
                                || location.getAccuracy() != mCoarseLocation.getAccuracy())
                            storeNewCoarseLocation(location);
                    }
                }
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}
            @Override
            public void onProviderEnabled(String provider) {}
            // Disabling a provider clears its fix at once instead of waiting for the staleness
            // timeout.
            @Override
            public void onProviderDisabled(String provider) {
                if(provider.equals(LocationManager.GPS_PROVIDER))
                    isGpsFixed = false;
                if(provider.equals(LocationManager.NETWORK_PROVIDER))
                    isCoarseFixed = false;
            }
        };
        return;
    }

    /**
     * Stores the fix, marks GPS as fixed and restarts the clock that getGpsData compares with
     * GPS_UNFIX_DELAY.
     */
    private void storeNewLocation(Location newLocation) {
        mLocation = newLocation;
        isGpsFixed = true;
        mLastLocationMillis = SystemClock.elapsedRealtime();
        return;
    }

    /**
     * Network counterpart of storeNewLocation, feeding the COARSE_UNFIX_DELAY check.
     */
    private void storeNewCoarseLocation(Location newCoarseLocation) {
        mCoarseLocation = newCoarseLocation;
        isCoarseFixed = true;
        mLastCoarseLocationMillis = SystemClock.elapsedRealtime();
        return;
    }

    /**
     * Builds the receiver for GPS_FIX_CHANGE broadcasts that setLocationListeners registers. It
     * copies the boolean "enabled" extra into isGpsFixed, defaulting to false, so a broadcast
     * without that extra clears the fix.
     */
    private void initGpsBroadcastReceiver() {
        // Without either location permission the receiver is not created and mGpsBroadcastReceiver
        // stays null.
        if ((ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                &&(ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) return;

        //получений для GPS изменений
        mGpsBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isGpsFixed = intent.getBooleanExtra("enabled", false);
            }
        };

        return;
    }

    /**
     * Registers the SIG_STR receiver and the per-slot telephony listeners for the current mode and
     * subscription ids. getCellData and the preference listener call releaseSignalListener first,
     * so a repeated call does not stack a second registration of the same listeners.
     */
    public synchronized void setSignalListener() { // will be call in main thread and any other thread
        // Needs both READ_PHONE_STATE and coarse location; if either is missing nothing at all is
        // registered.
        if ((ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) ||
            (ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) return;
        //SIG_STR intent-filter
        IntentFilter SStrIntentFilter = new IntentFilter("android.intent.action.SIG_STR");
        // releaseSignalListener unregisters the receiver only under this flag, so it is set whether
        // or not the system returns a sticky SIG_STR intent.
        mAppContext.registerReceiver(mSStrengthBroadcastReceiver, SStrIntentFilter);
        isSStrengthReceiverRegistred = true;
        // Dual mode registers one listener per slot that has a valid subscription, choosing by API
        // flags: TelephonyCallback on the per-subscription manager, PhoneStateListener on the
        // per-subscription manager, or the reflective subscription-id path on the shared tm.
        if(isGoogleDualSim) {
            for(int i=0; i<2; i++) { // sub for sim
                if(mSubscriptions[i] >= 0) {
                    if(isAndroidS)
                        registerTelephonyListener(i);
                    else
                        if (isAndroidP)
                            registerPhoneListenerApi(i);
                        else
                            registerPhoneListenerRefl(i);
                }
            }
        }
        else {
          // Single mode registers only the slot-0 listener on the default tm, so every callback
          // lands in index 0 of the per-slot arrays.
          if (isAndroidS)
                tm.registerTelephonyCallback(mExecutor, mTelephonyCallbackListeners[0]);
          else
                tm.listen(mPhoneStateListeners[0], PHONE_STATE_EVENTS);
        }
        return;
    }

    /**
     * Skips the slot when no per-subscription manager was built for it.
     */
    private void registerTelephonyListener(int i) {
        if(tms[i] != null) tms[i].registerTelephonyCallback(mExecutor, mTelephonyCallbackListeners[i]);
        return;
    }

    /**
     * Used when per-subscription managers are unavailable: it writes the slot's subscription id
     * into the listener's mSubId field before calling listen on the shared tm. If the field is
     * missing or cannot be written, the listener is not registered and the slot receives no
     * callbacks.
     */
    private void registerPhoneListenerRefl(int i) {
        // for dual-sim global phones
        Field subIdField = null;
        try {
            subIdField = PhoneStateListener.class.getDeclaredField("mSubId");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if(subIdField != null) {
            // setAccessible is needed to write a field that getDeclaredField returns but that is
            // not public.
            subIdField.setAccessible(true); // to change access (permissions) !
            try {
                subIdField.set(mPhoneStateListeners[i], mSubscriptions[i]);
                tm.listen(mPhoneStateListeners[i], PHONE_STATE_EVENTS);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Registers the slot's listener on its per-subscription manager; a null manager leaves the
     * slot unregistered.
     */
    private void registerPhoneListenerApi(int i) {
        if(tms[i] != null) {
            tms[i].listen(mPhoneStateListeners[i], PHONE_STATE_EVENTS);
        }
    }

    /**
     * Builds the SIG_STR receiver that writes the slot-less *_v2 fields. With isAndroidQ it reads
     * parcelled CellSignalStrength objects under the keys Lte, Wcdma, Cdma and Gsm and resets a
     * technology to UNAVAILABLE when its parcel is missing; otherwise it reads integer keys and
     * range-checks each one.
     */
    private void initSStrReceiver(){
        mSStrengthBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // fetch signal strength data
                Bundle bundle = intent.getExtras();
                // A broadcast without extras leaves all *_v2 values as they were.
                if (bundle != null) {
                    bundle.getInt("subscription", 1);
                    if (isAndroidQ) {
                        CellSignalStrengthLte lteParcel =
                                bundle.getParcelable("Lte");
                        CellSignalStrengthWcdma wcdmaParcel =
                                bundle.getParcelable("Wcdma");
                        CellSignalStrengthCdma cdmaParcel =
                                bundle.getParcelable("Cdma");
                        CellSignalStrengthGsm gsmParcel =
                                bundle.getParcelable("Gsm");

                        if (lteParcel != null) {
                            if (lteParcel != null) {
                                mLteRsrp_v2 = lteParcel.getRsrp();
                                mLteRsrq_v2 = lteParcel.getRsrq();
                                mLteRssnr_v2 = lteParcel.getRssnr();

                            }
                        } else {
                            mLteRsrp_v2 = CellInfo.UNAVAILABLE;
                            mLteRsrq_v2 = CellInfo.UNAVAILABLE;
                            mLteRssnr_v2 = CellInfo.UNAVAILABLE;
                        }
                        if (wcdmaParcel != null) {
                            if (wcdmaParcel != null) {
                                mRscp_v2 = wcdmaParcel.getDbm();
                            }
                        } else {
                            mRscp_v2 = CellInfo.UNAVAILABLE;
                        }
                        if (cdmaParcel != null) {
                            if (cdmaParcel != null) {
                                mCdmaDbm_v2 = cdmaParcel.getCdmaDbm();
                            }
                        } else {
                            mCdmaDbm_v2 = CellInfo.UNAVAILABLE;
                        }
                        if (gsmParcel != null) {
                            if (gsmParcel != null) {
                                mRssi_v2 = gsmParcel.getDbm();
                            }
                        } else {
                            mRssi_v2 = CellInfo.UNAVAILABLE;
                        }

                    } else {
                        // RSRP is kept only within -140..-44 dBm; for example -150 or a missing
                        // key becomes UNAVAILABLE.
                        mLteRsrp_v2 = bundle.getInt("LteRsrp", CellInfo.UNAVAILABLE);
                        if(mLteRsrp_v2 < -140 || mLteRsrp_v2 > -44)
                            mLteRsrp_v2 = CellInfo.UNAVAILABLE;
                        // RSRQ is kept only within -20..-3 dB.
                        mLteRsrq_v2 = bundle.getInt("LteRsrq", CellInfo.UNAVAILABLE);
                        if(mLteRsrq_v2 < -20 || mLteRsrq_v2 > -3)
                            mLteRsrq_v2 = CellInfo.UNAVAILABLE;
                        // RSSNR is kept only within -500..500; the UNAVAILABLE default lies above
                        // that range, so a missing key also ends as UNAVAILABLE.
                        mLteRssnr_v2 = bundle.getInt("LteRssnr", CellInfo.UNAVAILABLE);
                        if(mLteRssnr_v2 < -500 || mLteRssnr_v2 > 500)
                            mLteRssnr_v2 = CellInfo.UNAVAILABLE;

                        // CDMA power and, below, WCDMA RSCP are kept only within -119..-2 dBm.
                        mCdmaDbm_v2 = bundle.getInt("CdmaDbm", CellInfo.UNAVAILABLE);
                        if(mCdmaDbm_v2 < -119 || mCdmaDbm_v2 > -2)
                            mCdmaDbm_v2 = CellInfo.UNAVAILABLE;

                        mRscp_v2 = bundle.getInt("WcdmaRscp", CellInfo.UNAVAILABLE);
                        if(mRscp_v2 < -119 || mRscp_v2 > -2)
                            mRscp_v2 = CellInfo.UNAVAILABLE;

                        // This key may carry either the 0..31 GSM code or a dBm value. A code is
                        // converted (20 gives -113 + 40 = -73), values from -119 to -2 are kept as
                        // dBm, and -1, anything above 31 (including the UNAVAILABLE default) and
                        // anything below -119 become UNAVAILABLE.
                        mRssi_v2 = bundle.getInt("GsmSignalStrength", CellInfo.UNAVAILABLE);
                        if(mRssi_v2 > -1 && mRssi_v2 < 32)
                            mRssi_v2 = -113 + 2*mRssi_v2;
                        else
                            if(mRssi_v2 < -119 || mRssi_v2 > 31 || mRssi_v2 == -1)
                                mRssi_v2 = CellInfo.UNAVAILABLE;
                    }
                }
            }
        };
        return;
    }

    /**
     * Reverses setSignalListener using the same API choice and the current subscription ids and
     * managers, so it must run before those ids or the dual-SIM flag change; otherwise it would
     * target listeners that were never registered. It has the same permission gate as
     * setSignalListener.
     */
    public synchronized void releaseSignalListener() {
        if ((ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)) return;

        if (isGoogleDualSim) {
            for(int i=0; i<2; i++) {
                if(mSubscriptions[i] >= 0){
                    if(isAndroidS) {
                        if(tms[i] != null && mTelephonyCallbackListeners[i] != null)
                            tms[i].unregisterTelephonyCallback(mTelephonyCallbackListeners[i]);
                    }
                    else
                        if(isAndroidP) {
                            if(tms[i] != null && mPhoneStateListeners[i] != null)
                                tms[i].listen(mPhoneStateListeners[i], PhoneStateListener.LISTEN_NONE);
                        }
                        else {
                            // Without per-subscription managers each slot listener was registered
                            // on the shared tm, so it is removed there with LISTEN_NONE.
                            if (tm != null && mPhoneStateListeners[i] != null)
                                    tm.listen(mPhoneStateListeners[i], PhoneStateListener.LISTEN_NONE);
                        }
                }
            }
        }
        else {
            if(isAndroidS)
                tm.unregisterTelephonyCallback(mTelephonyCallbackListeners[0]);
            else
                tm.listen(mPhoneStateListeners[0], PhoneStateListener.LISTEN_NONE);

        }

        // Unregisters the SIG_STR receiver only when the flag shows it is registered; any failure
        // is logged and leaves the flag set.
        if (mSStrengthBroadcastReceiver != null && isSStrengthReceiverRegistred) {
            try {
                mAppContext.unregisterReceiver(mSStrengthBroadcastReceiver);
                isSStrengthReceiverRegistred = false;
            } catch (Exception e) {
                    e.printStackTrace();
               }
        }
        return;
    }

    /**
     * Starts GPS and network updates and registers the GPS fix receiver. It needs at least one of
     * the two location permissions, unlike setSignalListener, which needs both of its permissions.
     * Each provider is requested in its own try, so a provider missing on the device
     * (IllegalArgumentException) does not stop the other.
     */
    public synchronized void setLocationListeners() {
        if ((ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)) return;
        // IllegalArgumentException -- if provider is null or doesn't exist on this device
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    MIN_TIME_GPS, MIN_DISTANCE_GPS, mLocationListener);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    MIN_TIME_NETWORK, MIN_DISTANCE_NETWORK, mLocationListener);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The fix-change receiver is registered after the location requests;
        // releaseLocationListeners undoes both.
        IntentFilter gpsIntentFilter = new IntentFilter("android.location.GPS_FIX_CHANGE");
        mAppContext.registerReceiver(mGpsBroadcastReceiver, gpsIntentFilter);

        return;
    }

    /**
     * Removes the location listener from both providers in one call and unregisters the fix
     * receiver, catching failures so that one step failing does not block the other.
     */
    public synchronized void releaseLocationListeners() {
        if ((ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)) return;
        if (mLocationManager != null && mLocationListener != null) {
            try {
                mLocationManager.removeUpdates(mLocationListener);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (mAppContext != null && mGpsBroadcastReceiver != null) {
            try {
                mAppContext.unregisterReceiver(mGpsBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return;
    }

    /**
     * Single-SIM operator name. It returns an empty string in dual-SIM mode, without
     * READ_PHONE_STATE, or when the SIM is not ready, and never returns null.
     */
    public synchronized String getSimOperatorName() {
        String opName = "";
        if ((ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED || isGoogleDualSim)
        || tm.getSimState() != TelephonyManager.SIM_STATE_READY)
            return opName;
        opName = (tm.getSimOperatorName() == null)? "" : tm.getSimOperatorName();
        return opName;
    }

    /**
     * Operator name for slot 0 or 1, or an empty string when it cannot be read. In dual mode slot
     * must be 0 or 1, since it indexes mSubscriptions. In single mode only slot 0 can return a
     * name.
     */
    public synchronized String getSimOperatorName(int slot) {
        String op = ""; // to assure no null or unknown
        if (ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) return op;

        if(isGoogleDualSim) {
            if(mSubscriptions[slot] >= 0) {
                // SIM state is queried by slot index, while the name below is queried by the phone
                // id that the subscription maps to.
                int stateVal = (int) CellTools.executeTmDualSimMethod(tm, "getSimState", slot);
                if(stateVal == TelephonyManager.SIM_STATE_READY){
                    // Google Dual Sim
                    int phoneId = (int) CellTools.executeStaticSubsMethod("getPhoneId", mSubscriptions[slot]);
                    op = (String) CellTools.executeTmDualSimMethod(tm, "getSimOperatorNameForPhone", phoneId);
                    // When the per-phone name is null or empty, the subscription's display name is
                    // used instead.
                    if (op == null || op.isEmpty()) {
                        SubscriptionInfo subsInfo = CellTools.getSubsInfo(mAppContext, slot);
                        if(subsInfo != null) op = (String) subsInfo.getDisplayName();
                    }
                    if(op == null) op="";
                }
            }
        } else {
            if(slot == 0)
                if(tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    op = (tm.getSimOperatorName() == null)? "" : tm.getSimOperatorName();
                }
        }

        return op;
    }

    /**
     * SIM operator code (the MCC+MNC string from getSimOperator) for slot 0 or 1. "00000" is
     * returned whenever permission, SIM state or data are missing, so callers always get a
     * five-character placeholder rather than null.
     */
    public synchronized String getSimOperatorCode(int slot) {
        String opc ="00000";
        if (ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) return opc;

        if(isGoogleDualSim){
            if(mSubscriptions[slot] >= 0) {
                int stateVal = (int) CellTools.executeTmDualSimMethod(tm, "getSimState", slot);
                if(stateVal == TelephonyManager.SIM_STATE_READY) {
                    opc = (String) CellTools.executeTmDualSimMethod(tm, "getSimOperator", mSubscriptions[slot]);
                    if(opc == null) opc = "00000";
                }
            }
        } else {
            if(slot == 0)
                if(tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    opc = (tm.getSimOperator() == null)? "00000" : tm.getSimOperator();
                }
        }

        return opc;
    }

    /**
     * Fills the given Session with device and SIM identity data and returns the same object;
     * without READ_PHONE_STATE it is returned unchanged. The slot mask gets a bit only for SIMs
     * that are ready (and, in dual mode, have a subscription id).
     */
    public synchronized Session addSessionData(Session session) {
        if (ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) return session;

        int slotMask = 0;
        String infoStr = "";
        String infoStrInt = "";

        if(!isGoogleDualSim) {
            session.setDevSw1((tm.getDeviceSoftwareVersion() == null)? "" : tm.getDeviceSoftwareVersion());

            // With isAndroidQ, hardware and subscriber identifiers are replaced by a fixed
            // placeholder text instead of being queried.
            if(isAndroidQ) {
                infoStr = "N/A in Android10+";
            } else {
                // If the identifier query throws SecurityException, infoStr keeps its earlier
                // value, an empty string.
                try {           // requires READ_PHONE_STATE
                    infoStr = (tm.getDeviceId() == null)? "" : tm.getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            session.setImei1(infoStr);
            // IMSI, operator and serial are written only for a ready SIM; otherwise the session
            // keeps whatever those fields already held.
            if(tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                // requires READ_PHONE_STATE
                if(isAndroidQ) {
                    infoStr = "N/A in Android10+";
                    infoStrInt = "N/A in Android10+";
                } else {
                    infoStr = "";
                    try {
                        infoStr = (tm.getSubscriberId() == null) ? "---" : tm.getSubscriberId();
                        infoStrInt = (tm.getSimSerialNumber() == null)? "---" : tm.getSimSerialNumber();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
                session.setImsi1(infoStr);
                // Missing operator code falls back to "00000", the same placeholder that
                // getSimOperatorCode uses.
                infoStr = (tm.getSimOperator() == null)? "00000" : tm.getSimOperator();
                session.setSimOpCode1(infoStr);
                infoStr = (tm.getSimOperatorName() == null)? "" : tm.getSimOperatorName();
                session.setSimOpName1(infoStr);
                session.setSimSerial1(infoStrInt);

                slotMask = MASK_SLOT0;
            }
            if(android.os.Build.VERSION.RELEASE == null)
                infoStr = "";
            else
                infoStr = android.os.Build.VERSION.RELEASE;
            session.setAndroidVer(infoStr);
            // Device name is manufacturer, model, brand and device joined by single spaces.
            infoStr = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " " + android.os.Build.BRAND + " "+ android.os.Build.DEVICE;
            session.setDevName(infoStr);
            session.setSlots(slotMask);
        }
        else {
            if(android.os.Build.VERSION.RELEASE == null)
                infoStr = "";
            else
                infoStr = android.os.Build.VERSION.RELEASE;
            session.setAndroidVer(infoStr);
            infoStr = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " " + android.os.Build.BRAND + " "+ android.os.Build.DEVICE;
            session.setDevName(infoStr);

            // Google Dual Sim
            // SIM 1
            session.setImsi1("");
            // Together with setImsi1 above, the SIM 1 fields are blanked first so a SIM that is
            // not ready reports empty strings rather than stale values.
            session.setSimOpCode1("");
            session.setSimOpName1("");
            session.setSimSerial1("");

            // Software version and device id are queried by slot index, while subscriber id,
            // serial and operator code below are queried by subscription id.
            infoStr = (String) CellTools.executeTmDualSimMethod(tm, "getDeviceSoftwareVersion", SIM_SLOT0);
            infoStr = (infoStr == null)? "" : infoStr;
            session.setDevSw1(infoStr);

            if(isAndroidQ) {
                infoStr = "N/A in Android10+";
            } else {
                infoStr = "";
                try {           // requires READ_PHONE_STATE
                    infoStr = (String) CellTools.executeTmDualSimMethod(tm, "getDeviceId", SIM_SLOT0);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            infoStr = (infoStr == null)? "" : infoStr;
            session.setImei1(infoStr);

            // SIM 1 sets the mask to MASK_SLOT0 and SIM 2 ORs in MASK_SLOT1: both ready gives 3,
            // only the second gives 2, neither gives 0.
            if(mSubscriptions[0] >= 0){
                if((int) CellTools.executeTmDualSimMethod(tm, "getSimState", SIM_SLOT0)
                        == TelephonyManager.SIM_STATE_READY){
                    slotMask = MASK_SLOT0;
                    if(isAndroidQ) {
                        infoStr = "N/A in Android10+";
                        infoStrInt = "N/A in Android10+";
                    } else {
                        infoStr = "";
                        try {
                            infoStr = (String) CellTools.executeTmDualSimMethod(tm, "getSubscriberId",
                                    mSubscriptions[0]);
                            infoStr = (infoStr == null)? "" : infoStr;
                            infoStrInt = (String) CellTools.executeTmDualSimMethod(tm, "getSimSerialNumber",
                                    mSubscriptions[0]);
                            infoStrInt = (infoStrInt == null)? "" : infoStrInt;
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                    session.setImsi1(infoStr);
                    infoStr = (String) CellTools.executeTmDualSimMethod(tm, "getSimOperator", mSubscriptions[0]);
                    infoStr = (infoStr == null)? "00000" : infoStr;
                    session.setSimOpCode1(infoStr);

                    // Operator name is taken per phone id mapped from the subscription, with the
                    // subscription display name as fallback, the same lookup that
                    // getSimOperatorName(int) uses.
                    int phoneId = (int) CellTools.executeStaticSubsMethod("getPhoneId", mSubscriptions[0]);
                    infoStr = (String) CellTools.executeTmDualSimMethod(tm, "getSimOperatorNameForPhone",
                            phoneId);
                    if (infoStr == null || infoStr.isEmpty()) {
                        SubscriptionInfo subsInfo = CellTools.getSubsInfo(mAppContext, SIM_SLOT0);
                        if(subsInfo != null) infoStr = (String) subsInfo.getDisplayName();
                    }
                    infoStr = (infoStr == null)? "" : infoStr;
                    session.setSimOpName1(infoStr);
                    session.setSimSerial1(infoStrInt);
                }
            }

            // SIM 2
            session.setImsi2("");
            // Together with setImsi2 above, the SIM 2 fields are blanked first, mirroring SIM 1.
            session.setSimOpCode2("");
            session.setSimOpName2("");
            session.setSimSerial2("");

            infoStr = (String) CellTools.executeTmDualSimMethod(tm, "getDeviceSoftwareVersion", SIM_SLOT1);
            infoStr = (infoStr == null)? "" : infoStr;
            session.setDevSw2(infoStr);

            if(isAndroidQ) {
                infoStr = "N/A in Android10+";
            } else {
                infoStr = "";
                try {           // requires READ_PHONE_STATE
                    infoStr = (String) CellTools.executeTmDualSimMethod(tm, "getDeviceId", SIM_SLOT1);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            infoStr = (infoStr == null)? "" : infoStr;
            session.setImei2(infoStr);

            if(mSubscriptions[1] >= 0){
                if((int) CellTools.executeTmDualSimMethod(tm, "getSimState", SIM_SLOT1)
                        == TelephonyManager.SIM_STATE_READY){
                    slotMask |= MASK_SLOT1;
                    if(isAndroidQ) {
                        infoStr = "N/A in Android10+";
                        infoStrInt = "N/A in Android10+";
                    } else {
                        infoStr = "";
                        infoStrInt = "";
                        try {
                            infoStr = (String) CellTools.executeTmDualSimMethod(tm, "getSubscriberId",
                                    mSubscriptions[1]);
                            infoStr = (infoStr == null)? "" : infoStr;
                            infoStrInt = (String) CellTools.executeTmDualSimMethod(tm, "getSimSerialNumber",
                                    mSubscriptions[1]);
                            infoStrInt = (infoStrInt == null)? "" : infoStrInt;
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                    session.setImsi2(infoStr);
                    infoStr = (String) CellTools.executeTmDualSimMethod(tm, "getSimOperator", mSubscriptions[1]);
                    infoStr = (infoStr == null)? "00000" : infoStr;
                    session.setSimOpCode2(infoStr);

                    int phoneId = (int) CellTools.executeStaticSubsMethod("getPhoneId", mSubscriptions[1]);
                    infoStr = (String) CellTools.executeTmDualSimMethod(tm, "getSimOperatorNameForPhone",
                            phoneId);
                    if (infoStr == null || infoStr.isEmpty()) {
                        SubscriptionInfo subsInfo = CellTools.getSubsInfo(mAppContext, SIM_SLOT1);
                        if(subsInfo != null) infoStr = (String) subsInfo.getDisplayName();
                    }
                    infoStr = (infoStr == null)? "" : infoStr;
                    session.setSimOpName2(infoStr);
                    session.setSimSerial2(infoStrInt);
                }
            }
            session.setSlots(slotMask);

        }

        return session;
    }

    /**
     * Takes one sample into the report and neighbour lists. Both are reset before the permission
     * check, so a caller lacking READ_PHONE_STATE, fine or coarse location, or running without
     * isAndroidL, reads an empty report and no location. The isAndroid12 argument decides whether
     * cached NR values and the LTE RSSNR fallback are copied into the report.
     */
    public synchronized void getCellData(boolean isAndroid12) {
        mReport.init();

        mNeighbors[0].clear(); // also Neighbors.
        mNeighbors[1].clear(); // also Neighbors.

        if ((ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)
                || !isAndroidL) {
            return;
        }

        // Subscription ids are recomputed on every sample so a SIM change is picked up on the next
        // call.
        setSubsriptionsAndTelephonyManager();

        if(isGoogleDualSim) {
            // if dual-sim Google subscriptions isn't to be active
            // then onsignalstrenth and oncelllocation isn't to be initiated

            mDataSubscription = CellTools.getDataSubId(mAppContext);  // with READ_PHONE_STATE permission checked

            // Asks each active subscription's manager for fresh cell info ahead of a later sample;
            // see updateCellInfo.
            if(isAndroidQ) { // required by direct request of cell info data
                for (int i = 0; i < 2; i++)
                    if (mSubscriptions[i] >= 0)
                        updateCellInfo(tms[i]);
            }

            // Re-registration is posted to the main thread and runs later, outside this call, so
            // the listeners are bound to the subscription ids just computed. Release comes first
            // so the listeners are not registered twice.
            if (mHandlerMain != null) {
                mHandlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseSignalListener();
                        setSignalListener();// (phone state and sig strength listeners shouldn't be null)
                    }
                });
            }

            // Counts the valid subscription ids, 0 to 2; the dual-SIM reader runs only when at
            // least one exists.
            if(mSubscriptions[0] >= 0)
                mSubscriptionCount = 1;
            else
                mSubscriptionCount = 0;

            if(mSubscriptions[1] >= 0) mSubscriptionCount++;

            if(mSubscriptionCount > 0)
                    getCellDataDualSim(isAndroid12);
        }
        else {
            // The single-SIM id can still be negative if it was unavailable at construction, so it
            // is looked up again here.
            if(mSubscription < 0)  // may be it was not set before
                mSubscription = CellTools.getSubId(mAppContext, 0);

            if(isAndroidQ) {
                updateCellInfo(tm);
            }

            // A mode matching none of the four cases leaves the report with only its initial
            // values plus location.
            switch (mCompatibilityMode) {
                case Settings.COMPATIBILITY_METHOD_MODERN:
                    // compatibility mode "new"
                    getCellDataNew(isAndroid12);
                    break;
                case Settings.COMPATIBILITY_METHOD_COMBINED:
                    // compatibility mode "mixed" (combined)
                    getCellDataCombined(isAndroid12);
                    break;
                case Settings.COMPATIBILITY_METHOD_OLD_V1:
                    // compatibility mode "old"
                    getCellDataOld(isAndroid12);
                    break;
                // OLD_V2 shares getCellDataOld; the difference appears inside the per-technology
                // readers, which take the *_v2 broadcast values when this mode is set.
                case Settings.COMPATIBILITY_METHOD_OLD_V2:
                    // compatibility mode "old2"
                    // the same info in SS-broadcast receiver
                    getCellDataOld(isAndroid12);
                    break;
            }
        }

        // Location is added on both paths, including when the SIM is not ready, because the early
        // returns are inside the strategy methods.
        getGpsData();

        // Asks the platform to deliver a fresh cell location to the registered listeners,
        // refreshing the cached mCellLocations for the next sample.
        CellLocation.requestLocationUpdate();

        return;
    }

    /**
     * Schedules, on the calling thread's looper, a requestCellInfoUpdate whose callback ignores
     * the result; the refreshed data is read by a later getAllCellInfo. The delay is the sampling
     * interval times 1000 minus 500 ms, so an interval of 5 gives 4500 ms. On a thread without a
     * Looper nothing is scheduled.
     */
    private void updateCellInfo(TelephonyManager tmcurrent) {
        if(tmcurrent == null || !isAndroidQ || mSettings == null) return;

            Looper looper = Looper.myLooper();
            Handler handler = null;
            if (looper != null)
                handler = new Handler(looper);

            // for refreshing cell info required for android 10+ we call requestCellInfoUpdate
            int rate = mSettings.getSamplingInterval()*1000 - 500;

            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isAndroidQ) {
                            // The inline executor runs the callback directly on whichever thread
                            // delivers it, avoiding any handoff.
                            tmcurrent.requestCellInfoUpdate(new Executor() {
                                                                @Override
                                                                public void execute(Runnable command) {
                                                                    command.run();
                                                                }
                                                            },
                                    new TelephonyManager.CellInfoCallback() {
                                        @Override
                                        public void onCellInfo(@NonNull List<CellInfo> cellInfos) {
                                            // nothing to do
                                        }
                                    });
                        }
                    }
                }, rate);
            }

        return;
    }

    /**
     * Expires stale fixes, then writes the location into the report: GPS after 5000 ms without a
     * distinct new location, network after 60000 ms, and either immediately when nothing is
     * stored.
     */
    private void getGpsData() {
        if (mLocation != null) {
            if ((SystemClock.elapsedRealtime() - mLastLocationMillis) > GPS_UNFIX_DELAY) {
                isGpsFixed = false;
            }
        }
        else isGpsFixed = false;

        if (mCoarseLocation != null) {
            if ((SystemClock.elapsedRealtime() - mLastCoarseLocationMillis) > COARSE_UNFIX_DELAY) {
                isCoarseFixed = false;
            }
        }
        else isCoarseFixed = false;

        // Gps code 1 means a GPS fix, 2 a network fix only, 0 none; GPS wins when both are fixed.
        mReport.setGps(isGpsFixed ? 1 : (isCoarseFixed ? 2 : 0));
        // priority to accurate GPS location

        if (isGpsFixed && mLocation != null) {
            mReport.setLat(mLocation.getLatitude());
            mReport.setLong(mLocation.getLongitude());
            // Accuracy is truncated to whole metres, so 12.7 m is reported as 12.
            mReport.setAccur((int) mLocation.getAccuracy());
            mReport.setAltitude(mLocation.getAltitude());
            mReport.setSpeed(mLocation.getSpeed());
            mReport.setBearing(mLocation.getBearing());
        } else {
            if (isCoarseFixed && mCoarseLocation != null) {
                mReport.setLat(mCoarseLocation.getLatitude());
                mReport.setLong(mCoarseLocation.getLongitude());
                mReport.setAccur((int) mCoarseLocation.getAccuracy());
                mReport.setAltitude(mCoarseLocation.getAltitude());
                mReport.setSpeed(mCoarseLocation.getSpeed());
                mReport.setBearing(mCoarseLocation.getBearing());
            } else {
                // With no valid fix every location field is -1.
                mReport.setLat(-1);
                mReport.setLong(-1);
                mReport.setAccur(-1);
                mReport.setAltitude(-1);
                mReport.setSpeed(-1);
                mReport.setBearing(-1);
            }
        }
        return;
    }

    /**
     * Dual-SIM reader. It first splits one getAllCellInfo list into per-slot groups, then records
     * SIM and service state for each ready SIM and common network data for each in-service slot
     * with a subscription. Cells are read either from those groups (modern mode) or from the
     * cached cell locations with cached signal values.
     */
    private void getCellDataDualSim(boolean isAndroid12) {
        // Starts from the slot mask already in the report and ORs in a bit for each ready SIM.
        int reportSlots = mReport.getSlots();  // fill 1 or 2

    // -------------------------------------  getAllCellInfo
        List<CellInfo> cellInfo = null;
        try {
            // Any exception leaves cellInfo null, so both groups stay empty and no slot qualifies
            // for the cell-info branch.
            cellInfo = tm.getAllCellInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCellInfos[0].clear();
        mCellInfos[1].clear();

        // Each registered cell starts the next slot's group. For the list [R1, n1, n2, R2, n3],
        // slot 0 gets R1, n1, n2 and slot 1 gets R2, n3. Cells before the first registered cell
        // are dropped (visCount is -1), as are a third registered cell and everything after it.
        int registeredCount = 0;
        int visCount = -1;
        if(cellInfo != null && cellInfo.size() > 0) {
            // each registered cell starts the group of cells of the next slot
            for (final CellInfo info : cellInfo) {
                if (info.isRegistered()){
                    visCount++;
                    registeredCount++;
                }
                if(visCount > -1 && visCount < 2)
                      mCellInfos[visCount].add(info);
            }
        }
        // With exactly one registered cell, slot 1 gets a copy of slot 0's group, so both slots
        // report the same cells.
        if(registeredCount == 1) mCellInfos[1].addAll(mCellInfos[0]);
    // -------------------------------------  getAllCellInfo

        int fillSlotCount = 0;

        for(int i=0; i<2; i++) {
            mReadySims[i] = false;
            if ((int) CellTools.executeTmDualSimMethod(tm, "getSimState", i)
                    == TelephonyManager.SIM_STATE_READY) {
                mReadySims[i] = true;
                reportSlots = reportSlots | MASK_SLOT[i];
                // A ready SIM's report fields are pre-filled and its SIM and service state written
                // even when it has no subscription id and no cell data follows.
                mReport.fillDummy(MASK_SLOT[i]);
                mReport.setSimState(i + 1, TelephonyManager.SIM_STATE_READY);
                mReport.setServiceState(i + 1, mServiceStates[i]);

                // A ready SIM without a subscription id gets only the state fields set above.
                if(mSubscriptions[i] < 0) continue;
                if(    mServiceStates[i] == ServiceState.STATE_IN_SERVICE
                    || mServiceStates[i] == ServiceState.STATE_EMERGENCY_ONLY ) {

                    fillSlotCount++;

                    getCommonDualSimInfo(i, mSubscriptions[i]);
                }

            }
        }

        mReport.setSlots(reportSlots);

        // The cell-info branch runs only when every registered cell maps to an in-service slot.
        // For example, two registered cells with one slot out of service gives 2 != 1 and falls to
        // the cell-location branch.
        if(mDsCompatibilityMode == Settings.DS_COMPATIBILITY_METHOD_MODERN && registeredCount == fillSlotCount) {
            for(int i=0; i<2; i++) {
                if(mReadySims[i]
                        && mSubscriptions[i] >= 0
                        && !(mServiceStates[i]!= ServiceState.STATE_IN_SERVICE
                        && mServiceStates[i] != ServiceState.STATE_EMERGENCY_ONLY)
                        && mCellInfos[i] != null
                        && mCellInfos[i].size() > 0) {

                    // -255 marks that no neighbour of that technology was seen; it becomes
                    // UNAVAILABLE when copied into the report.
                    int maxGsmDbm = -255;
                    int maxWcdmaDbm = -255;
                    int maxLteDbm = -255;
                    int maxCdmaDbm = -255;
                    int maxNrSsRsrp = -255;

                    int ngsm = 0;
                    int nwcdma = 0;
                    int nlte = 0;
                    int ncdma = 0;

                    // A registered cell fills the slot's serving fields; every other cell is
                    // counted, tracked for the strongest neighbour and added to mNeighbors[i].
                    for (final CellInfo info : mCellInfos[i]) {
                        if (info instanceof CellInfoCdma) {
                            if (info.isRegistered()) {
                                // getting actual data of connected tower
                                getCdmaDataDualSimNew((CellInfoCdma) info, i, false);

                            } else {
                                // aggregate data of neighbors
                                ncdma++;

                                int dbm = ((CellInfoCdma) info).getCellSignalStrength().getCdmaDbm();
                                if (dbm != CellInfo.UNAVAILABLE && dbm > maxCdmaDbm)
                                    maxCdmaDbm = dbm;

                                // additional getting data of neighbors
                                getCdmaDataDualSimNew((CellInfoCdma) info, i, true);
                            }
                        }
                        else if (info instanceof CellInfoLte) {
                            if (info.isRegistered()) {
                                getLteDataDualSimNew((CellInfoLte) info, isAndroid12, i, false);

                            } else {
                                nlte++;
                                int dbm = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                                if (dbm != CellInfo.UNAVAILABLE && dbm > maxLteDbm)
                                    maxLteDbm = dbm;

                                getLteDataDualSimNew((CellInfoLte) info, isAndroid12, i,
                                        true);
                            }
                        }
                        else if (info instanceof CellInfoWcdma) {
                            if (info.isRegistered()) {
                                getWcdmaDataDualSimNew((CellInfoWcdma) info, i,false);

                            } else {
                                nwcdma++;
                                int dbm = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                                if (dbm != CellInfo.UNAVAILABLE && dbm > maxWcdmaDbm)
                                    maxWcdmaDbm = dbm;

                                getWcdmaDataDualSimNew((CellInfoWcdma) info, i, true);
                            }
                        }
                        else if (info instanceof CellInfoGsm) {
                            if (info.isRegistered()) {
                                getGsmDataDualSimNew((CellInfoGsm) info, i,false);

                            } else {
                                ngsm++;
                                int dbm = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                                if (dbm != CellInfo.UNAVAILABLE && dbm > maxGsmDbm)
                                    maxGsmDbm = dbm;

                                getGsmDataDualSimNew((CellInfoGsm) info, i, true);
                            }
                        }
                        else if (isAndroidQ && info instanceof CellInfoNr) {
                            if (info.isRegistered()) {
                                getNrDataDualSimNew((CellInfoNr) info, isAndroid12, i, false);

                            } else {
                                // NR neighbours update maxNrSsRsrp and are added to the neighbour
                                // list, but no NR count is kept alongside the four technology
                                // counts.
                                int dbm = ((CellSignalStrengthNr) ((CellInfoNr) info).getCellSignalStrength()).getSsRsrp();
                                if (dbm != CellInfo.UNAVAILABLE && dbm > maxNrSsRsrp)
                                    maxNrSsRsrp = dbm;

                                getNrDataDualSimNew((CellInfoNr) info, isAndroid12, i, true);
                            }
                        }

                    }

                    // store neighbours count
                    mReport.setNgsm(i+1, ngsm);
                    mReport.setNumts(i+1, nwcdma);
                    mReport.setNlte(i+1, nlte);
                    mReport.setNcdma(i+1, ncdma);

                    // Neighbour RSSI is the strongest neighbour of the serving technology; serving
                    // LTE with LTE neighbours at -100 and -95 dBm reports -95.
                    switch(mReport.getTech(i+1)) {
                        case LTE:
                            mReport.setNrssi(i+1, maxLteDbm == -255 ? CellInfo.UNAVAILABLE
                                    : maxLteDbm);
                            break;
                        case WCDMA:
                            mReport.setNrssi(i+1, maxWcdmaDbm == -255 ? CellInfo.UNAVAILABLE
                                    : maxWcdmaDbm);
                            break;
                        case GSM:
                            mReport.setNrssi(i+1, maxGsmDbm == -255 ? CellInfo.UNAVAILABLE
                                    : maxGsmDbm);
                            break;
                        case CDMA:
                            mReport.setNrssi(i+1, maxCdmaDbm == -255 ? CellInfo.UNAVAILABLE
                                    : maxCdmaDbm);
                            break;
                        default:
                            mReport.setNrssi(i+1, CellInfo.UNAVAILABLE);
                            break;
                    }
                }

            }

        } else {

            // Fallback branch: builds each ready slot that has a subscription from its cached cell
            // location and cached signal values, choosing the reader by the subscription's network
            // type.
            for (int i = 0; i < 2; i++) {
                if (mReadySims[i] && mSubscriptions[i] >= 0) {
                    GsmCellLocation cellLocation = mCellLocations[i];
                    CdmaCellLocation cellLocationCdma = mCellLocationCdmas[i];
                    if (cellLocation != null || cellLocationCdma != null) {

                        // The subscription's network type is mapped to one of the technology codes
                        // by CellTools.getNetworkSystem.
                        int netType = (int) CellTools.executeTmDualSimMethod(tm,
                                "getNetworkType", mSubscriptions[i]);

                        switch (CellTools.getNetworkSystem(netType)) {
                            case LTE:
                                if (cellLocation != null)
                                    getLteDataDualSim(cellLocation, isAndroid12, i);
                                break;
                            case WCDMA:
                                // WCDMA_UMTS or trying to get GSM_WCDMA data
                                if (cellLocation != null)
                                    getWcdmaDataDualSim(cellLocation, isAndroid12, i);
                                break;
                            case GSM:
                                // GSM or trying to get GSM_WCDMA data
                                if (cellLocation != null)
                                    getGsmDataDualSim(cellLocation, isAndroid12, i);
                                break;
                            case CDMA:
                                if (cellLocationCdma != null)
                                    getCdmaDataDualSim(cellLocationCdma, isAndroid12, i);
                                break;

                            // With an unknown technology, the slot's type is inferred from its GSM
                            // location: cid -1 is treated as CDMA with an empty CdmaCellLocation,
                            // a PSC of -1 or Integer.MAX_VALUE means GSM, and any other PSC means
                            // WCDMA. The data subscription's slot is skipped here.
                            case UNKNOWN:
                                // only for a sim which isn't the data subscription
                                if (mDataSubscription != mSubscriptions[i]) {
                                    if (cellLocation != null && cellLocationCdma == null) {
                                        if (cellLocation.getCid() == -1) {
                                            getCdmaDataDualSim(new CdmaCellLocation(), isAndroid12, i);
                                        } else {
                                            // a valid psc means WCDMA
                                            if (cellLocation.getPsc() == -1 || cellLocation.getPsc() == Integer.MAX_VALUE)
                                                getGsmDataDualSim(cellLocation, isAndroid12, i);
                                            else
                                                getWcdmaDataDualSim(cellLocation, isAndroid12, i);
                                        }
                                    }
                                    if (cellLocation == null && cellLocationCdma != null) {
                                        getCdmaDataDualSim(cellLocationCdma, isAndroid12, i);
                                    }
                                }
                                break;
                        } // switch
                    }
                }

            }
        }
        return;
    }

    /**
     * Writes single-SIM network fields (operator, roaming, network type, call and data state,
     * MCC/MNC, service state) into the slot-1 report fields from tm, and relabels LTE with carrier
     * aggregation or NR.
     */
    private void getCommonSingleSimInfo() {
        mReport.setNetOpName1(tm.getNetworkOperatorName() == null? "" : tm.getNetworkOperatorName());
        mReport.setNetOpCode1(tm.getNetworkOperator() == null? "00000" : tm.getNetworkOperator());
        mReport.setRoaming1(tm.isNetworkRoaming() ? 1 : 0);
        mReport.setNetType1(tm.getNetworkType());
        mReport.setCallState1(tm.getCallState());
        mReport.setDataState1(tm.getDataState());
        mReport.setDataAct1(tm.getDataActivity());

        mReport.setMcc1(-1);
        mReport.setMnc1(-1);
        // MCC is the first three digits and MNC the rest: "25001" gives MCC 250 and MNC 1
        // (parseInt drops the leading zero). A four-character code sets only the MCC; a
        // non-numeric part leaves its field at -1.
        String operator = tm.getNetworkOperator();
        if (operator != null) {  // at least 3 digits: Mobile Country Code
            if(operator.length()>=3) {
                try {   // at most 3 digits: Mobile Network Code
                    mReport.setMcc1(Integer.parseInt(operator.substring(0, 3)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(operator.length()>=5) {
                try {
                    mReport.setMnc1(Integer.parseInt(operator.substring(3)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (mSubscription >= 0) {
            if(isAndroidN) {
                // The ServiceState object is fetched for slot 0; if it is null, service state is
                // not set on this path.
                ServiceState serviceState = CellTools.getServiceStateObject(mAppContext, 0);
                // invoked with slot
                if(serviceState != null) {
                    mReport.setServiceState1(serviceState.getState());
                    if(isAndroidP) mReport.setCaChBws1(serviceState.getCellBandwidths());

                    // On LTE the network type is overridden with app-specific codes for carrier
                    // aggregation and NR. Without aggregation and without NR connected, the
                    // platform type stays.
                    if (isAndroidNMR1 && tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                        boolean usingCarrierAggregation = false;
                        boolean nrAvailable = false;
                        int nrState = -1;
                        if(isAndroidQ) {
                            usingCarrierAggregation
                                    = CellTools.executeBooleanMethod(serviceState, false,
                                    "isUsingCarrierAggregation",
                                    false);
                            nrState = CellTools.executeIntegerMethod(serviceState, false,
                                    "getNrState",
                                    -1);
                            mReport.setNrState1(nrState);
                            if (mReport.getNrState1() == 3) // NR connected
                                nrAvailable = true;

                        } else {
                            // Without isAndroidQ, carrier aggregation is read from the
                            // mIsUsingCarrierAggregation field and NR state stays at its -1
                            // default, so only the aggregation code can apply.
                            usingCarrierAggregation = CellTools.getBoolField(serviceState, "mIsUsingCarrierAggregation");
                        }

                        // app-specific network types for LTE CA and NR combinations
                        if (usingCarrierAggregation) {
                            if (nrAvailable) {
                                mReport.setNetType1(219);
                            } else {
                                mReport.setNetType1(19);
                            }
                        } else {
                            if (nrAvailable) {
                                mReport.setNetType1(213);
                            }
                        }
                    }
                }
            } else {
                // Without isAndroidN, the state cached from the listener callback is used instead.
                mReport.setServiceState1(mServiceStates[0]);
            }
        }

    }

    /**
     * Dual-SIM counterpart of getCommonSingleSimInfo. Most values are queried per subscription id,
     * the operator code per phone id and the ServiceState per slot, and all are written to report
     * slot slot + 1.
     */
    private void getCommonDualSimInfo(int slot, int subscription) {
        String op = (String) CellTools.executeTmDualSimMethod(tm, "getNetworkOperatorName", subscription);
        mReport.setNetOpName(slot + 1, op == null ? "" : op);

        int phoneId = (int) CellTools.executeStaticSubsMethod("getPhoneId", subscription);
        // op is reused: from here on it holds the numeric operator code, which is parsed below
        // into MCC and MNC.
        op = (String) CellTools.executeTmDualSimMethod(tm, "getNetworkOperatorForPhone", phoneId);
        mReport.setNetOpCode(slot + 1, op == null ? "00000" : op);

        int roaming = (boolean) CellTools.executeTmDualSimMethod(tm, "isNetworkRoaming", subscription)
                ? 1 : 0;
        mReport.setRoaming(slot + 1, roaming);

        int netType = (int) CellTools.executeTmDualSimMethod(tm, "getNetworkType", subscription);
        mReport.setNetType(slot + 1, netType);

        int callState = (int) CellTools.executeTmDualSimMethod(tm, "getCallState", subscription);
        mReport.setCallState(slot + 1, callState);

        // Data state and activity are reported only for the data subscription's slot; the other
        // slot, or both when the data subscription is unknown, gets -1.
        if(mDataSubscription < 0 || mDataSubscription != subscription) {
            mReport.setDataState(slot+1, -1);
            mReport.setDataAct(slot+1, -1);
        }
        else {
            // The data subscription is read from the default tm, which is not bound to a slot.
            mReport.setDataState(slot + 1, tm.getDataState());
            mReport.setDataAct(slot + 1, tm.getDataActivity());
        }

        mReport.setMcc(slot + 1,-1);
        mReport.setMnc(slot + 1,-1);
        if (op != null) {  // at least 3 digits: Mobile Country Code
            if(op.length()>=3) {
                try {   // at most 3 digits: Mobile Network Code
                    mReport.setMcc(slot + 1,Integer.parseInt(op.substring(0, 3)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(op.length()>=5) {
                try {
                    mReport.setMnc(slot + 1,Integer.parseInt(op.substring(3)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if(isAndroidN) {
            // Same LTE relabelling as the single-SIM version, applied to this slot.
            ServiceState serviceState = CellTools.getServiceStateObject(mAppContext, slot);
            // invoked with slot
            if(serviceState != null) {
                mReport.setServiceState(slot + 1, serviceState.getState());
                if(isAndroidP) mReport.setCaChBws(slot + 1, serviceState.getCellBandwidths());

                if (isAndroidNMR1 && netType == TelephonyManager.NETWORK_TYPE_LTE) {
                    boolean usingCarrierAggregation = false;
                    boolean nrAvailable = false;
                    int nrState = -1;
                    if(isAndroidQ) {
                        usingCarrierAggregation
                                = CellTools.executeBooleanMethod(serviceState, false,
                                "isUsingCarrierAggregation",
                                false);
                        nrState = CellTools.executeIntegerMethod(serviceState, false,
                                "getNrState",
                                -1);
                        mReport.setNrState(slot+1, nrState);
                        if (mReport.getNrState(slot+1) == 3) // NR connected
                            nrAvailable = true;

                    } else {
                        usingCarrierAggregation = CellTools.getBoolField(serviceState, "mIsUsingCarrierAggregation");
                    }

                    // app-specific network types for LTE CA and NR combinations
                    if (usingCarrierAggregation) {
                        if (nrAvailable) {
                            mReport.setNetType(slot + 1, 219);
                        } else {
                            mReport.setNetType(slot + 1, 19);
                        }
                    } else {
                        if (nrAvailable) {
                            mReport.setNetType(slot + 1, 213);
                        }
                    }
                }

            }
        } else {
            mReport.setServiceState(slot + 1, mServiceStates[slot]);
        }

        return;
    }

    /**
     * Builds an LTE slot from a GSM-style cell location and the cached signal values. The cell id
     * is split into node id and sector: 1234567 gives node 1234567 / 256 = 4822 and sector 1234567
     * % 256 = 135. Cid -1 or Integer.MAX_VALUE leaves both fields unset.
     */
    private void getLteDataDualSim(GsmCellLocation cellLocation,
                                   boolean isAndroid12,
                                   int slot) {
        mReport.setTech(slot + 1, LTE);

        int lac = cellLocation.getLac();
        // TAC In LTE this is the TAC/TRA field.
        mReport.setLacTac(slot + 1, lac == -1 ? CellInfo.UNAVAILABLE : lac);

        int cid = cellLocation.getCid();
        if (cid != Integer.MAX_VALUE && cid != -1) {
            mReport.setCid(slot + 1, cid % 256);
            mReport.setNodeId(slot + 1, cid / 256);
        }

        // For LTE the RSRP is stored in the generic rssi field and RSRQ in the rsrq field.
        mReport.setRssi(slot + 1, mLteRsrps[slot]);
        mReport.setRsrq(slot + 1, mLteRsrqs[slot]);
        mReport.setRssnr(slot + 1, mLteRssnrs[slot]);

        // Cached NR values are added only when the caller passes isAndroid12.
        if (isAndroid12) {
            mReport.setSsRsrp(slot + 1, mNrSsRsrps[slot]);
            mReport.setSsRsrq(slot + 1, mNrSsRsrqs[slot]);
            mReport.setSsSinr(slot + 1, mNrSsSinrs[slot]);
            mReport.setCsiRsrp(slot + 1, mNrCsiRsrps[slot]);
            mReport.setCsiRsrq(slot + 1, mNrCsiRsrqs[slot]);
            mReport.setCsiSinr(slot + 1, mNrCsiSinrs[slot]);
        }

        return;

    }

    /**
     * Builds a WCDMA slot from a cell location. The cell id is split at 16 bits: 1234567 gives
     * node 1234567 / 65536 = 18 and cid 1234567 % 65536 = 54919.
     */
    private void getWcdmaDataDualSim(GsmCellLocation cellLocation,
                                     boolean isAndroid12,
                                     int slot) {

        mReport.setTech(slot + 1, WCDMA);

        int lac = cellLocation.getLac();
        mReport.setLacTac(slot + 1, lac == -1 ? CellInfo.UNAVAILABLE : lac);

        int cid = cellLocation.getCid();
        if (cid != Integer.MAX_VALUE && cid != -1) {
            mReport.setCid(slot + 1, cid % 65536);
            mReport.setNodeId(slot + 1, cid / 65536);
        }

        mReport.setBsicPscPci(slot + 1, cellLocation.getPsc());
        mReport.setRssi(slot + 1, mRssis[slot]);
        // With isAndroidQ the rssi field gets the cached RSCP, otherwise the cached RSSI.
        if(isAndroidQ) {
            mReport.setRssi(slot + 1, mRscps[slot]);
        } else {
            mReport.setRssi(slot + 1, mRssis[slot]);
        }
        mReport.setRsrq(slot + 1, mEcnos[slot]);

        return;
    }

    /**
     * GSM keeps the cell id whole; only -1 is turned into UNAVAILABLE, so Integer.MAX_VALUE passes
     * through unchanged.
     */
    private void getGsmDataDualSim(GsmCellLocation cellLocation,
                                   boolean isAndroid12,
                                   int slot) {
        mReport.setTech(slot + 1, GSM);

        int lac = cellLocation.getLac();
        //Integer.MAX_VALUE for undefined
        mReport.setLacTac(slot + 1, lac == -1 ? CellInfo.UNAVAILABLE : lac);

        int cid = cellLocation.getCid();
        //Integer.MAX_VALUE for undefined
        mReport.setCid(slot + 1, cid != -1 ? cid : CellInfo.UNAVAILABLE);

        mReport.setRssi(slot + 1, mRssis[slot]);

        return;
    }

    /**
     * CDMA reuses the generic fields: system id goes in LacTac, network id in NodeId and base
     * station id in Cid, with -1 mapped to UNAVAILABLE. Signal values come from the per-slot CDMA
     * caches.
     */
    private void getCdmaDataDualSim(CdmaCellLocation cellLocation,
                                    boolean isAndroid12,
                                    int slot) {
        mReport.setTech(slot + 1, CDMA);

//  When not available, the value is unspecified.
//  valid range is 0-65535

        int lac = cellLocation.getSystemId();
        //Integer.MAX_VALUE for undefined
        mReport.setLacTac(slot + 1, lac == -1 ? CellInfo.UNAVAILABLE : lac);

        int nodeId = cellLocation.getNetworkId();
        //Integer.MAX_VALUE for undefined
        mReport.setNodeId(slot + 1, nodeId == -1 ? CellInfo.UNAVAILABLE : nodeId);

        int cid = cellLocation.getBaseStationId();
        //Integer.MAX_VALUE for undefined
        mReport.setCid(slot + 1, cid != -1 ? cid : CellInfo.UNAVAILABLE);

        mReport.setRssi(slot + 1, mCdmaDbms[slot]);
        mReport.setRsrq(slot + 1, mCdmaEcios[slot]);
        mReport.setRssiEv(slot + 1, mEvdoDbms[slot]);
        mReport.setEcIoEv(slot + 1, mEvdoEcios[slot]);

        return;
    }

    /**
     * Modern dual-SIM CDMA reader. A serving cell fills the slot's fields straight from the cell
     * info; a neighbour adds a Neighbor with base station id, CDMA power and no RSRQ, ARFCN or
     * band.
     */
    private void getCdmaDataDualSimNew(CellInfoCdma cellInfoCdma, int slot, boolean isNeighbour) {
        if (!isNeighbour) {
            mReport.setTech(slot + 1, CDMA);

            mReport.setLacTac(slot + 1, cellInfoCdma.getCellIdentity().getSystemId());
            mReport.setNodeId(slot + 1, cellInfoCdma.getCellIdentity().getNetworkId());
            mReport.setCid(slot + 1, cellInfoCdma.getCellIdentity().getBasestationId());
            mReport.setRssi(slot + 1, cellInfoCdma.getCellSignalStrength().getCdmaDbm());
            mReport.setRsrq(slot + 1, cellInfoCdma.getCellSignalStrength().getCdmaEcio());
            mReport.setRssiEv(slot + 1, cellInfoCdma.getCellSignalStrength().getEvdoDbm());
            mReport.setEcIoEv(slot + 1, cellInfoCdma.getCellSignalStrength().getEvdoEcio());
            mReport.setSlev(slot + 1, cellInfoCdma.getCellSignalStrength().getLevel());

            mReport.setArfcn(slot+1, CellInfo.UNAVAILABLE);
            // Band is stored as the string "-1" because CDMA cells carry no channel number here.
            mReport.setBand(slot + 1, Integer.toString(-1));
        } else {
            Neighbor nsCell = new Neighbor();
            nsCell.setTech(CDMA);
            nsCell.setCidPscPci(cellInfoCdma.getCellIdentity().getBasestationId());
            nsCell.setRssi(cellInfoCdma.getCellSignalStrength().getCdmaDbm());
            nsCell.setRsrq(CellInfo.UNAVAILABLE);
            nsCell.setArfcn(CellInfo.UNAVAILABLE);
            nsCell.setBand(Integer.toString(-1));
            mNeighbors[slot].add(nsCell);
        }
        return;
    }
    /**
     * Modern dual-SIM GSM reader. ARFCN, band and timing advance are computed first (only with
     * isAndroidN, otherwise UNAVAILABLE and -1), then written to the serving fields or to a new
     * Neighbor.
     */
    private void getGsmDataDualSimNew(CellInfoGsm cellInfoGsm, int slot, boolean isNeighbour){
        int arfcn = CellInfo.UNAVAILABLE;
        int ta = CellInfo.UNAVAILABLE;
        int band = -1; // "N/A"
        if (isAndroidN) {
            arfcn = cellInfoGsm.getCellIdentity().getArfcn();
            if(arfcn == 0)  // unknown
                arfcn = CellInfo.UNAVAILABLE;

            // Country comes from the default tm even in dual-SIM mode.
            String country = tm.getNetworkCountryIso();
            if(country == null) country = "";

            // ARFCNs 512..810 use the PCS1900 table when the network country is us or ca or the
            // PCS1900 setting is on, and the standard GSM table otherwise; ARFCN 600 in country
            // "de" without the setting therefore uses the GSM table.
            RfBand.Band theBand;
            // ARFCN 512-810 is shared by DCS1800 and PCS1900
            if(arfcn > 511 && arfcn <811) {
                if(country.equalsIgnoreCase("us")
                        || country.equalsIgnoreCase("ca")
                        || mSettings.isPcs1900()) {
                    theBand = RfBand.getPcs1900BandFromArfcn(arfcn);
                } else {
                    theBand = RfBand.getGsmBandFromArfcn(arfcn);
                }
            } else {
                theBand = RfBand.getGsmBandFromArfcn(arfcn);
            }
            // Band stays -1 unless the table gives a positive frequency band.
            if(theBand.getFreqBand() > 0) band = theBand.getFreqBand();

            // Timing advance comes from the public getter with isAndroidO, otherwise from the
            // mTimingAdvance field through CellTools.getIntField.
            if(isAndroidO)
                ta = cellInfoGsm.getCellSignalStrength().getTimingAdvance();
            else
                ta = CellTools.getIntField(cellInfoGsm.getCellSignalStrength(),"mTimingAdvance");
        }

        if(!isNeighbour) {
            mReport.setTech(slot + 1, GSM);

            mReport.setMncMaster(slot + 1,cellInfoGsm.getCellIdentity().getMnc());
            mReport.setLacTac(slot + 1,cellInfoGsm.getCellIdentity().getLac());
            mReport.setCid(slot + 1, cellInfoGsm.getCellIdentity().getCid());
            mReport.setRssi(slot + 1, cellInfoGsm.getCellSignalStrength().getDbm());
            mReport.setSlev(slot + 1, cellInfoGsm.getCellSignalStrength().getLevel());

            mReport.setArfcn(slot+1, arfcn);
            mReport.setBand(slot+1, Integer.toString(band));
            mReport.setTa(slot+1, ta);
        } else {
            Neighbor nsCell = new Neighbor();
            nsCell.setTech(GSM);
            nsCell.setCidPscPci(cellInfoGsm.getCellIdentity().getCid());
            nsCell.setRssi(cellInfoGsm.getCellSignalStrength().getDbm());
            nsCell.setRsrq(CellInfo.UNAVAILABLE);
            nsCell.setArfcn(arfcn);
            nsCell.setBand(Integer.toString(band));
            mNeighbors[slot].add(nsCell);
        }

        return;
    }

    /**
     * Modern dual-SIM WCDMA reader; band and UARFCN come from the cell identity, with UARFCN 0
     * treated as unknown.
     */
    private void getWcdmaDataDualSimNew(CellInfoWcdma cellInfoWcdma, int slot, boolean isNeighbour)
    {
        String bandstr = Integer.toString(-1);
        int arfcn = CellInfo.UNAVAILABLE;
        if (isAndroidN) {
            arfcn = cellInfoWcdma.getCellIdentity().getUarfcn();
            if(arfcn == 0)  // unknown
                arfcn = CellInfo.UNAVAILABLE;

            RfBand.Band theBand = RfBand.getUmtsBandFromArfcn(arfcn);

            // Band text depends on the band-naming setting: a band number is shown as "_B" plus
            // the number, so band 1 gives "_B1"; otherwise the frequency-band number is shown.
            // Either stays "-1" when the value is not positive.
            if(mSettings.isBand3Gpp()) {
                int bnd = theBand.getBand();
                if(bnd > 0) bandstr = "_B" + Integer.toString(bnd);
            } else {
                int band = theBand.getFreqBand();
                if(band > 0) bandstr = Integer.toString(band);
            }
        }

        if(!isNeighbour) {
            mReport.setTech(slot + 1, WCDMA);
            mReport.setMncMaster(slot + 1, cellInfoWcdma.getCellIdentity().getMnc());
            mReport.setLacTac(slot + 1, cellInfoWcdma.getCellIdentity().getLac());

            int cid = cellInfoWcdma.getCellIdentity().getCid();
            // Cid Integer.MAX_VALUE leaves the cid and node fields unset; otherwise it is split at
            // 16 bits as in getWcdmaDataDualSim.
            if(cid != Integer.MAX_VALUE ) {
                mReport.setCid(slot + 1, cid % 65536);
                mReport.setNodeId(slot + 1, cid / 65536);
            }

            mReport.setBsicPscPci(slot + 1, cellInfoWcdma.getCellIdentity().getPsc());
            mReport.setRssi(slot + 1, cellInfoWcdma.getCellSignalStrength().getDbm());

            // With isAndroidQ the cell's own Ec/No is used; UNAVAILABLE or 0 falls back to the
            // slot's cached Ec/No.
            int asu = isAndroidQ ? CellTools.executeIntegerMethod(cellInfoWcdma.getCellSignalStrength(),
                    false,
                    "getEcNo",
                    CellInfo.UNAVAILABLE
            ) : CellInfo.UNAVAILABLE;
            if(asu == CellInfo.UNAVAILABLE || asu == 0) {
                mReport.setRsrq(slot + 1, mEcnos[slot]);
            } else {
                mReport.setRsrq(slot + 1, asu);
            }

            mReport.setSlev(slot + 1, cellInfoWcdma.getCellSignalStrength().getLevel());
            mReport.setArfcn(slot + 1, arfcn);
            mReport.setBand(slot + 1, bandstr);
        } else {
            Neighbor nsCell = new Neighbor();
            nsCell.setTech(WCDMA);
            nsCell.setCidPscPci(cellInfoWcdma.getCellIdentity().getPsc());
            nsCell.setRssi(cellInfoWcdma.getCellSignalStrength().getDbm());
            nsCell.setRsrq(CellInfo.UNAVAILABLE);
            nsCell.setArfcn(arfcn);
            nsCell.setBand(bandstr);
            mNeighbors[slot].add(nsCell);
        }
        return;
    }

    /**
     * Modern dual-SIM LTE reader. EARFCN, band and timing advance require isAndroidN, and
     * bandwidth requires isAndroidP. Signal values are normalised to negative dB before they go to
     * the serving fields or to a Neighbor.
     */
    private void getLteDataDualSimNew(CellInfoLte cellInfoLte,
                                      boolean isAndroid12,
                                      int slot,
                                      boolean isNeighbour) {
        String bandstr = "-1";
        int arfcn = CellInfo.UNAVAILABLE;
        int ta = CellInfo.UNAVAILABLE;
        if (isAndroidN) {
            arfcn = cellInfoLte.getCellIdentity().getEarfcn();
            if(arfcn == 0)  // unknown
                arfcn = CellInfo.UNAVAILABLE;
            RfBand.Band theBand = RfBand.getLteBandFromArfcn(arfcn);

            if(mSettings.isBand3Gpp()) {
                int bnd = theBand.getBand();
                if(bnd > 0) bandstr = "_B" + Integer.toString(bnd);
            } else {
                int band = theBand.getFreqBand();
                if(band > 0) bandstr = Integer.toString(band);
            }

            ta = cellInfoLte.getCellSignalStrength().getTimingAdvance();
        }

        int bw = CellInfo.UNAVAILABLE;
        if(isAndroidP) {
            bw = cellInfoLte.getCellIdentity().getBandwidth();
            if(bw == 0)
                bw = CellInfo.UNAVAILABLE;
        }

        // With isAndroidO RSRP falls back to getDbm when unavailable; older versions use getDbm
        // for RSRP and read RSRQ and RSSNR from fields through CellTools.getIntField.
        int rsrp;
        int rsrq;
        int rssnr;
        if(isAndroidO) {
            rsrp = cellInfoLte.getCellSignalStrength().getRsrp();
            if(rsrp == Integer.MAX_VALUE)
                rsrp = cellInfoLte.getCellSignalStrength().getDbm();
            rsrq = cellInfoLte.getCellSignalStrength().getRsrq();
            rssnr = cellInfoLte.getCellSignalStrength().getRssnr();
        } else {
            rsrp = cellInfoLte.getCellSignalStrength().getDbm();
            rsrq = CellTools.getIntField(cellInfoLte.getCellSignalStrength(),"mRsrq");
            rssnr = CellTools.getIntField(cellInfoLte.getCellSignalStrength(),"mRssnr");
        }
        // positive values are reported in tenths of dB
        if(rsrp > 0 && rsrp < 1410)
            rsrp = -rsrp / 10;
        if(rsrq > 0 && rsrq < 1410)
            rsrq = -rsrq / 10;

        if(!isNeighbour) {
            mReport.setTech(slot + 1, LTE);

            mReport.setMncMaster(slot + 1,cellInfoLte.getCellIdentity().getMnc());
            mReport.setLacTac(slot + 1,cellInfoLte.getCellIdentity().getTac());

            int ci = cellInfoLte.getCellIdentity().getCi();
            // Cid is defined as a 28bit value, (Bits 27-8) location = (Node Id value) Bits 7-0 is the cell sector
            // revert operation for nodeId is 256*nodeId+cid
            if(ci != Integer.MAX_VALUE ) {
                mReport.setCid(slot + 1, ci % 256);
                mReport.setNodeId(slot + 1, ci / 256);
            }

            // PCI
            // Physical Cell ID ([4G,5G] E-UTRAN/NG-RAN) range is 0-503
            mReport.setBsicPscPci(slot + 1, cellInfoLte.getCellIdentity().getPci());
            mReport.setRssi(slot + 1, rsrp);
            mReport.setRsrq(slot + 1, rsrq);
            // RSSNR is accepted only strictly between -500 and 300; anything else, including
            // Integer.MAX_VALUE, is replaced by the cached slot value when isAndroid12, otherwise
            // by UNAVAILABLE.
            if(rssnr == Integer.MAX_VALUE
                    || rssnr <= -500
                    || rssnr >= 300)
                mReport.setRssnr(slot + 1, isAndroid12 ? mLteRssnrs[slot] : CellInfo.UNAVAILABLE);
            else
                mReport.setRssnr(slot + 1, rssnr);
            mReport.setSlev(slot + 1, cellInfoLte.getCellSignalStrength().getLevel());

            mReport.setArfcn(slot + 1, arfcn);
            mReport.setBand(slot + 1, bandstr);
            mReport.setTa(slot + 1, ta);
            mReport.setBw(slot + 1, bw);

            if (isAndroid12) {
                mReport.setSsRsrp(slot + 1, mNrSsRsrps[slot]);
                mReport.setSsRsrq(slot + 1, mNrSsRsrqs[slot]);
                mReport.setSsSinr(slot + 1, mNrSsSinrs[slot]);
                mReport.setCsiRsrp(slot + 1, mNrCsiRsrps[slot]);
                mReport.setCsiRsrq(slot + 1, mNrCsiRsrqs[slot]);
                mReport.setCsiSinr(slot + 1, mNrCsiSinrs[slot]);
            }
        } else {
            Neighbor nsCell = new Neighbor();
            nsCell.setTech(LTE);
            nsCell.setCidPscPci(cellInfoLte.getCellIdentity().getPci());
            nsCell.setRssi(rsrp);
            nsCell.setRsrq(rsrq);
            nsCell.setArfcn(arfcn);
            nsCell.setBand(bandstr);
            nsCell.setBw(bw);
            mNeighbors[slot].add(nsCell);
        }

        return;
    }

    /**
     * Modern dual-SIM NR reader; it does nothing without isAndroidQ. NR identity and signal go
     * into the separate Nr* and Ss/Csi report fields, while the shared fields hold only technology
     * and signal level.
     */
    private void getNrDataDualSimNew(CellInfoNr cellInfoNr,
                                     boolean isAndroid12,
                                     int slot,
                                     boolean isNeighbour) {
        if(!isAndroidQ) return;

        String bandstr = "-1";

        int arfcn = ((CellIdentityNr) cellInfoNr.getCellIdentity()).getNrarfcn();
        // NR-ARFCN 0 is treated as unknown, like the other readers' channel numbers.
        if(arfcn == 0)
            arfcn = CellInfo.UNAVAILABLE;

        if(arfcn == 3279165)
            arfcn = CellInfo.UNAVAILABLE;

        RfBand.Band theBand = RfBand.getNrBandFromArfcn(arfcn);
        if(mSettings.isBand3Gpp()) {
            int bnd = theBand.getBand();
            if(bnd > 0) bandstr = "_B" + Integer.toString(bnd);
        } else {
            int band = theBand.getFreqBand();
            if(band > 0) bandstr = Integer.toString(band);
        }

        if(!isNeighbour) {
            mReport.setTech(slot + 1, NR);

            // mncStr Mobile Network Code in string format 2-3 digits
            String mncStr = ((CellIdentityNr) cellInfoNr.getCellIdentity()).getMncString();
            if(mncStr != null) {
                try {
                    mReport.setMncMaster(slot + 1,Integer.parseInt(mncStr));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mReport.setNrTac(slot + 1,((CellIdentityNr) cellInfoNr.getCellIdentity()).getTac());
            mReport.setNrNci(slot + 1,((CellIdentityNr) cellInfoNr.getCellIdentity()).getNci());
            mReport.setNrPci(slot + 1,((CellIdentityNr) cellInfoNr.getCellIdentity()).getPci());

            // Positive RSRP and RSRQ readings are negated so all are reported as negative dB (95
            // becomes -95); UNAVAILABLE is left as is. SINR values are passed through unchanged.
            int val = ((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getSsRsrp();
            if(val>0 && val!= CellInfo.UNAVAILABLE)
                val = -val;
            mReport.setSsRsrp(slot + 1,val);

            val = ((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getSsRsrq();
            if(val>0 && val!= CellInfo.UNAVAILABLE)
                val = -val;
            mReport.setSsRsrq(slot + 1,val);

            mReport.setSsSinr(slot + 1,((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getSsSinr());

            val = ((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getCsiRsrp();
            if(val>0 && val!= CellInfo.UNAVAILABLE)
                val = -val;
            mReport.setCsiRsrp(slot + 1,val);

            val = ((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getCsiRsrq();
            if(val>0 && val!= CellInfo.UNAVAILABLE)
                val = -val;
            mReport.setCsiRsrq(slot + 1,val);

            mReport.setCsiSinr(slot + 1,((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getCsiSinr());

            mReport.setSlev(slot + 1, cellInfoNr.getCellSignalStrength().getLevel());
            mReport.setNrArfcn(slot + 1, arfcn);
            mReport.setNrBand(slot + 1,bandstr);
        } else {
            // A neighbour's power is getDbm, falling back to SS-RSRP when that is
            // Integer.MAX_VALUE. RSRQ is CSI-RSRQ, switched to SS-RSRQ only while the power value
            // is still Integer.MAX_VALUE after that fallback.
            Neighbor nsCell = new Neighbor();
            int val = cellInfoNr.getCellSignalStrength().getDbm();
            if(val == Integer.MAX_VALUE)
                val = ((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getSsRsrp();
            if(val>0 && val!= CellInfo.UNAVAILABLE)
                val = -val;

            int rsrq = ((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getCsiRsrq();
            if(val == Integer.MAX_VALUE) {
                rsrq = ((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getSsRsrq();
            }
            if(rsrq>0 && rsrq!=CellInfo.UNAVAILABLE)
                rsrq = -rsrq;

            nsCell.setTech(NR);
            nsCell.setCidPscPci(((CellIdentityNr) cellInfoNr.getCellIdentity()).getPci());
            nsCell.setRssi(val);
            nsCell.setRsrq(rsrq);
            nsCell.setArfcn(arfcn);
            nsCell.setBand(bandstr);
            mNeighbors[slot].add(nsCell);
        }

        return;
    }

    /**
     * Single-SIM old strategy. It returns without touching the report when the SIM is not ready.
     * The serving cell comes from tm.getCellLocation, falling back to the location cached by the
     * listener; the network type picks the reader, and signal values come from the caches. No
     * neighbours are available on this path.
     */
    private void getCellDataOld(boolean isAndroid12) {
        if(tm.getSimState() != TelephonyManager.SIM_STATE_READY) return;

        mReport.fillDummy(MASK_SLOT0);
        mReport.setSimState1(TelephonyManager.SIM_STATE_READY);
        getCommonSingleSimInfo();

        GsmCellLocation cellLocation = null;
        CdmaCellLocation cellLocationCdma = null;

        try {  // method returns actual cell info while cell location data may be unactual
            final CellLocation cellLocationCurrent = tm.getCellLocation();
            if(cellLocationCurrent instanceof GsmCellLocation) cellLocation = (GsmCellLocation) cellLocationCurrent;
            if (cellLocationCurrent instanceof CdmaCellLocation) cellLocationCdma = (CdmaCellLocation) cellLocationCurrent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null from getCellLocation, or an exception, falls back to the slot-0 locations cached
        // by the callbacks.
        if(cellLocation == null)
            cellLocation = mCellLocations[0];

        if(cellLocationCdma == null)
            cellLocationCdma = mCellLocationCdmas[0];

        // Set whenever a reader filled the serving cell; it gates the neighbour RSSI step below.
        boolean isLocated = false;

        if(cellLocation != null) {
            switch (CellTools.getNetworkSystem(tm.getNetworkType())) {
                case LTE:
                    // LTE_GSM
                    // LTE_EDGE
                    getLteDataOld(cellLocation, isAndroid12);
                    isLocated = true;
                    break;
                case WCDMA:
                    getWcdmaDataOld(cellLocation, isAndroid12);
                    // WCDMA_UMTS
                    isLocated = true;
                    break;
                case GSM:
                    // GSM
                    getGsmDataOld(cellLocation, isAndroid12);
                    isLocated = true;
                    break;
                case UNKNOWN:
                    // data support problem
                    if (cellLocation.getCid() != -1) { // UNKNOWN, we can try all, but try at least for CONNECTED
                        if (cellLocation.getPsc() == -1 || cellLocation.getPsc() == Integer.MAX_VALUE) {
                            getGsmDataOld(cellLocation, isAndroid12);
                        } else {
                            getWcdmaDataOld(cellLocation, isAndroid12);
                        }
                        isLocated = true;
                    }
                    break;
            }
        } else {
            // The CDMA location is consulted only when no GSM-style location exists.
            if(cellLocationCdma != null) {
                switch (CellTools.getNetworkSystem(tm.getNetworkType())) {
                    case CDMA:
                        getCdmaDataOld(cellLocationCdma, isAndroid12);
                        isLocated = true;
                        break;
                    case UNKNOWN:
                        // data support problem for CDMA
                        getCdmaDataOld(cellLocationCdma, isAndroid12);
                        isLocated = true;
                        break;
                }
            }
        }

        // Neighbour counts are zero because this path sees only the serving cell.
        mReport.setSlots(MASK_SLOT0);
        mReport.setNgsm1(0);
        mReport.setNumts1(0);
        mReport.setNlte1(0);
        mReport.setNcdma1(0);

        // Every technology gets UNAVAILABLE for neighbour RSSI here, because no neighbours were
        // read.
        if(isLocated) {
            switch(mReport.getTech1()) {
                case LTE:
                    mReport.setNrssi1(CellInfo.UNAVAILABLE);
                    break;
                case WCDMA:
                    mReport.setNrssi1(CellInfo.UNAVAILABLE);
                    break;
                case GSM:
                    mReport.setNrssi1(CellInfo.UNAVAILABLE);
                    break;
                default:
                    mReport.setNrssi1(CellInfo.UNAVAILABLE);
                    break;
            }
        }

        return;
    }

    /**
     * Single-SIM old LTE reader; the cell id split matches getLteDataDualSim.
     */
    private void getLteDataOld(GsmCellLocation cellLocation, boolean isAndroid12) {
        mReport.setTech1(LTE);

        int lac = cellLocation.getLac();
        // TAC In LTE this is the TAC/TRA field.
        mReport.setLacTac1(lac == -1 ? CellInfo.UNAVAILABLE : lac);

        int cid = cellLocation.getCid();
        if(cid != Integer.MAX_VALUE && cid != -1 ) {
            mReport.setCid1(cid % 256);
            mReport.setNodeId1(cid / 256);
        }

        // In OLD_V2 mode the LTE values come from the SIG_STR broadcast fields, otherwise from
        // slot 0 of the listener caches.
        if(mCompatibilityMode == Settings.COMPATIBILITY_METHOD_OLD_V2) {
            // use values given by broadcast receiver on signal strength changed
            mReport.setRssi1(mLteRsrp_v2);
            mReport.setRsrq1(mLteRsrq_v2);
            mReport.setRssnr1(mLteRssnr_v2);
        } else {
            mReport.setRssi1(mLteRsrps[0]);
            mReport.setRsrq1(mLteRsrqs[0]);
            mReport.setRssnr1(mLteRssnrs[0]);
        }

        if(isAndroid12){
            mReport.setSsRsrp1(mNrSsRsrps[0]);
            mReport.setSsRsrq1(mNrSsRsrqs[0]);
            mReport.setSsSinr1(mNrSsSinrs[0]);
            mReport.setCsiRsrp1(mNrCsiRsrps[0]);
            mReport.setCsiRsrq1(mNrCsiRsrqs[0]);
            mReport.setCsiSinr1(mNrCsiSinrs[0]);
        }

        return;
    }

    /**
     * Single-SIM old WCDMA reader; the cell id is split at 16 bits as in getWcdmaDataDualSim.
     */
    private void getWcdmaDataOld(GsmCellLocation cellLocation, boolean isAndroid12) {
        mReport.setTech1(WCDMA);

        int lac = cellLocation.getLac();
        mReport.setLacTac1(lac == -1 ? CellInfo.UNAVAILABLE : lac);

        int cid = cellLocation.getCid();
        if(cid != Integer.MAX_VALUE && cid != -1 ){
            mReport.setCid1(cid % 65536);
            mReport.setNodeId1(cid / 65536);
        }

        mReport.setBsicPscPci1(cellLocation.getPsc());

        mReport.setRsrq1(mEcnos[0]);

        // The mode is compared with the raw values 3 and 4. Under 4, RSSI is the broadcast RSCP,
        // or if unavailable the broadcast CDMA power, or else the broadcast GSM RSSI.
        switch (mCompatibilityMode) {
            case 3:
                // old
                if(isAndroidQ) {
                    mReport.setRssi1(mRscps[0]);
                } else {
                    mReport.setRssi1(mRssis[0]);
                }
                break;
            case 4:
                // old2
                mReport.setRssi1(mRscp_v2 != CellInfo.UNAVAILABLE ? mRscp_v2 :
                                 mCdmaDbm_v2 != CellInfo.UNAVAILABLE ? mCdmaDbm_v2 : mRssi_v2);
                break;
            default:
                mReport.setRssi1(mRssis[0]);
                break;
        }

        return;
    }

    /**
     * Single-SIM old GSM reader; RSSI comes from the broadcast field in OLD_V2 mode and from the
     * slot-0 cache otherwise.
     */
    private void getGsmDataOld(GsmCellLocation cellLocation, boolean isAndroid12) {
        mReport.setTech1(GSM);

        int lac = cellLocation.getLac();
        //Integer.MAX_VALUE for undefined
        mReport.setLacTac1(lac == -1 ? CellInfo.UNAVAILABLE : lac);

        int cid = cellLocation.getCid();
        //Integer.MAX_VALUE for undefined
        // 2G CellID is only 16 bits long
        mReport.setCid1(cid != -1 ? cid : CellInfo.UNAVAILABLE);

        if(mCompatibilityMode == Settings.COMPATIBILITY_METHOD_OLD_V2)
            mReport.setRssi1(mRssi_v2);
        else
            mReport.setRssi1(mRssis[0]);

        return;
    }

    /**
     * Single-SIM old CDMA reader, using the same field mapping as getCdmaDataDualSim but writing
     * slot 1 from the slot-0 caches.
     */
    private void getCdmaDataOld(CdmaCellLocation cellLocation, boolean isAndroid12) {
        mReport.setTech1(CDMA);

//  When not available, the value is unspecified.
//  valid range is 0-65535

        int lac = cellLocation.getSystemId();
        //Integer.MAX_VALUE for undefined
        mReport.setLacTac1(lac == -1 ? CellInfo.UNAVAILABLE : lac);

        int nodeId = cellLocation.getNetworkId();
        //Integer.MAX_VALUE for undefined
        mReport.setNodeId1(nodeId == -1 ? CellInfo.UNAVAILABLE : nodeId);

        int cid = cellLocation.getBaseStationId();
        //Integer.MAX_VALUE for undefined
        mReport.setCid1(cid != -1 ? cid : CellInfo.UNAVAILABLE);

        mReport.setRssi1(mCdmaDbms[0]);
        mReport.setRsrq1(mCdmaEcios[0]);
        mReport.setRssiEv1(mEvdoDbms[0]);
        mReport.setEcIoEv1(mEvdoEcios[0]);

        return;
    }

    /**
     * Single-SIM modern strategy. It returns without touching the report when the SIM is not
     * ready. It reads getAllCellInfo and marks cells as serving, sending the rest to the neighbour
     * list; an empty or failed list falls back to getCellDataOld.
     */
    private void getCellDataNew(boolean isAndroid12) {
        if(tm.getSimState() != TelephonyManager.SIM_STATE_READY) return;

        mReport.fillDummy(MASK_SLOT0);
        mReport.setSimState1(TelephonyManager.SIM_STATE_READY);
        getCommonSingleSimInfo();

        List<CellInfo> cellInfo = null;
        try {
            cellInfo = tm.getAllCellInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(cellInfo != null && cellInfo.size() > 0) {
            // -99 means "no cell id to match". It is replaced only when no cell is registered and
            // a cached GSM location exists.
            int cid = -99;

            boolean isSomeCellRegistered = false;

            for (final CellInfo info : cellInfo)
                if(info.isRegistered()) {
                    isSomeCellRegistered = true;
                    break;
                }

            if(mCellLocations[0] != null  && !isSomeCellRegistered) {
                // no registered cell: match by the cell location's cid
                cid = mCellLocations[0].getCid();
            }

            int maxGsmDbm = -255;
            int maxWcdmaDbm = -255;
            int maxLteDbm = -255;
            int maxCdmaDbm = -255;
            int maxNrSsRsrp = -255;

            int ngsm = 0;
            int nwcdma = 0;
            int nlte = 0;
            int ncdma = 0;
            int visCell = 0;

            // A cell counts as matched if it is registered, or for LTE and WCDMA if a cell id is
            // available and the cell has a known MCC, or for GSM if its cid equals the cached cid.
            // visCell counts the matches.
            for (final CellInfo info : cellInfo) {
                boolean isMatched = false;
                if(info.isRegistered()) {
                    isMatched = true;
                    visCell++;
                }

                if(info instanceof CellInfoLte) {
                    if((cid > 0) && ((CellInfoLte) info).getCellIdentity().getMcc()!=Integer.MAX_VALUE) {
                        isMatched = true;
                        visCell++;
                    }
                    getLteData((CellInfoLte) info, isMatched, isAndroid12);
                    if(!isMatched) {
                        nlte++;
                        int dbm = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                        if(dbm != Integer.MAX_VALUE && dbm > maxLteDbm)
                            maxLteDbm = dbm;
                    }
                    // Each cell is handled by exactly one type branch; continue skips the
                    // remaining type checks.
                    continue;
                }
                // NR cells are handled only with isAndroidQ; they update the strongest NR value
                // but no neighbour count.
                if(isAndroidQ) {
                    if(info instanceof CellInfoNr) {
                        getNrData((CellInfoNr) info, isMatched, isAndroid12);
                        if(!isMatched) {
                            int dbm = ((CellSignalStrengthNr) ((CellInfoNr) info).getCellSignalStrength()).getSsRsrp();
                            if(dbm != Integer.MAX_VALUE && dbm > maxNrSsRsrp)
                                maxNrSsRsrp = dbm;
                        }
                        continue;
                    }
                }
                if(info instanceof CellInfoWcdma) {
                    if((cid > 0) && ((CellInfoWcdma) info).getCellIdentity().getMcc()!=Integer.MAX_VALUE) {
                        isMatched = true;
                        visCell++;
                    }
                    getWcdmaData((CellInfoWcdma) info, isMatched);
                    if(!isMatched) {
                        nwcdma++;
                        int dbm = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                        if(dbm != Integer.MAX_VALUE && dbm > maxWcdmaDbm)
                            maxWcdmaDbm = dbm;
                    }
                    continue;
                }
                if(info instanceof CellInfoGsm) {
                    if((((CellInfoGsm) info).getCellIdentity().getCid()) == cid) {
                        isMatched = true;
                        visCell++;
                    }
                    getGsmData((CellInfoGsm) info, isMatched);
                    if(!isMatched) {
                        ngsm++;
                        int dbm = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                        if(dbm != Integer.MAX_VALUE && dbm > maxGsmDbm)
                            maxGsmDbm = dbm;
                    }
                    continue;
                }
                if(info instanceof CellInfoCdma) {
                    getCdmaData((CellInfoCdma) info, isMatched);
                    if(!isMatched) {
                        ncdma++;
                        int dbm = ((CellInfoCdma) info).getCellSignalStrength().getCdmaDbm();
                        if(dbm != Integer.MAX_VALUE && dbm > maxCdmaDbm)
                            maxCdmaDbm = dbm;
                    }
                    continue;
                }
            }

            // The slot mask and the neighbour counts are set only on this branch; the fallback to
            // getCellDataOld sets its own.
            mReport.setSlots(MASK_SLOT0);

            mReport.setNgsm1(ngsm);
            mReport.setNumts1(nwcdma);
            mReport.setNlte1(nlte);
            mReport.setNcdma1(ncdma);

            // Neighbour RSSI is written only if some cell matched, taking the strongest neighbour
            // of the serving technology.
            if(visCell > 0)
                switch(mReport.getTech1()) {
                    case LTE:
                        mReport.setNrssi1(maxLteDbm == -255 ? CellInfo.UNAVAILABLE : maxLteDbm);
                        break;
                    case WCDMA:
                        mReport.setNrssi1(maxWcdmaDbm == -255 ? CellInfo.UNAVAILABLE : maxWcdmaDbm);
                        break;
                    case GSM:
                        mReport.setNrssi1(maxGsmDbm == -255 ? CellInfo.UNAVAILABLE : maxGsmDbm);
                        break;
                    case CDMA:
                        mReport.setNrssi1(maxCdmaDbm == -255 ? CellInfo.UNAVAILABLE : maxCdmaDbm);
                        break;
                    default:
                        mReport.setNrssi1(CellInfo.UNAVAILABLE);
                        break;
                }

        }
        else {
            // switching to old result if result is empty
            getCellDataOld(isAndroid12);
        }

        return;
    }

    /**
     * Single-SIM modern CDMA reader: serving fields from the cell info, or a Neighbor in list 0;
     * the same mapping as getCdmaDataDualSimNew.
     */
    private void getCdmaData(CellInfoCdma cellInfoCdma, boolean isMatched){
        if(isMatched) {
            mReport.setTech1(CDMA);

            mReport.setLacTac1(cellInfoCdma.getCellIdentity().getSystemId());
            mReport.setNodeId1(cellInfoCdma.getCellIdentity().getNetworkId());
            mReport.setCid1(cellInfoCdma.getCellIdentity().getBasestationId());
            mReport.setRssi1(cellInfoCdma.getCellSignalStrength().getCdmaDbm());
            mReport.setRsrq1(cellInfoCdma.getCellSignalStrength().getCdmaEcio());
            mReport.setRssiEv1(cellInfoCdma.getCellSignalStrength().getEvdoDbm());
            mReport.setEcIoEv1(cellInfoCdma.getCellSignalStrength().getEvdoEcio());
            mReport.setSlev1(cellInfoCdma.getCellSignalStrength().getLevel());
            mReport.setArfcn1(CellInfo.UNAVAILABLE);
            mReport.setBand1(Integer.toString(-1));
        }
        else {
            Neighbor nsCell = new Neighbor();
            nsCell.setTech(CDMA);
            nsCell.setCidPscPci(cellInfoCdma.getCellIdentity().getBasestationId());
            nsCell.setRssi(cellInfoCdma.getCellSignalStrength().getCdmaDbm());
            nsCell.setRsrq(CellInfo.UNAVAILABLE);
            nsCell.setArfcn(CellInfo.UNAVAILABLE);
            nsCell.setBand(Integer.toString(-1));
            mNeighbors[0].add(nsCell);
        }
        return;
    }

    /**
     * Single-SIM modern GSM reader, with the same ARFCN, band and timing-advance rules as
     * getGsmDataDualSimNew but writing slot 1 and neighbour list 0.
     */
    private void getGsmData(CellInfoGsm cellInfoGsm, boolean isMatched){
        int arfcn = CellInfo.UNAVAILABLE;
        int ta = CellInfo.UNAVAILABLE;
        int band = -1; // "N/A"
        if (isAndroidN) {
            arfcn = cellInfoGsm.getCellIdentity().getArfcn();
            if(arfcn == 0)  // unknown
                arfcn = CellInfo.UNAVAILABLE;

            String country = tm.getNetworkCountryIso();
            if(country == null) country = "";

            RfBand.Band theBand;
            // ARFCN 512-810 is shared by DCS1800 and PCS1900
            if(arfcn > 511 && arfcn <811) {
                if(country.equalsIgnoreCase("us")
                        || country.equalsIgnoreCase("ca")
                        || mSettings.isPcs1900()){
                    theBand = RfBand.getPcs1900BandFromArfcn(arfcn);
                } else {
                    theBand = RfBand.getGsmBandFromArfcn(arfcn);
                }
            } else {
                theBand = RfBand.getGsmBandFromArfcn(arfcn);
            }

            if(theBand.getFreqBand() > 0) band = theBand.getFreqBand();

            if(isAndroidO)
                ta = cellInfoGsm.getCellSignalStrength().getTimingAdvance();
            else
                ta = CellTools.getIntField(cellInfoGsm.getCellSignalStrength(),"mTimingAdvance");
        }

        if(isMatched) {
            mReport.setTech1(GSM);

            mReport.setMncMaster1(cellInfoGsm.getCellIdentity().getMnc());
            mReport.setLacTac1(cellInfoGsm.getCellIdentity().getLac());
            mReport.setCid1(cellInfoGsm.getCellIdentity().getCid());
            mReport.setRssi1(cellInfoGsm.getCellSignalStrength().getDbm());
            mReport.setSlev1(cellInfoGsm.getCellSignalStrength().getLevel());

            mReport.setArfcn1(arfcn);
            mReport.setBand1(Integer.toString(band));
            mReport.setTa1(ta);
        }
        else {
            Neighbor nsCell = new Neighbor();
            nsCell.setTech(GSM);
            nsCell.setCidPscPci(cellInfoGsm.getCellIdentity().getCid());
            nsCell.setRssi(cellInfoGsm.getCellSignalStrength().getDbm());
            nsCell.setRsrq(CellInfo.UNAVAILABLE);
            nsCell.setArfcn(arfcn);
            nsCell.setBand(Integer.toString(band));
            mNeighbors[0].add(nsCell);
        }

        return;
    }

    /**
     * Single-SIM modern WCDMA reader, matching getWcdmaDataDualSimNew; Ec/No falls back to the
     * slot-0 cache when the cell's own value is UNAVAILABLE or 0.
     */
    private void getWcdmaData(CellInfoWcdma cellInfoWcdma, boolean isMatched){
        String bandstr = Integer.toString(-1);
        int arfcn = CellInfo.UNAVAILABLE;
        if (isAndroidN) {
            arfcn = cellInfoWcdma.getCellIdentity().getUarfcn();
            if(arfcn == 0)  // unknown
                arfcn = CellInfo.UNAVAILABLE;

            RfBand.Band theBand = RfBand.getUmtsBandFromArfcn(arfcn);

            if(mSettings.isBand3Gpp()) {
                int bnd = theBand.getBand();
                if(bnd > 0) bandstr = "_B" + Integer.toString(bnd);
            } else {
                int band = theBand.getFreqBand();
                if(band > 0) bandstr = Integer.toString(band);
            }
        }

        if(isMatched) {
            mReport.setTech1(WCDMA);

            mReport.setMncMaster1(cellInfoWcdma.getCellIdentity().getMnc());
            mReport.setLacTac1(cellInfoWcdma.getCellIdentity().getLac());

            int cid = cellInfoWcdma.getCellIdentity().getCid();
            if(cid != Integer.MAX_VALUE ) {
                mReport.setCid1(cid % 65536);
                mReport.setNodeId1(cid / 65536);
            }

            mReport.setBsicPscPci1(cellInfoWcdma.getCellIdentity().getPsc());

            int asu = isAndroidQ ? CellTools.executeIntegerMethod(cellInfoWcdma.getCellSignalStrength(), false,
                    "getEcNo",
                    CellInfo.UNAVAILABLE
            ) : CellInfo.UNAVAILABLE;
            if(asu == CellInfo.UNAVAILABLE || asu == 0) {
                mReport.setRsrq1(mEcnos[0]);
            } else {
                mReport.setRsrq1(asu);
            }

            mReport.setRssi1(cellInfoWcdma.getCellSignalStrength().getDbm());

            mReport.setSlev1(cellInfoWcdma.getCellSignalStrength().getLevel());
            mReport.setArfcn1(arfcn);
            mReport.setBand1(bandstr);
        }
        else {
            Neighbor nsCell = new Neighbor();
            nsCell.setTech(WCDMA);
            nsCell.setCidPscPci(cellInfoWcdma.getCellIdentity().getPsc());
            nsCell.setRssi(cellInfoWcdma.getCellSignalStrength().getDbm());
            nsCell.setRsrq(CellInfo.UNAVAILABLE);
            nsCell.setArfcn(arfcn);
            nsCell.setBand(bandstr);
            mNeighbors[0].add(nsCell);
        }
        return;
    }

    /**
     * Single-SIM modern LTE reader, with the same normalisation as getLteDataDualSimNew: tenths of
     * dB are negated (1050 becomes -105), and RSSNR outside the open interval -500..300 falls back
     * to the slot-0 cache when isAndroid12.
     */
    private void getLteData(CellInfoLte cellInfoLte, boolean isMatched, boolean isAndroid12) {
        String bandstr = "-1";
        int arfcn = CellInfo.UNAVAILABLE;
        int ta = CellInfo.UNAVAILABLE;
        if (isAndroidN) {
            arfcn = cellInfoLte.getCellIdentity().getEarfcn();
            if(arfcn == 0)  // unknown
                arfcn = CellInfo.UNAVAILABLE;
            RfBand.Band theBand = RfBand.getLteBandFromArfcn(arfcn);

            if(mSettings.isBand3Gpp()) {
                int bnd = theBand.getBand();
                if(bnd > 0) bandstr = "_B" + Integer.toString(bnd);
            } else {
                int band = theBand.getFreqBand();
                if(band > 0) bandstr = Integer.toString(band);
            }

            ta = cellInfoLte.getCellSignalStrength().getTimingAdvance();
        }

        int bw = CellInfo.UNAVAILABLE;
        if(isAndroidP) {
            bw = cellInfoLte.getCellIdentity().getBandwidth();
            if(bw == 0)
                bw = CellInfo.UNAVAILABLE;
        }

        int rsrp;
        int rsrq;
        int rssnr;
        if(isAndroidO) {
            rsrp = cellInfoLte.getCellSignalStrength().getRsrp();
            if(rsrp == Integer.MAX_VALUE)
                rsrp = cellInfoLte.getCellSignalStrength().getDbm();
            rsrq = cellInfoLte.getCellSignalStrength().getRsrq();
            rssnr = cellInfoLte.getCellSignalStrength().getRssnr();
        } else {
            rsrp = cellInfoLte.getCellSignalStrength().getDbm();
            rsrq = CellTools.getIntField(cellInfoLte.getCellSignalStrength(),"mRsrq");
            rssnr = CellTools.getIntField(cellInfoLte.getCellSignalStrength(),"mRssnr");
        }
        // positive values are reported in tenths of dB
        if(rsrp > 0 && rsrp < 1410)
            rsrp = -rsrp / 10;
        if(rsrq > 0 && rsrq < 1410)
            rsrq = -rsrq / 10;

        if(isMatched) {
            mReport.setTech1(LTE);

            mReport.setMncMaster1(cellInfoLte.getCellIdentity().getMnc());
            mReport.setLacTac1(cellInfoLte.getCellIdentity().getTac());

            int ci = cellInfoLte.getCellIdentity().getCi();
            // Cid is defined as a 28bit value, (Bits 27-8) location = (Node Id value) Bits 7-0 is the cell sector
            // revert operation for nodeId is 256*nodeId+cid
            if(ci != Integer.MAX_VALUE ) {
                mReport.setCid1(ci % 256);
                mReport.setNodeId1(ci / 256);
            }

            // PCI
            // Physical Cell ID ([4G,5G] E-UTRAN/NG-RAN) range is 0-503
            mReport.setBsicPscPci1(cellInfoLte.getCellIdentity().getPci());
            mReport.setRssi1(rsrp);
            mReport.setRsrq1(rsrq);
            if(rssnr == Integer.MAX_VALUE
                    || rssnr <= -500
                    || rssnr >= 300)
                mReport.setRssnr1(isAndroid12 ? mLteRssnrs[0] : CellInfo.UNAVAILABLE);
            else
                mReport.setRssnr1(rssnr);
            mReport.setSlev1(cellInfoLte.getCellSignalStrength().getLevel());
            mReport.setArfcn1(arfcn);
            mReport.setBand1(bandstr);
            mReport.setTa1(ta);
            mReport.setBw1(bw);

            if (isAndroid12) {
                mReport.setSsRsrp1(mNrSsRsrps[0]);
                mReport.setSsRsrq1(mNrSsRsrqs[0]);
                mReport.setSsSinr1(mNrSsSinrs[0]);
                mReport.setCsiRsrp1(mNrCsiRsrps[0]);
                mReport.setCsiRsrq1(mNrCsiRsrqs[0]);
                mReport.setCsiSinr1(mNrCsiSinrs[0]);
            }
        }
        else {
            Neighbor nsCell = new Neighbor();
            nsCell.setTech(LTE);
            nsCell.setCidPscPci(cellInfoLte.getCellIdentity().getPci());
            nsCell.setRssi(rsrp);
            nsCell.setRsrq(rsrq);
            nsCell.setArfcn(arfcn);
            nsCell.setBand(bandstr);
            nsCell.setBw(bw);
            mNeighbors[0].add(nsCell);
        }

        return;
    }

    /**
     * Single-SIM modern NR reader, matching getNrDataDualSimNew but writing the slot-1 NR fields
     * and neighbour list 0.
     */
    private void getNrData(CellInfoNr cellInfoNr, boolean isMatched, boolean isAndroid12)
    {
        if(!isAndroidQ) return;

        String bandstr = Integer.toString(-1);

        int arfcn = ((CellIdentityNr) cellInfoNr.getCellIdentity()).getNrarfcn();
        if(arfcn == 0)
            arfcn = CellInfo.UNAVAILABLE;

        if(arfcn == 3279165)
            arfcn = CellInfo.UNAVAILABLE;

        RfBand.Band theBand = RfBand.getNrBandFromArfcn(arfcn);
        if(mSettings.isBand3Gpp()) {
            int bnd = theBand.getBand();
            if(bnd > 0) bandstr = "_B" + Integer.toString(bnd);
        } else {
            int band = theBand.getFreqBand();
            if(band > 0) bandstr = Integer.toString(band);
        }

        if(isMatched) {
            mReport.setTech1(NR);
            // mncStr Mobile Network Code in string format 2-3 digits
            String mncStr = ((CellIdentityNr) cellInfoNr.getCellIdentity()).getMncString();
            if(mncStr != null) {
                try {
                mReport.setMncMaster1(Integer.parseInt(mncStr));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mReport.setNrTac1(((CellIdentityNr) cellInfoNr.getCellIdentity()).getTac());
            mReport.setNrNci1(((CellIdentityNr) cellInfoNr.getCellIdentity()).getNci());
            mReport.setNrPci1(((CellIdentityNr) cellInfoNr.getCellIdentity()).getPci());
            int val = ((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getSsRsrp();
            if(val>0 && val!= CellInfo.UNAVAILABLE)
                val = -val;
            mReport.setSsRsrp1(val);

            val = ((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getSsRsrq();
            if(val>0 && val!= CellInfo.UNAVAILABLE)
                val = -val;
            mReport.setSsRsrq1(val);

            mReport.setSsSinr1(((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getSsSinr());

            val = ((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getCsiRsrp();
            if(val>0 && val!= CellInfo.UNAVAILABLE)
                val = -val;
            mReport.setCsiRsrp1(val);

            val = ((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getCsiRsrq();
            if(val>0 && val!= CellInfo.UNAVAILABLE)
                val = -val;
            mReport.setCsiRsrq1(val);

            mReport.setCsiSinr1(((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getCsiSinr());

            mReport.setSlev1(cellInfoNr.getCellSignalStrength().getLevel());
            mReport.setNrArfcn1(arfcn);
            mReport.setNrBand1(bandstr);
        }
        else {
            Neighbor nsCell = new Neighbor();
            int val = cellInfoNr.getCellSignalStrength().getDbm();
            if(val == Integer.MAX_VALUE)
                val = ((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getSsRsrp();
            if(val>0 && val!= CellInfo.UNAVAILABLE)
                val = -val;

            int rsrq = ((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getCsiRsrq();
            if(val == Integer.MAX_VALUE) {
                rsrq = ((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength()).getSsRsrq();
            }
            if(rsrq>0 && rsrq!=CellInfo.UNAVAILABLE)
                rsrq = -rsrq;

            nsCell.setTech(NR);
            nsCell.setCidPscPci(((CellIdentityNr) cellInfoNr.getCellIdentity()).getPci());
            nsCell.setRssi(val);
            nsCell.setRsrq(rsrq);
            nsCell.setArfcn(arfcn);
            nsCell.setBand(bandstr);
            mNeighbors[0].add(nsCell);
        }

        return;
    }

    /**
     * Single-SIM combined strategy: the serving cell's identity comes from getAllCellInfo, but its
     * signal values come from the listener caches. Unmatched cells are only counted, because the
     * combined readers ignore them, so the neighbour list stays empty. An empty or failed list
     * falls back to getCellDataOld.
     */
    private void getCellDataCombined(boolean isAndroid12) {
        if(tm.getSimState() != TelephonyManager.SIM_STATE_READY) return;

        mReport.fillDummy(MASK_SLOT0);
        mReport.setSimState1(TelephonyManager.SIM_STATE_READY);
        getCommonSingleSimInfo();

        List<CellInfo> cellInfo = null;
        try {
            cellInfo = tm.getAllCellInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(cellInfo != null && cellInfo.size() > 0) {
            int maxGsmDbm = -255;
            int maxWcdmaDbm = -255;
            int maxLteDbm = -255;
            int maxCdmaDbm = -255;

            int ngsm = 0;
            int nwcdma = 0;
            int nlte = 0;
            int ncdma = 0;
            int visCell = 0;

            // Only registered cells are matched here; there is no cid fallback as in
            // getCellDataNew, and NR cells are not examined.
            for (final CellInfo info : cellInfo) {
                boolean isMatched = false;
                if(info.isRegistered()) {
                    isMatched = true;
                    visCell++;
                }
                if(info instanceof CellInfoLte) {
                    getLteDataCombined((CellInfoLte) info, isMatched, isAndroid12);
                    if(!isMatched) {
                        nlte++;
                        int dbm = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                        if(dbm != Integer.MAX_VALUE && dbm > maxLteDbm)
                            maxLteDbm = dbm;
                    }
                    continue;
                }
                if(info instanceof CellInfoWcdma) {
                    getWcdmaDataCombined((CellInfoWcdma) info, isMatched);
                    if(!isMatched) {
                        nwcdma++;
                        int dbm = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                        if(dbm != Integer.MAX_VALUE && dbm > maxWcdmaDbm)
                            maxWcdmaDbm = dbm;
                    }
                    continue;
                }
                if(info instanceof CellInfoGsm) {
                    getGsmDataCombined((CellInfoGsm) info, isMatched);
                    if(!isMatched) {
                        ngsm++;
                        int dbm = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                        if(dbm != Integer.MAX_VALUE && dbm > maxGsmDbm)
                            maxGsmDbm = dbm;
                    }
                    continue;
                }
                if(info instanceof CellInfoCdma) {
                    getCdmaDataCombined((CellInfoCdma) info, isMatched);
                    if(!isMatched) {
                        ncdma++;
                        int dbm = ((CellInfoCdma) info).getCellSignalStrength().getCdmaDbm();
                        if(dbm != Integer.MAX_VALUE && dbm > maxCdmaDbm)
                            maxCdmaDbm = dbm;
                    }
                    continue;
                }
            }

            mReport.setSlots(MASK_SLOT0);

            mReport.setNgsm1(ngsm);
            mReport.setNumts1(nwcdma);
            mReport.setNlte1(nlte);
            mReport.setNcdma1(ncdma);

            // Neighbour RSSI is filled only for WCDMA and GSM; LTE and CDMA serving cells get
            // UNAVAILABLE.
            if(visCell > 0)
                switch(mReport.getTech1()) {
                    case LTE:
                        mReport.setNrssi1(CellInfo.UNAVAILABLE);
                        break;
                    case WCDMA:
                        mReport.setNrssi1(maxWcdmaDbm == -255 ? CellInfo.UNAVAILABLE : maxWcdmaDbm);
                        break;
                    case GSM:
                        mReport.setNrssi1(maxGsmDbm == -255 ? CellInfo.UNAVAILABLE : maxGsmDbm);
                        break;
                    case CDMA:
                        mReport.setNrssi1(CellInfo.UNAVAILABLE);
                        break;
                    default:
                        mReport.setNrssi1(CellInfo.UNAVAILABLE);
                        break;
                }

        } else {
            // switching to old result if result is empty
            getCellDataOld(isAndroid12);
        }

        return;
    }

    /**
     * Combined CDMA reader: identity from the cell, power and Ec/Io from the slot-0 caches;
     * unmatched cells are ignored.
     */
    private void getCdmaDataCombined(CellInfoCdma cellInfoCdma, boolean isMatched){
        if(isMatched) {
            mReport.setTech1(CDMA);
            mReport.setLacTac1(cellInfoCdma.getCellIdentity().getSystemId());
            mReport.setNodeId1(cellInfoCdma.getCellIdentity().getNetworkId());
            mReport.setCid1(cellInfoCdma.getCellIdentity().getBasestationId());

            mReport.setRssi1(mCdmaDbms[0]);
            mReport.setRsrq1(mCdmaEcios[0]);
            mReport.setRssiEv1(mEvdoDbms[0]);
            mReport.setEcIoEv1(mEvdoEcios[0]);

            mReport.setArfcn1(CellInfo.UNAVAILABLE);
            mReport.setBand1(Integer.toString(-1));
        }
        return;
    }

    /**
     * Combined GSM reader: ARFCN, band and timing advance follow the modern rules, but RSSI comes
     * from the slot-0 cache.
     */
    private void getGsmDataCombined(CellInfoGsm cellInfoGsm, boolean isMatched){
        int arfcn = CellInfo.UNAVAILABLE;
        int ta = CellInfo.UNAVAILABLE;
        int band = -1; // "N/A"
        if (isAndroidN) {
            arfcn = cellInfoGsm.getCellIdentity().getArfcn();
            if(arfcn == 0)  // unknown
                arfcn = CellInfo.UNAVAILABLE;

            String country = tm.getNetworkCountryIso();
            if(country == null) country = "";

            RfBand.Band theBand;
            // ARFCN 512-810 is shared by DCS1800 and PCS1900
            if(arfcn > 511 && arfcn <811) {
                if(country.equalsIgnoreCase("us")
                        || country.equalsIgnoreCase("ca")
                        || mSettings.isPcs1900()){
                    theBand = RfBand.getPcs1900BandFromArfcn(arfcn);
                } else {
                    theBand = RfBand.getGsmBandFromArfcn(arfcn);
                }
            } else {
                theBand = RfBand.getGsmBandFromArfcn(arfcn);
            }

            if(theBand.getFreqBand() > 0) band = theBand.getFreqBand();

            if(isAndroidO)
                ta = cellInfoGsm.getCellSignalStrength().getTimingAdvance();
            else
                ta = CellTools.getIntField(cellInfoGsm.getCellSignalStrength(),"mTimingAdvance");
        }

        if(isMatched) {
            mReport.setTech1(GSM);

            mReport.setMncMaster1(cellInfoGsm.getCellIdentity().getMnc());
            mReport.setLacTac1(cellInfoGsm.getCellIdentity().getLac());
            mReport.setCid1(cellInfoGsm.getCellIdentity().getCid());

            mReport.setRssi1(mRssis[0]);

            mReport.setSlev1(cellInfoGsm.getCellSignalStrength().getLevel());
            mReport.setArfcn1(arfcn);
            mReport.setBand1(Integer.toString(band));
            mReport.setTa1(ta);
        }
        return;
    }

    /**
     * Combined WCDMA reader: identity from the cell; signal from the RSCP cache with isAndroidQ,
     * otherwise from the RSSI cache; Ec/No from the cache.
     */
    private void getWcdmaDataCombined(CellInfoWcdma cellInfoWcdma, boolean isMatched){
        String bandstr = Integer.toString(-1);
        int arfcn = CellInfo.UNAVAILABLE;
        if (isAndroidN) {
            arfcn = cellInfoWcdma.getCellIdentity().getUarfcn();
            if(arfcn == 0)  // unknown
                arfcn = CellInfo.UNAVAILABLE;

            RfBand.Band theBand = RfBand.getUmtsBandFromArfcn(arfcn);

            if(mSettings.isBand3Gpp()) {
                int bnd = theBand.getBand();
                if(bnd > 0) bandstr = "_B" + Integer.toString(bnd);
            } else {
                int band = theBand.getFreqBand();
                if(band > 0) bandstr = Integer.toString(band);
            }
        }

        if(isMatched) {
            mReport.setTech1(WCDMA);

            mReport.setMncMaster1(cellInfoWcdma.getCellIdentity().getMnc());
            mReport.setLacTac1(cellInfoWcdma.getCellIdentity().getLac());

            int cid = cellInfoWcdma.getCellIdentity().getCid();
            if(cid != Integer.MAX_VALUE ) {
                mReport.setCid1(cid % 65536);
                mReport.setNodeId1(cid / 65536);
            }

            mReport.setBsicPscPci1(cellInfoWcdma.getCellIdentity().getPsc());

            if(isAndroidQ) {
                mReport.setRssi1(mRscps[0]);
            } else {
                mReport.setRssi1(mRssis[0]);
            }

            mReport.setRsrq1(mEcnos[0]);

            mReport.setSlev1(cellInfoWcdma.getCellSignalStrength().getLevel());
            mReport.setArfcn1(arfcn);
            mReport.setBand1(bandstr);
        }
        return;
    }

    /**
     * Combined LTE reader: identity, band and timing advance from the cell; RSRP and RSRQ from the
     * slot-0 caches; RSSNR from the cache only when isAndroid12. Bandwidth is not set on this
     * path.
     */
    private void getLteDataCombined(CellInfoLte cellInfoLte, boolean isMatched, boolean isAndroid12) {
        String bandstr = "-1";
        int arfcn = CellInfo.UNAVAILABLE;
        int ta = CellInfo.UNAVAILABLE;
        if (isAndroidN) {
            arfcn = cellInfoLte.getCellIdentity().getEarfcn();
            if(arfcn == 0)  // unknown
                arfcn = CellInfo.UNAVAILABLE;
            RfBand.Band theBand = RfBand.getLteBandFromArfcn(arfcn);

            if(mSettings.isBand3Gpp()) {
                int bnd = theBand.getBand();
                if(bnd > 0) bandstr = "_B" + Integer.toString(bnd);
            } else {
                int band = theBand.getFreqBand();
                if(band > 0) bandstr = Integer.toString(band);
            }

            ta = cellInfoLte.getCellSignalStrength().getTimingAdvance();
        }

        if(isMatched) {
            mReport.setTech1(LTE);

            mReport.setMncMaster1(cellInfoLte.getCellIdentity().getMnc());
            mReport.setLacTac1(cellInfoLte.getCellIdentity().getTac());

            int ci = cellInfoLte.getCellIdentity().getCi();
            // Cid is defined as a 28bit value, (Bits 27-8) location = (Node Id value) Bits 7-0 is the cell sector
            // revert operation for nodeId is 256*nodeId+cid
            if(ci != Integer.MAX_VALUE ) {
                mReport.setCid1(ci % 256);
                mReport.setNodeId1(ci / 256);
            }

            // PCI
            // Physical Cell ID ([4G,5G] E-UTRAN/NG-RAN) range is 0-503
            mReport.setBsicPscPci1(cellInfoLte.getCellIdentity().getPci());
            mReport.setRssi1(mLteRsrps[0]);
            mReport.setRsrq1(mLteRsrqs[0]);
            mReport.setRssnr1(isAndroid12 ? mLteRssnrs[0] : CellInfo.UNAVAILABLE);
            mReport.setSlev1(cellInfoLte.getCellSignalStrength().getLevel());
            mReport.setArfcn1(arfcn);
            mReport.setBand1(bandstr);
            mReport.setTa1(ta);

            if (isAndroid12) {
                mReport.setSsRsrp1(mNrSsRsrps[0]);
                mReport.setSsRsrq1(mNrSsRsrqs[0]);
                mReport.setSsSinr1(mNrSsSinrs[0]);
                mReport.setCsiRsrp1(mNrCsiRsrps[0]);
                mReport.setCsiRsrq1(mNrCsiRsrqs[0]);
                mReport.setCsiSinr1(mNrCsiSinrs[0]);
            }
        }
        return;
    }

    /**
     * Reads the LTE RSSNR, RSRP and RSRQ getters by name from SignalStrength's public methods and
     * invokes each one on the instance. A getter that is not found leaves its cached value, and an
     * exception ends the scan, so getters not yet reached keep their old values.
     */
    private void getLteRssnrRsrp (int subInd, SignalStrength signalStrength) {
        // reflection technique to access to hidden methods
        try {
            // invoke methods on instance
            for (final Method method : SignalStrength.class.getMethods()) {
                if (method.getName().equals("getLteRssnr")) {
                    mLteRssnrs[subInd] = (int) method.invoke(signalStrength);
                }
                if (method.getName().equals("getLteRsrp")) {
                    mLteRsrps[subInd] = (int) method.invoke(signalStrength);
                }
                if (method.getName().equals("getLteRsrq")) {
                    mLteRsrqs[subInd] = (int) method.invoke(signalStrength);
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"Exception: "+e.toString());
        }
        return;
    }

    /**
     * Returns the live report object that getCellData rewrites, not a copy.
     */
    public Report getReport() { return mReport; }

    /**
     * Returns the live per-slot lists, which are cleared and refilled by each getCellData.
     */
    public ArrayList<Neighbor>[] getNeighbors() { return mNeighbors; }

    /**
     * PhoneStateListener bound to one slot, used without isAndroidS; it forwards cell location,
     * signal strength and service state to the per-slot update methods. Cell info callbacks are
     * not stored, because cell info is read on demand.
     */
    private class DedicatedPhoneStateListener extends PhoneStateListener {
        private int slot;

        DedicatedPhoneStateListener(int slot) {
            super();
            this.slot = slot;
        }
        @Override
        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);
            cellLocationUpdate(location, slot);
        }
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            signalStrengthUpdate(signalStrength, slot);
        }
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            serviceStateUpdate(serviceState, slot);
        }
        @Override
        public void onCellInfoChanged(List<CellInfo> ts) {
            super.onCellInfoChanged(ts);
        }
    }

    /**
     * TelephonyCallback counterpart of DedicatedPhoneStateListener, used with isAndroidS. It
     * implements only the cell location, signal strength and service state interfaces, so it
     * receives only those three events.
     */
    private class TelephonyCallbackListener extends TelephonyCallback
            implements TelephonyCallback.CellLocationListener,
            TelephonyCallback.SignalStrengthsListener,
            TelephonyCallback.ServiceStateListener {
        private int slot;

        TelephonyCallbackListener(int slot) {
            super();
            this.slot = slot;
        }
        @Override
        public void onCellLocationChanged(@NonNull CellLocation cellLocation) {
            cellLocationUpdate(cellLocation, slot);
        }
        @Override
        public void onSignalStrengthsChanged(@NonNull SignalStrength signalStrength) {
            signalStrengthUpdate(signalStrength, slot);
        }
        @Override
        public void onServiceStateChanged(@NonNull ServiceState serviceState) {
            serviceStateUpdate(serviceState, slot);
        }
    }

    // settings listener
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Strategy changes take effect on the next getCellData, because the modes are read there
        // and need no re-registration.
        if(key.equals(Settings.COMPATIBILITY_METHOD))
            mCompatibilityMode = mSettings.getCompatibilityMethod();
        if(key.equals(Settings.DS_COMPATIBILITY_METHOD))
            mDsCompatibilityMode = mSettings.getDsCompatibilityMethod();
        if(key.equals(Settings.GOOGLE_DUALSIM)) {
            // the signal listeners must be re-registered for the new dual-sim mode
            if (mHandlerMain != null) {
                mHandlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        // Release runs with the old mode and subscription ids still in place, so
                        // the listeners actually registered are the ones removed.
                        releaseSignalListener();
                        isGoogleDualSim = mSettings.isGoogleDualSim();
                        // Ids and per-subscription managers are rebuilt for the new mode before
                        // registering again, so setSignalListener targets the right slots.
                        setSubsriptionsAndTelephonyManager();
                        setSignalListener();
                    }
                });
            }
        }
        return;
    }

    /**
     * Registers on the default preferences. SharedPreferences keeps listeners through weak
     * references, and the singleton's static reference keeps this one reachable.
     */
    private void setPreferencesListener() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        prefs
                .registerOnSharedPreferenceChangeListener(this);
        mCompatibilityMode = mSettings.getCompatibilityMethod();
        mDsCompatibilityMode = mSettings.getDsCompatibilityMethod();
        return;
    }

    /**
     * Undoes setPreferencesListener on the same default preferences.
     */
    private void releasePreferencesListener() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        prefs
                .unregisterOnSharedPreferenceChangeListener(this);
        return;
    }

}
