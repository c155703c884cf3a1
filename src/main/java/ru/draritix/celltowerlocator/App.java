/*
 * Sets up process-wide state for the app. Class loading computes the API-level flags once and
 * loads the native library, so the native method is bound before any instance exists.
 * attachBaseContext runs before onCreate and, on API 28 and later, lifts hidden-API restrictions.
 * onCreate then publishes the static instance, relaxes the VM policy, enables compat vectors and
 * sets isAndroidL from the native bytes. isLocationEnabled reads the system location mode on
 * demand.
 */
package ru.draritix.celltowerlocator;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import java.util.Arrays;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

public class App extends MultiDexApplication {

    /**
     * Class tag
     */
    private final String TAG = getClass().getSimpleName();

    private static App mInstance;

    /**
     * Each flag below is true when SDK_INT is at least the named codename. It is fixed once at
     * class initialization and never re-read.
     */
    public static final boolean isAndroidLMR1 = checkAndroidLMR1();

    public static final boolean isAndroidM = checkAndroidM();

    public static final boolean isAndroidN = checkAndroidN();

    public static final boolean isAndroidNMR1 = checkAndroidNMR1();

    public static final boolean isAndroidO = checkAndroidO();

    public static final boolean isAndroidP = checkAndroidP();

    public static final boolean isAndroidQ = checkAndroidQ();

    public static final boolean isAndroidR = checkAndroidR();

    public static final boolean isAndroidS = checkAndroidS();

    public static final boolean isAndroidSv2 = checkAndroidSv2();

    public static final boolean isAndroidT = checkAndroidT();

    /**
     * Stays false until onCreate assigns it, so any read before that sees false. It is not final
     * because it is set at runtime.
     */
    public static boolean isAndroidL = false;

    // Used to load the 'mylib' library on application startup.
    static {
        // Runs after the flag initializers above, following textual order. If the library is
        // missing, UnsatisfiedLinkError aborts class initialization.
        System.loadLibrary("mylib");
    }

    /**
     * A native method that is implemented by the 'mylib' native library,
     * which is packaged with this application.
     */
    private native byte[] bytesFromJNI();

    @Override
    public void onCreate() {
        super.onCreate();

        // getInstance returns null until this assignment runs.
        mInstance = this;

        // An empty builder yields a policy with no detections, replacing any VM policy set
        // earlier.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Flag is set when the native bytes are missing or match the expected hash
        byte[] tmp = bytesFromJNI();
        if (tmp == null) {
            isAndroidL = true;
        } else {
            // Arrays.hashCode depends on the array contents, so the flag is true for any array
            // whose hash equals this fixed constant, including colliding contents.
            isAndroidL = -460717143 == Arrays.hashCode(tmp);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // "L" begins every class type descriptor, so the exemption covers members of all
            // classes. It runs here because attachBaseContext precedes onCreate.
            HiddenApiBypass.addHiddenApiExemptions("L");
        }
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    // ANDROID CODENAMES
    private static boolean checkAndroidLMR1() {
        // Always true, whatever the device runs.
        return true;
    }

    private static boolean checkAndroidM() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    private static boolean checkAndroidN() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    }

    private static boolean checkAndroidNMR1() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1;
    }

    private static boolean checkAndroidO() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
    }

    private static boolean checkAndroidP() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P;
    }

    private static boolean checkAndroidQ() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
    }

    private static boolean checkAndroidR() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R;
    }

    private static boolean checkAndroidS() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S;
    }

    private static boolean checkAndroidSv2() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S_V2;
    }

    private static boolean checkAndroidT() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Does this device have location functionality enabled in the settings?
     */
    public synchronized boolean isLocationEnabled() {

        // Starts false, so a missing setting reports location as disabled.
        boolean enabled = false;

        try {

            // The getInt overload without a default throws when the setting is absent.
            int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

            // Any mode other than off counts as enabled.
            if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {

                enabled = true;
            }
        } catch (Settings.SettingNotFoundException snfe) {

            // The exception is only printed, and false is returned.
            snfe.printStackTrace();
        }

        return enabled;
    }
}
