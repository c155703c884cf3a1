/*
 * Keeps the app's user settings in one shared instance backed by the default SharedPreferences.
 * The private constructor runs loadSettings, which copies every stored value into a field and
 * falls back to a matching default constant for keys that are absent. Getters only return the
 * cached field and never touch storage. Each setter first updates the field and then writes the
 * same key with a synchronous commit. While loading, a stored legacy OldApi flag is turned into a
 * compatibility-method value and cleared, so that conversion happens once.
 */
package ru.draritix.celltowerlocator.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;

/***
 * A class holding application settings
 *
 */

public class Settings {

    private static final String TAG = "Settings";
    private static final String PREFERENCES = "MainPreferences";

    /**
     * These strings are the names under which values live in the preferences file, so changing one
     * makes the next load miss the old value and return the default. Each key is also bound to one
     * value type, because reading it with a different getter than the one used to write it fails
     * with a ClassCastException.
     */
    public static final String GSM_LOW = "GsmSignalLow";
    public static final String GSM_HIGH = "GsmSignalHigh";
    public static final String WCDMA_LOW = "WcdmaSignalLow";
    /**
     * This key's text does not follow the naming pattern of its neighbours, but the stored high
     * WCDMA threshold is found only under this exact string, so it has to stay as written.
     */
    public static final String WCDMA_HIGH = "WcdmaSettingsHigh";
    public static final String LTE_LOW = "LteSignalLow";
    public static final String LTE_HIGH = "LteSignalHigh";
    /**
     * The key string "SignalLevel" sits behind the LICENSE constant, and it is the key that
     * getSignalLevel and setSignalLevel read and write.
     */
    public static final String LICENSE = "SignalLevel";
    public static final String APP_VERSION_CODE = "AppVersionCode";
    public static final String OLD_API = "OldApi";
    public static final String COMPATIBILITY_METHOD = "CompatibilityMethod";
    public static final String DS_COMPATIBILITY_METHOD = "DsCompatibilityMethod";
    public static final String MAP_STYLE = "MapStyle";
    public static final String MTK_DUALSIM = "MtkDualSimSupport";
    public static final String GOOGLE_DUALSIM = "GoogleDualSimSupport";
    public static final String ACTIVE_SIM = "ActiveSim";
    public static final String MAP_ZOOM_CONTROL = "MapZoomControl";
    /**
     * The constant name is used by both loadSettings and setMapSignalStrength under this exact
     * spelling.
     */
    public static final String SIGNAL_STRENTH = "SignalStrengthAsDefault";
    public static final String SIGNAL_AVERAGE = "SignalAverageAsDefault";
    public static final String AUTOSAVE = "AutosaveSession";
    public static final String AUTOSTART = "AutoStartSession";
    public static final String MAP_AUTOUPDATE = "MapAutoUpdate";
    public static final String FORCE_ENGLISH = "ForceEnglishInterface";
    public static final String DIMMED_SCREEN = "DimmedScreen";
    public static final String PAGE_SIZE = "PageSize";
    public static final String SAMPLING_INTERVAL = "SamplingInterval";
    public static final String VALID_DAYS = "ValidDays";
    public static final String WIDGET_TRANSPARENCY = "WidgetTransparency";
    public static final String CSV_DELIMITER = "CsvDelimiter";
    public static final String HIGH_CONTRAST = "HighContrast";
    /**
     * The key text is "DataServiceRunning", which is what isDataRecordingRunning and
     * setDataRecordingRunning persist under.
     */
    public static final String DATA_RECORDING_RUNNING = "DataServiceRunning";
    public static final String MONITORING_RUNNING = "MonitoringRunning";
    public static final String NETWORK_LOSS_NOTIFICATION = "NetworkLossNotification";
    public static final String PCS1900 = "PCS1900";
    public static final String BAND_3GPP = "Band3GPP";
    public static final String LOSS_NOTIFICATION_SOUND = "LossNotificationSound";
    public static final String THEME = "Theme";
    public static final String LOSS_NOTIFICATION_VIBRO = "LossNotificationVibro";
    public static final String NOTIFICATION = "SignalStrengthNotification";
    public static final String NOTIFICATION_WEAR = "SignalStrengthNotificationOnWear";
    public static final String BTS_NO_LACTAC = "BtsLacTacNotMandatory";
    public static final String GREETING = "Greeting";
    public static final String LOCATION = "Location";
    public static final String MOZ_STUMBLER = "MozillaStumbler";
    public static final String TA_CORRECTION = "TaCorrection";

