// Stand-in for the Baidu map SDK (see ../../SDKInitializer.java).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }

    /** The answer's format version; the stand-in has one. */
    public ReverseGeoCodeOption newVersion(int version) {
        return this;
    }
}
