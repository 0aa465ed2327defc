// Stand-in for the Baidu map SDK (see ../../SDKInitializer.java): an address for a point.
package com.baidu.mapapi.search.geocode;

import android.location.Address;

public class ReverseGeoCodeResult {

    public static class AddressComponent {
        public String city;
        public String district;
    }

    private final String address;
    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(Address found) {
        if (found == null) {
            address = null;
            addressDetail = null;
        } else {
            address = found.getMaxAddressLineIndex() >= 0 ? found.getAddressLine(0) : found.getFeatureName();
            addressDetail = new AddressComponent();
            addressDetail.city = found.getLocality();
            addressDetail.district = found.getSubLocality();
        }
    }

    /** The address text, or null when the point has none. */
    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