    /**
     * Each low default sits 20 below its high partner: -90/-70 for GSM, -95/-75 for WCDMA and
     * -105/-85 for LTE. Setters do not enforce that order, so a caller can store a low value above
     * the high one.
     */
    public static final int GSM_LOW_DEF_VALUE = -90;
    public static final int GSM_HIGH_DEF_VALUE = -70;
    public static final int WCDMA_LOW_DEF_VALUE = -95;
    public static final int WCDMA_HIGH_DEF_VALUE = -75;
    public static final int LTE_LOW_DEF_VALUE = -105;
    public static final int LTE_HIGH_DEF_VALUE = -85;
    /**
     * This is the fallback for the key named by LICENSE, which loadSettings puts into signalLevel
     * when nothing is stored; it equals the LTE high default of -85.
     */
    public static final int LICESE_DEF_VALUE = -85;
    public static final int APP_VERSION_CODE_DEF_VALUE = 0;
    public static final boolean OLD_API_DEF_VALUE = false;

    /**
     * Allowed codes 1 through 4 for the COMPATIBILITY_METHOD key. Code 3 is the one forced by the
     * legacy OldApi conversion in loadSettings.
     */
    public static final int COMPATIBILITY_METHOD_MODERN = 1;
    public static final int COMPATIBILITY_METHOD_COMBINED = 2;
    public static final int COMPATIBILITY_METHOD_OLD_V1 = 3;
    public static final int COMPATIBILITY_METHOD_OLD_V2 = 4;

    /**
     * Fallback used when the CompatibilityMethod key is missing and the OldApi flag is false.
     */
    public static final int COMPATIBILITY_METHOD_DEF_VALUE = COMPATIBILITY_METHOD_MODERN;

    /**
     * Codes for the DS_COMPATIBILITY_METHOD key, 1 or 2, with 1 used when nothing is stored.
     */
    public static final int DS_COMPATIBILITY_METHOD_MODERN = 1;
    public static final int DS_COMPATIBILITY_METHOD_OLD = 2;
    public static final int DS_COMPATIBILITY_METHOD_DEF_VALUE = DS_COMPATIBILITY_METHOD_MODERN;

    public static final boolean MTK_DUALSIM_DEF_VALUE = false;
    public static final boolean GOOGLE_DUALSIM_DEF_VALUE = false;

    /**
     * SIM slot numbers start at 1, not 0, and slot 1 is the fallback when ActiveSim is absent.
     */
    public static final int ACTIVE_SIM1 = 1;
    public static final int ACTIVE_SIM2 = 2;
    public static final int ACTIVE_SIM_DEF_VALUE = ACTIVE_SIM1;

    public static final boolean MAP_ZOOM_CONTROL_DEF_VALUE = true;
    public static final boolean SIGN_STRENGTH_DEF_VALUE = true;
    public static final boolean SIGN_AVERAGE_DEF_VALUE = false;
    public static final boolean AUTOSAVE_DEF_VALUE = true;
    public static final boolean AUTOSTART_DEF_VALUE = false;
    public static final boolean MAP_AUTOUPDATE_DEF_VALUE = true;
    public static final boolean FORCE_ENGLISH_DEF_VALUE = false;
    public static final boolean DIMMED_DEF_VALUE = false;
    /**
     * Fallbacks for the sampling interval (1) and the number of valid days (30); loadSettings
     * passes these to getInt when the keys are absent.
     */
    public static final int SAMPLING_INTERVAL_DEF_VALUE = 1;
    public static final int VALID_DAYS_DEF_VALUE = 30;
    /**
     * A fresh install reads 178 for the widget transparency through this constant, not the 179
     * that the field initializer holds.
     */
    public static final int WIDGET_TRANSPARENCY_DEF_VALUE = 178;
    /**
     * The default equals CSV_DELIMITER_SEMICOLON, so with no stored value getCsvDelimiter returns
     * ";".
     */
    public static final String CSV_DELIMITER_DEF_VALUE = ";";
    public static final String CSV_DELIMITER_SEMICOLON = ";";
    public static final String CSV_DELIMITER_COMMA = ",";
    public static final boolean HIGH_CONTRAST_DEF_VALUE = false;
    public static final boolean DATA_RECORDING_RUNNING_DEF_VALUE = false;
    public static final boolean MONITORING_DEF_VALUE = false;
    public static final boolean NETWORK_LOSS_NOTIFICATION_DEF_VALUE = false;
    public static final boolean PCS1900_DEF_VALUE = false;
    public static final boolean BAND_3GPP_DEF_VALUE = false;
    /**
     * This value comes from RingtoneManager when the class is initialised, as the string form of
     * the URI of the device's default notification sound, and it is used when no loss-notification
     * sound has been stored.
     */
    public static final String LOSS_NOTIFICATION_SOUND_DEF_VALUE = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
    public static final int THEME_DEF_VALUE = 1;
    public static final boolean LOSS_NOTIFICATION_VIBRO_DEF_VALUE = false;
    public static final boolean NOTIFICATION_DEF_VALUE = false;
    public static final boolean NOTIFICATION_WEAR_DEF_VALUE = false;
    public static final boolean BTS_NO_LACTAC_DEF_VALUE = false;
    public static final boolean GREETING_DEF_VALUE = true;
    public static final boolean LOCATION_DEF_VALUE = true;
    public static final boolean MOZ_STUMBLER_DEF_VALUE = false;
    /**
     * Stored and read as a float through putFloat and getFloat, with 1.0 as the fallback.
     */
    public static final float TA_CORRECTION_DEF_VALUE = 1.0f;


