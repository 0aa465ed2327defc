// Stand-in for the Baidu location SDK (see ../mapapi/SDKInitializer.java): a position fix.
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final Location location;

    BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /** The accuracy radius in metres. */
    public float getRadius() {
        return location.getAccuracy();
    }
}
