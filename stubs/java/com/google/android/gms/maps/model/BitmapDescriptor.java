/*
 * Stand-in for Google Maps (play-services-maps hands out a map only through the Google Play
 * services app, which this host lacks). Written from the app's calls: no tiles are drawn.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