    /**
     * Map style codes run from 0 to 3, unlike the SIM, theme and compatibility codes, which start
     * at 1.
     */
    public static final int MAP_STYLE_STANDARD = 0;
    public static final int MAP_STYLE_RETRO = 1;
    public static final int MAP_STYLE_NIGHT = 2;
    public static final int MAP_STYLE_MAPBOX = 3;
    public static final int MAP_STYLE_DEF_VALUE = MAP_STYLE_STANDARD;

    /**
     * Theme codes 1 through 9; THEME_DEF_VALUE is 1, the same as THEME_1.
     */
    public static final int THEME_1 = 1;
    public static final int THEME_2 = 2;
    public static final int THEME_3 = 3;
    public static final int THEME_4 = 4;
    public static final int THEME_5 = 5;
    public static final int THEME_6 = 6;
    public static final int THEME_7 = 7;
    public static final int THEME_8 = 8;
    public static final int THEME_9 = 9;

    /**
     * Holds the single instance; it stays null until the first getInstance call creates it.
     */
    private static Settings mSettings;
    /**
     * The Context given on the first getInstance call; every later read and write opens the
     * default preferences through it.
     */
    private Context mAppContext;

    /**
     * loadSettings overwrites these initial values in the constructor, so for any key that is
     * absent the value that counts is the default argument passed in loadSettings.
     */
    private int gsmLow = GSM_LOW_DEF_VALUE;
    private int gsmHigh = GSM_HIGH_DEF_VALUE;
    private int wcdmaLow = WCDMA_LOW_DEF_VALUE;
    private int wcdmaHigh = WCDMA_HIGH_DEF_VALUE;
    private int lteLow = LTE_LOW_DEF_VALUE;
    private int lteHigh = LTE_HIGH_DEF_VALUE;
    private int signalLevel = LICESE_DEF_VALUE;
    /**
     * Replaced during construction by the stored value, or by 0 from APP_VERSION_CODE_DEF_VALUE,
     * so the initial 1 is never seen through the getter.
     */
    private int apVersionCode = 1;
    /**
     * Overwritten in loadSettings by the stored code, by MODERN (1) when nothing is stored, or by
     * OLD_V1 (3) when the OldApi flag is set.
     */
    private int compatibilityMethod = COMPATIBILITY_METHOD_COMBINED;
    private int dsCompatibilityMethod = DS_COMPATIBILITY_METHOD_DEF_VALUE;
    private int mapStyle = MAP_STYLE_DEF_VALUE;
    private int activeSim = ACTIVE_SIM_DEF_VALUE;
    private int theme = THEME_DEF_VALUE;
    /**
     * Has no initial value and is null until loadSettings runs, after which it holds the stored
     * URI string or the default notification sound URI.
     */
    private String stringLossSoundUri;
    private boolean isZoomControlEnabled = MAP_ZOOM_CONTROL_DEF_VALUE;
    private boolean isOldApi = OLD_API_DEF_VALUE;
    private boolean isMtkDualSim = MTK_DUALSIM_DEF_VALUE;
    private boolean isGoogleDualSim = GOOGLE_DUALSIM_DEF_VALUE;
    private boolean isMapSignalStrength = SIGN_STRENGTH_DEF_VALUE;
    private boolean isAverage = SIGN_AVERAGE_DEF_VALUE;
    private boolean isAutoSave = AUTOSAVE_DEF_VALUE;
    private boolean isAutoStart = AUTOSTART_DEF_VALUE;
    /**
     * loadSettings passes MAP_AUTOUPDATE_DEF_VALUE (true), so with no stored value the getter
     * returns true despite this false.
     */
    private boolean isMapAutoUpdate = false;
    private boolean isForceEnglish = FORCE_ENGLISH_DEF_VALUE;
    private boolean isDimmed = DIMMED_DEF_VALUE;
    /**
     * No separate default constant exists for the page size; loadSettings passes this field's
     * current value to getInt, so an absent PageSize key yields 120.
     */
    private int pageSize = 120;
    private int samplingInterval = SAMPLING_INTERVAL_DEF_VALUE;
    private int validDays = VALID_DAYS_DEF_VALUE;
    /**
     * Replaced on load; with nothing stored the result is 178 from WIDGET_TRANSPARENCY_DEF_VALUE,
     * not 179.
     */
    private int widgetTransparency = 179;
    private String csvDelimiter = CSV_DELIMITER_DEF_VALUE;
    private boolean isHighContrast = HIGH_CONTRAST_DEF_VALUE;
    private boolean isDataRecordingRunning = DATA_RECORDING_RUNNING_DEF_VALUE;
    private boolean isMonitoringRunning = MONITORING_DEF_VALUE;
    private boolean isNetworkLossNotification = NETWORK_LOSS_NOTIFICATION_DEF_VALUE;
    private boolean isPcs1900 = PCS1900_DEF_VALUE;
    private boolean isBand3Gpp = BAND_3GPP_DEF_VALUE;
    private boolean isVibroLossNotification = LOSS_NOTIFICATION_VIBRO_DEF_VALUE;
    private boolean isNotification = NOTIFICATION_DEF_VALUE;
    private boolean isNotificationWear = NOTIFICATION_WEAR_DEF_VALUE;
    private boolean isBtsNoLacTac = BTS_NO_LACTAC_DEF_VALUE;
    private boolean isGreeting = GREETING_DEF_VALUE;
    private boolean isLocation = LOCATION_DEF_VALUE;
    /**
     * With nothing stored, loadSettings sets this to false from MOZ_STUMBLER_DEF_VALUE, so true is
     * never returned unless it was saved.
     */
    private boolean isMozStumblerOn = true;
    private float taCorrection = TA_CORRECTION_DEF_VALUE;


