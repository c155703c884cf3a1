/*
 * Stand-in for Google Maps (play-services-maps hands out a map only through the Google Play
 * services app, which this host lacks). Written from the app's calls: no tiles are drawn.
 */
package com.google.android.gms.maps;

import android.view.View;

/**
 * Gesture flags are kept; the zoom-control flag shows or hides the map view's zoom buttons.
 */
public final class UiSettings {
    private final View mZoomControls;
    private boolean mRotateGestures = true;
    private boolean mTiltGestures = true;
    private boolean mMapToolbar = true;

    UiSettings(View zoomControls) {
        mZoomControls = zoomControls;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControls.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mTiltGestures = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbar = enabled;
    }
}
