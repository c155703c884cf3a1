/*
 * Holds two static helpers: one reads the last cached device location through the application
 * singleton, and the other tints a drawable resource into a square ImageSpan for inline text.
 */
package ru.draritix.celltowerlocator.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;

import ru.draritix.celltowerlocator.App;

public class Utils {

    public static Location getLastLocation() {
        // Both fine and coarse permissions must be granted; otherwise null is returned without
        // asking LocationManager.
        if (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            LocationManager locationManager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                Location location;
                // Prefers the cached GPS fix and falls back to the passive provider; either can be
                // null when no fix is cached.
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }
                return location;
            }
        }
        return null;
    }

    public static ImageSpan makeImageSpan(Context context, int drawableRes, int drawableDim, int color) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        // mutate gives this drawable its own state, so the colour filter does not tint other uses
        // of the same resource.
        drawable.mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        drawable.setBounds(0, 0, drawableDim, drawableDim);

        return new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
    }
}