    /**
     * Private so that instances come only from getInstance.
     */
    private Settings(Context context) {
        mAppContext = context;
        // The context has to be assigned before this call, because loadSettings and the setters it
        // may call open preferences through mAppContext.
        loadSettings();
    }

    /**
     * Synchronized so that two threads making the first call cannot both build an instance. Only
     * the first call's context is kept; later calls return the same object and ignore their
     * argument.
     */
    public static synchronized Settings getInstance(Context context) {
        if (mSettings == null) {
            mSettings = new Settings(context);
        }
        return mSettings;
    }

    /**
     * Reads every key once and fills the cache. It is called only from the constructor, so edits
     * made to the preferences file by other code after construction are not seen by the getters.
     */
    private void loadSettings() {

        // A single SharedPreferences handle serves all reads below; each getter call supplies the
        // fallback for its own key.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        gsmLow = preferences.getInt(GSM_LOW, GSM_LOW_DEF_VALUE);
        gsmHigh = preferences.getInt(GSM_HIGH, GSM_HIGH_DEF_VALUE);
        wcdmaLow = preferences.getInt(WCDMA_LOW, WCDMA_LOW_DEF_VALUE);
        wcdmaHigh = preferences.getInt(WCDMA_HIGH, WCDMA_HIGH_DEF_VALUE);
        lteLow = preferences.getInt(LTE_LOW, LTE_LOW_DEF_VALUE);
        lteHigh = preferences.getInt(LTE_HIGH, LTE_HIGH_DEF_VALUE);
        signalLevel = preferences.getInt(LICENSE, LICESE_DEF_VALUE);
        // An install that has never saved a version code reads 0 here.
        apVersionCode = preferences.getInt(APP_VERSION_CODE, APP_VERSION_CODE_DEF_VALUE);
        // This flag has to be loaded before the compatibility branch below, which makes its
        // decision on it.
        isOldApi = preferences.getBoolean(OLD_API, OLD_API_DEF_VALUE);
        isMtkDualSim = preferences.getBoolean(MTK_DUALSIM, MTK_DUALSIM_DEF_VALUE);
        isGoogleDualSim = preferences.getBoolean(GOOGLE_DUALSIM, GOOGLE_DUALSIM_DEF_VALUE);

        // Converts the legacy flag. Example: if OldApi is stored as true, the field becomes 3
        // (OLD_V1), OldApi is written back as false, and 3 is saved under CompatibilityMethod, so
        // the next launch takes the else branch and reads 3. Without clearing the flag, every
        // launch would force 3 and replace any method chosen since.
        if (isOldApi()) {
            compatibilityMethod = COMPATIBILITY_METHOD_OLD_V1;
            // setOldApi commits right away, so the conversion is saved even if the app stops
            // before the next write.
            setOldApi(false);
            setCompatibilityMethod(COMPATIBILITY_METHOD_OLD_V1);
        } else {
            // This runs when no legacy flag is set; it reads the saved code, or 1 (MODERN) if
            // there is none.
            compatibilityMethod = preferences.getInt(COMPATIBILITY_METHOD, COMPATIBILITY_METHOD_DEF_VALUE);
        }

        dsCompatibilityMethod = preferences.getInt(DS_COMPATIBILITY_METHOD, DS_COMPATIBILITY_METHOD_DEF_VALUE);
        mapStyle = preferences.getInt(MAP_STYLE, MAP_STYLE_DEF_VALUE);
        activeSim = preferences.getInt(ACTIVE_SIM, ACTIVE_SIM_DEF_VALUE);
        isZoomControlEnabled = preferences.getBoolean(MAP_ZOOM_CONTROL, MAP_ZOOM_CONTROL_DEF_VALUE);
        isMapSignalStrength = preferences.getBoolean(SIGNAL_STRENTH, SIGN_STRENGTH_DEF_VALUE);
        isAverage = preferences.getBoolean(SIGNAL_AVERAGE, SIGN_AVERAGE_DEF_VALUE);
        isAutoSave = preferences.getBoolean(AUTOSAVE, AUTOSAVE_DEF_VALUE);
        isAutoStart = preferences.getBoolean(AUTOSTART, AUTOSTART_DEF_VALUE);
        isMapAutoUpdate = preferences.getBoolean(MAP_AUTOUPDATE, MAP_AUTOUPDATE_DEF_VALUE);
        isForceEnglish = preferences.getBoolean(FORCE_ENGLISH, FORCE_ENGLISH_DEF_VALUE);
        isDimmed = preferences.getBoolean(DIMMED_SCREEN, DIMMED_DEF_VALUE);
        // The fallback is the field's initial value of 120, since no default constant exists for
        // this key.
        pageSize = preferences.getInt(PAGE_SIZE, pageSize);
        samplingInterval = preferences.getInt(SAMPLING_INTERVAL, SAMPLING_INTERVAL_DEF_VALUE);
        validDays = preferences.getInt(VALID_DAYS, VALID_DAYS_DEF_VALUE);
        widgetTransparency = preferences.getInt(WIDGET_TRANSPARENCY, WIDGET_TRANSPARENCY_DEF_VALUE);
        // Uses getString, so the delimiter has to have been saved as a string; setCsvDelimiter
        // writes it with putString.
        csvDelimiter = preferences.getString(CSV_DELIMITER, CSV_DELIMITER_DEF_VALUE);
        isHighContrast = preferences.getBoolean(HIGH_CONTRAST, HIGH_CONTRAST_DEF_VALUE);
        isDataRecordingRunning = preferences.getBoolean(DATA_RECORDING_RUNNING, DATA_RECORDING_RUNNING_DEF_VALUE);
        isMonitoringRunning = preferences.getBoolean(MONITORING_RUNNING, MONITORING_DEF_VALUE);
        isNetworkLossNotification = preferences.getBoolean(NETWORK_LOSS_NOTIFICATION, NETWORK_LOSS_NOTIFICATION_DEF_VALUE);
        isPcs1900 = preferences.getBoolean(PCS1900, PCS1900_DEF_VALUE);
        isBand3Gpp = preferences.getBoolean(BAND_3GPP, BAND_3GPP_DEF_VALUE);
        // If nothing is stored, this becomes the default notification sound URI that was computed
        // when the class was loaded.
        stringLossSoundUri = preferences.getString(LOSS_NOTIFICATION_SOUND, LOSS_NOTIFICATION_SOUND_DEF_VALUE);
        theme = preferences.getInt(THEME, THEME_DEF_VALUE);
        isVibroLossNotification = preferences.getBoolean(LOSS_NOTIFICATION_VIBRO, LOSS_NOTIFICATION_VIBRO_DEF_VALUE);
        isNotification = preferences.getBoolean(NOTIFICATION, NOTIFICATION_DEF_VALUE);
        isNotificationWear = preferences.getBoolean(NOTIFICATION_WEAR, NOTIFICATION_WEAR_DEF_VALUE);
        isBtsNoLacTac = preferences.getBoolean(BTS_NO_LACTAC, BTS_NO_LACTAC_DEF_VALUE);
        isGreeting = preferences.getBoolean(GREETING, GREETING_DEF_VALUE);
        isLocation = preferences.getBoolean(LOCATION, LOCATION_DEF_VALUE);
        isMozStumblerOn = preferences.getBoolean(MOZ_STUMBLER, MOZ_STUMBLER_DEF_VALUE);
        // Read as a float to match putFloat in setTaCorrection; any other getter on this key would
        // throw.
        taCorrection = preferences.getFloat(TA_CORRECTION, TA_CORRECTION_DEF_VALUE);
    }

