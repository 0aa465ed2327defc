package com.ralvarix.omnichat.customclasses.location;

import java.io.Serializable;

/**
 * Where the user is: the country found for the last location fix, and its coordinates.
 */
public class NcLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    public String countryName;
    public String countryISOCode;
    public float latitude;
    public float longitude;

    public NcLocation(String countryName, String countryISOCode, float latitude, float longitude) {
        this.countryName = countryName;
        this.countryISOCode = countryISOCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
