/*
 * Writes a crash report to a file in the app's external files directory, then hands the exception
 * to the handler that was the default before this one. The report holds app and device info from
 * getAppInfo, the exception with its stack trace, and one level of cause. A failed write is logged
 * and does not stop the hand-off.
 */
package ru.draritix.celltowerlocator.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context mContext = null;
    /**
     * Captured at construction, so the chain is fixed when the handler is created.
     */
    private Thread.UncaughtExceptionHandler defaultUEH;

    public CrashHandler(Context context) {
        mContext = context;
        // Get reference to Default Exception Handler
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void uncaughtException(Thread t, Throwable e) {
        StackTraceElement[] arr = e.getStackTrace();
        String report = CrashHandler.getAppInfo(mContext);
        report += e.toString() + "\n\n";
        report += "--------- Stack trace ---------\n\n";
        for (int i = 0; i < arr.length; i++) {
            report += "    " + arr[i].toString() + "\n";
        }
        report += "-------------------------------\n\n";

        // The actual exception may be wrapped and found with getCause
        report += "--------- Cause ---------\n\n";
        // Only the direct cause is written; causes of the cause are left out.
        Throwable cause = e.getCause();
        if (cause != null) {
            report += cause.toString() + "\n\n";
            arr = cause.getStackTrace();
            for (int i = 0; i < arr.length; i++) {
                report += "    " + arr[i].toString() + "\n";
            }
        }
        report += "-------------------------------\n\n";

        // Without external storage the directory is null; the crash is still passed on.
        try {
            File file = new File(mContext.getExternalFilesDir(null).getPath());
            file.mkdir();
            // The file is named after the context's class, so it is DataService_stack.trace when
            // the service installs the handler; each crash overwrites it.
            file = new File(file, mContext.getClass().getSimpleName() + "_stack.trace");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(report.getBytes());
            }
        } catch (IOException | NullPointerException ioe) {
            ioe.printStackTrace();
        }

        // Passing the crash on keeps the platform's usual crash handling, such as ending the
        // process.
        defaultUEH.uncaughtException(t, e);
    }

    /**
     * Builds the report header: label, package, version name and version code on one line, then a
     * device line and an Android release line, ending in a blank line. If a package lookup fails,
     * its fields stay empty and the version code stays 0.
     */
    public static String getAppInfo(Context context) {
        String version = "";
        String name = "";
        String pckgName = "";
        int code = 0;
        String dev = "";
        String android = "";
        boolean pinfoSucces = false;
        boolean aInfSuccess = false;

        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo = null;
        try {
            pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            pinfoSucces = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            aInfSuccess = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pinfoSucces) {
            version = pinfo.versionName;
            code = pinfo.versionCode;
            pckgName = pinfo.packageName;
        }

        if (aInfSuccess)
            name = (String) pm.getApplicationLabel(ai);

        try {
            dev = "" + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.BRAND + " " + Build.DEVICE;
            android = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name + ", " + pckgName + ", version " + version + ", version code " + code + "\nDevice: " + dev
                + "\nAndroid: " + android + "\n\n";
    }
}