    public int getGsmLow() {
        return gsmLow;
    }

    /**
     * Every setter follows this pattern: set the cached field, open the default preferences, put
     * the value under its key and commit. The field is updated before the write, so the getter
     * returns the new value even when the commit fails.
     */
    public void setGsmLow(int value) {
        gsmLow = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(GSM_LOW, value);
        // commit writes synchronously and returns a boolean that is ignored here; a failed write
        // leaves the cache and the stored value different until the next launch.
        editor.commit();
    }

    public int getGsmHigh() {
        return gsmHigh;
    }

    public void setGsmHigh(int value) {
        gsmHigh = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(GSM_HIGH, value);
        editor.commit();
    }

    public int getWcdmaLow() {
        return wcdmaLow;
    }

    public void setWcdmaLow(int value) {
        wcdmaLow = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(WCDMA_LOW, value);
        editor.commit();
    }

    public int getWcdmaHigh() {
        return wcdmaHigh;
    }

    public void setWcdmaHigh(int value) {
        wcdmaHigh = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(WCDMA_HIGH, value);
        editor.commit();
    }

    public int getLteLow() {
        return lteLow;
    }

    public void setLteLow(int value) {
        lteLow = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(LTE_LOW, value);
        editor.commit();
    }

    public int getLteHigh() {
        return lteHigh;
    }

