/*
 * Maps the app's numeric theme codes to style resources and restarts an activity so that a new
 * choice is applied. changeTheme relaunches the current activity class with a fade.
 * onActivityCreateSetTheme picks the style for a code, and getThemeColor reads a value from
 * whichever theme is active.
 */
package ru.draritix.celltowerlocator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

import ru.draritix.celltowerlocator.R;

public class AppThemeUtils {
    public static final int THEME_GREEN_ORANGE = 1;
    public static final int THEME_GREEN_ORANGE_LIGHT = 2;
    public static final int THEME_GREEN_YELLOW = 3;
    public static final int THEME_GREEN_YELLOW_LIGHT = 4;
    public static final int THEME_BLUE = 5;
    public static final int THEME_BLUE_LIGHT = 6;
    public static final int THEME_PINK = 7;
    public static final int THEME_PINK_LIGHT = 8;
    /** Темная тема */
    public static final int THEME_SUPER_DARK = 9;

    /**
     * A theme set now affects only views inflated afterwards, so the activity is finished and a
     * new instance of its own class is started; extras of the original intent are not carried
     * over.
     */
    public static void changeTheme(Activity activity) {
        Intent intent = new Intent(activity, activity.getClass());
        activity.finish();

        // start your activity
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Codes 1 to 9 select their own style; any other value, including 0, falls back to the
     * green-orange style that code 1 also selects. It must run before the activity inflates its
     * views.
     */
    public static void onActivityCreateSetTheme(Activity activity, int theme) {
        switch (theme) {
            case THEME_GREEN_ORANGE:
                activity.setTheme(R.style.AppThemeGreenOrange);
                break;

            case THEME_GREEN_ORANGE_LIGHT:
                activity.setTheme(R.style.AppThemeGreenOrangeLight);
                break;

            case THEME_GREEN_YELLOW:
                activity.setTheme(R.style.AppThemeGreenYellow);
                break;

            case THEME_GREEN_YELLOW_LIGHT:
                activity.setTheme(R.style.AppThemeGreenYellowLight);
                break;

            case THEME_BLUE:
                activity.setTheme(R.style.AppThemeBlue);
                break;

            case THEME_BLUE_LIGHT:
                activity.setTheme(R.style.AppThemeBlueLight);
                break;

            case THEME_PINK:
                activity.setTheme(R.style.AppThemePink);
                break;
            case THEME_PINK_LIGHT:
                activity.setTheme(R.style.AppThemePinkLight);
                break;

            case THEME_SUPER_DARK:
                activity.setTheme(R.style.AppThemeDark);
                break;

            default:
                activity.setTheme(R.style.AppThemeGreenOrange);
        }
    }

    /**
     * Resolves the attribute through references to its final value and returns the raw data field,
     * such as the ARGB int of a colour attribute; an attribute missing from the theme leaves the
     * field at 0.
     */
    public static int getThemeColor(Context context, int themeRes) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(themeRes, value, true);
        return value.data;
    }
}
