/*
 * Wraps android.util.Log with a shared tag prefix: debug output is gated by a flag while errors
 * are always written. A few helpers turn connections, JSON objects, thread ids and orientation
 * constants into readable strings for those logs.
 */
package biz.rennefen.ads_sdk;

import android.content.res.Configuration;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static logging helpers. Every tag is prefixed with the SDK class name; for example, subTag
 * "InterstitialAd" logs under "RennefenSDK_InterstitialAd".
 */
public final class LogUtil {
    private static final String baseTag = RennefenSDK.class.getSimpleName();
    /**
     * Private and never assigned in this class, so the d overloads log nothing while it keeps this
     * initial false.
     */
    private static boolean debugEnabled = false;

    private LogUtil() {
    }

    private static String prefixTag(String subTag) {
        return baseTag + "_" + subTag;
    }

    public static void d(String subTag, String message) {
        if (debugEnabled)
            Log.d(prefixTag(subTag), message);
    }

    public static void d(String subTag, String message, Throwable throwable) {
        if (debugEnabled)
            Log.d(prefixTag(subTag), message, throwable);
    }

    /**
     * Error logging ignores debugEnabled.
     */
    public static void e(String subTag, String message) {
        Log.e(prefixTag(subTag), message);
    }

    public static void e(String subTag, String message, Throwable throwable) {
        Log.e(prefixTag(subTag), message, throwable);
    }

    /**
     * Reading the headers and the response code makes the connection connect if it has not, so
     * this can send the request itself or throw IOException. HttpURLConnection reports the status
     * line under a null header key, which prints as a line starting with null.
     */
    public static String formatConnection(HttpURLConnection connection) throws IOException {
        Map<String, List<String>> headers = connection.getHeaderFields();
        int responseCode = connection.getResponseCode();
        String responseMessage = connection.getResponseMessage();
        String requestMethod = connection.getRequestMethod();
        URL url = connection.getURL();

        StringBuilder sb = new StringBuilder();
        sb.append("Request method: ");
        sb.append(requestMethod);
        sb.append(',');
        sb.append('\n');
        sb.append("request url: ");
        sb.append(url);
        sb.append(',');
        sb.append('\n');
        sb.append("response code: ");
        sb.append(responseCode);
        sb.append(',');
        sb.append('\n');
        sb.append("response message: ");
        sb.append(responseMessage);
        sb.append('\n');

        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            sb.append(entry.getKey());
            sb.append(": ");
            sb.append(entry.getValue());
            sb.append(',');
            sb.append('\n');
        }

        return sb.toString();
    }

    /**
     * Writes one key: value line per entry with a comma after every entry but the last, in the
     * iterator's key order; for keys a=1 and b=2 the result is the lines "a: 1," and "b: 2". An
     * object with no keys gives an empty result.
     */
    public static String formatJson(JSONObject jsonObject) throws JSONException {
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = jsonObject.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.get(key);

            sb.append(key);
            sb.append(": ");
            sb.append(value);

            if (iterator.hasNext()) {
                sb.append(',');
            }

            sb.append('\n');
        }

        return sb.toString();
    }

    /**
     * Log the process id and the id and name of the current thread.
     *
     * @param tag tag for logging
     */
    public static void logThread(String tag) {
        // Uses the tag as given, without the prefix, and logs even when debugEnabled is false.
        String thread = String.format("Process id: %d, thread id: %d, thread name=%s",
                android.os.Process.myPid(), android.os.Process.myTid(), Thread.currentThread().getName());
        Log.d(tag, thread);
    }

    /**
     * Any value other than the three named constants maps to undefined, not only
     * ORIENTATION_UNDEFINED.
     */
    public static String orientationToString(int orientation) {
        String extraString;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                extraString = "landscape";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                extraString = "portrait";
                break;
            case Configuration.ORIENTATION_SQUARE:
                extraString = "square";
                break;
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                extraString = "undefined";
                break;
        }
        return extraString;
    }
}
