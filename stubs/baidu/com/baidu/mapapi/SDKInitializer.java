// Stand-in for the Baidu map SDK (com.baidu.mapapi and com.baidu.location: native, not served).
// No map tiles and no Baidu servers: the map is a plain View that keeps its state, locations come
// from Android's LocationManager, and geocoding and place suggestions from Android's Geocoder.
// This class keeps the application context that the search classes use.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** Coordinates are taken as they come: only BD09LL is used. */
    public static void setCoordType(CoordType coordType) {
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
