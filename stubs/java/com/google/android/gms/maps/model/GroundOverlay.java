/*
 * Stand-in for Google Maps (play-services-maps hands out a map only through the Google Play
 * services app, which this host lacks). Written from the app's calls: no tiles are drawn.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * An image laid over the map between the bounds of its options.
 */
public final class GroundOverlay {
    private final GroundOverlayOptions mOptions;

    public GroundOverlay(GroundOverlayOptions options) {
        mOptions = options;
    }

    public LatLngBounds getBounds() {
        return mOptions.bounds;
    }

    public Bitmap getBitmap() {
        return mOptions.image.bitmap;
    }
}
