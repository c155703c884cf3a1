/*
 * Stand-in for Google Maps (play-services-maps hands out a map only through the Google Play
 * services app, which this host lacks). Written from the app's calls: no tiles are drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera change: a target with a zoom, or bounds to fit into a size with padding.
 */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int width;
    final int height;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