    public void setLteHigh(int value) {
        lteHigh = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(LTE_HIGH, value);
        editor.commit();
    }

    public boolean isZoomControlEnabled() {
        return isZoomControlEnabled;
    }

    public void setZoomControlEnabled(boolean value) {
        isZoomControlEnabled = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(MAP_ZOOM_CONTROL, value);
        editor.commit();
    }

    public boolean isOldApi() {
        return isOldApi;
    }

    /**
     * loadSettings also calls this during construction to clear the legacy flag once it has been
     * converted.
     */
    public void setOldApi(boolean value) {
        isOldApi = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(OLD_API, value);
        editor.commit();
    }

    public boolean isMapSignalStrength() {
        return isMapSignalStrength;
    }

    public void setMapSignalStrength(boolean value) {
        isMapSignalStrength = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(SIGNAL_STRENTH, value);
        editor.commit();
    }

    public boolean isAverage() {
        return isAverage;
    }

    public void setAverage(boolean value) {
        isAverage = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(SIGNAL_AVERAGE, value);
        editor.commit();
    }

    public boolean isAutoSave() {
        return isAutoSave;
    }

    public void setAutoSave(boolean value) {
        isAutoSave = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(AUTOSAVE, value);
        editor.commit();
    }

    public boolean isForceEnglish() {
        return isForceEnglish;
    }

