/*
 * Stand-in for Google Maps (play-services-maps hands out a map only through the Google Play
 * services app, which this host lacks). Written from the app's calls: no tiles are drawn.
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.InputStream;
import java.util.Scanner;

/**
 * A map style: the JSON text of a style array.
 */
public final class MapStyleOptions {
    private final String mJson;

    public MapStyleOptions(String json) {
        mJson = json;
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) throws Resources.NotFoundException {
        try (InputStream in = context.getResources().openRawResource(resourceId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new MapStyleOptions(scanner.hasNext() ? scanner.next() : "");
        } catch (java.io.IOException e) {
            throw new Resources.NotFoundException("style " + resourceId);
        }
    }

    public String getJson() {
        return mJson;
    }
}
