package ru.draritix.celltowerlocator.ad;

import android.location.Location;
import android.widget.RelativeLayout;

/**
 * A banner ad in a container of the screen, following the screen's lifecycle.
 */
public interface AdProvider {

    void createView(RelativeLayout v, String bannerHash, int adSelector);

    void show(boolean visible, Location location, long delay);

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();
}