    public void setForceEnglish(boolean value) {
        isForceEnglish = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(FORCE_ENGLISH, value);
        editor.commit();
    }

    public boolean isDimmed() {
        return isDimmed;
    }

    public void setDimmed(boolean value) {
        isDimmed = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(DIMMED_SCREEN, value);
        editor.commit();
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Stores any int unchecked, and the value wins over the 120 fallback on every later load.
     */
    public void setPageSize(int value) {
        pageSize = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(PAGE_SIZE, value);
        editor.commit();
    }

    public int getApVersionCode() {
        return apVersionCode;
    }

    /**
     * Persists under the AppVersionCode key; until this is called once, a fresh install reads 0.
     */
    public void setApVersionCode(int value) {
        apVersionCode = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(APP_VERSION_CODE, value);
        editor.commit();
    }

    public int getCompatibilityMethod() {
        return compatibilityMethod;
    }

    /**
     * Also called from loadSettings with 3 while the legacy flag is converted. Values outside 1 to
     * 4 are stored without checking.
     */
    public void setCompatibilityMethod(int value) {
        compatibilityMethod = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(COMPATIBILITY_METHOD, value);
        editor.commit();
    }

    public boolean isMtkDualSim() {
        return isMtkDualSim;
    }

    public void setMtkDualSim(boolean value) {
        isMtkDualSim = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(MTK_DUALSIM, value);
        editor.commit();
    }

    public boolean isHighContrast() {
        return isHighContrast;
    }

    public void setHighContrast(boolean value) {
        isHighContrast = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(HIGH_CONTRAST, value);
        editor.commit();
    }

    public boolean isDataRecordingRunning() {
        return isDataRecordingRunning;
    }

    /**
     * The value persists across restarts, so after the process is killed a true value read on the
     * next load may not match what is really running.
     */
    public void setDataRecordingRunning(boolean value) {
        isDataRecordingRunning = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(DATA_RECORDING_RUNNING, value);
        editor.commit();
    }

    public boolean isAutoStart() {
        return isAutoStart;
    }

    public void setAutoStart(boolean value) {
        isAutoStart = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(AUTOSTART, value);
        editor.commit();
    }

    public int getWidgetTransparency() {
        return widgetTransparency;
    }

    /**
     * Stored as any int; nothing here limits it to a range.
     */
    public void setWidgetTransparency(int value) {
        widgetTransparency = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(WIDGET_TRANSPARENCY, value);
        editor.commit();
    }

    public boolean isGoogleDualSim() {
        return isGoogleDualSim;
    }

    public void setGoogleDualSim(boolean value) {
        isGoogleDualSim = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(GOOGLE_DUALSIM, value);
        editor.commit();
    }

    public int getActiveSim() {
        return activeSim;
    }

    /**
     * No validation is done: setActiveSim(3) stores 3 even though only 1 and 2 are defined.
     */
    public void setActiveSim(int value) {
        activeSim = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(ACTIVE_SIM, value);
        editor.commit();
    }

    public boolean isPcs1900() {
        return isPcs1900;
    }

    public void setPcs1900(boolean value) {
        isPcs1900 = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(PCS1900, value);
        editor.commit();
    }

    public boolean isBand3Gpp() {
        return isBand3Gpp;
    }

    public void setBand3Gpp(boolean value) {
        isBand3Gpp = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(BAND_3GPP, value);
        editor.commit();
    }

    public int getMapStyle() {
        return mapStyle;
    }

    /**
     * Expects one of the codes 0 to 3 but stores any int.
     */
    public void setMapStyle(int value) {
        mapStyle = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(MAP_STYLE, value);
        editor.commit();
    }

    public int getSamplingInterval() {
        return samplingInterval;
    }

    public void setSamplingInterval(int value) {
        samplingInterval = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(SAMPLING_INTERVAL, value);
        editor.commit();
    }

    public boolean isMapAutoUpdate() {
        return isMapAutoUpdate;
    }

    public void setMapAutoUpdate(boolean value) {
        isMapAutoUpdate = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(MAP_AUTOUPDATE, value);
        editor.commit();
    }

    public int getDsCompatibilityMethod() {
        return dsCompatibilityMethod;
    }

    /**
     * Persists the dual-SIM code, expected to be 1 or 2, without checking it.
     */
    public void setDsCompatibilityMethod(int value) {
        dsCompatibilityMethod = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(DS_COMPATIBILITY_METHOD, value);
        editor.commit();
    }

    public boolean isNetworkLossNotification() {
        return isNetworkLossNotification;
    }

    public void setNetworkLossNotification(boolean value) {
        isNetworkLossNotification = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(NETWORK_LOSS_NOTIFICATION, value);
        editor.commit();
    }

    public String getStringLossSoundUri() {
        return stringLossSoundUri;
    }

    /**
     * Passing null makes putString act like removing the key, so the cache holds null until the
     * next load, which then returns the default notification sound URI.
     */
    public void setStringLossSoundUri(String value) {
        stringLossSoundUri = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putString(LOSS_NOTIFICATION_SOUND, value);
        editor.commit();
    }

    public int getTheme() {
        return theme;
    }

    /**
     * Expects one of THEME_1 to THEME_9 but stores any int.
     */
    public void setTheme(int value) {
        theme = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(THEME, value);
        editor.commit();
    }

    public boolean isNotification() {
        return isNotification;
    }

    public void setNotification(boolean value) {
        isNotification = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(NOTIFICATION, value);
        editor.commit();
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    /**
     * Writes under the LICENSE key, whose text is "SignalLevel", the same key loadSettings reads
     * into signalLevel.
     */
    public void setSignalLevel(int value) {
        signalLevel = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(LICENSE, value);
        editor.commit();
    }

    public boolean isVibroLossNotification() {
        return isVibroLossNotification;
    }

    public void setVibroLossNotification(boolean value) {
        isVibroLossNotification = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(LOSS_NOTIFICATION_VIBRO, value);
        editor.commit();
    }

    public boolean isBtsNoLacTac() {
        return isBtsNoLacTac;
    }

    public void setBtsNoLacTac(boolean value) {
        isBtsNoLacTac = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(BTS_NO_LACTAC, value);
        editor.commit();
    }

    public boolean isMonitoringRunning() {
        return isMonitoringRunning;
    }

    /**
     * Like the data-recording flag, this survives a process restart because it is written to
     * storage.
     */
    public void setMonitoringRunning(boolean value) {
        isMonitoringRunning = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(MONITORING_RUNNING, value);
        editor.commit();
    }

    public String getCsvDelimiter() {
        return csvDelimiter;
    }

    /**
     * A null argument removes the key, so the next load falls back to ";".
     */
    public void setCsvDelimiter(String value) {
        csvDelimiter = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putString(CSV_DELIMITER, value);
        editor.commit();
    }

    public boolean isNotificationWear() {
        return isNotificationWear;
    }

    public void setNotificationWear(boolean value) {
        isNotificationWear = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(NOTIFICATION_WEAR, value);
        editor.commit();
    }

    public int getValidDays() {
        return validDays;
    }

    /**
     * Saved as an int; with no stored value the next load reads 30.
     */
    public void setValidDays(int value) {
        validDays = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putInt(VALID_DAYS, value);
        editor.commit();
    }

    public boolean isGreeting() {
        return isGreeting;
    }

    public void setGreeting(boolean value) {
        isGreeting = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(GREETING, value);
        editor.commit();
    }

    public boolean isMozStumblerOn() {
        return isMozStumblerOn;
    }

    /**
     * Once saved, the stored value replaces the false fallback on the next load.
     */
    public void setMozStumblerOn(boolean value) {
        isMozStumblerOn = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(MOZ_STUMBLER, value);
        editor.commit();
    }

    public float getTaCorrection() {
        return taCorrection;
    }

    /**
     * Written with putFloat; the key has to stay a float because loadSettings reads it with
     * getFloat.
     */
    public void setTaCorrection(float value) {
        taCorrection = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putFloat(TA_CORRECTION, value);
        editor.commit();
    }

    public boolean isLocation() {
        return isLocation;
    }

    /**
     * Same field-then-commit pattern as the other setters; with nothing stored, the next load
     * reads true.
     */
    public void setLocation(boolean value) {
        isLocation = value;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        Editor editor = preferences.edit();
        editor.putBoolean(LOCATION, value);
        editor.commit();
    }
}
