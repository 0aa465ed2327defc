/*
 * Builds static map image urls by plain string joining, with no encoding, from either numbers or
 * ready-made coordinate strings. It also tells whether a location provider is on and whether
 * Google Play services can be used.
 */
package com.ralvarix.omnichat.utils;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Locale;

/**
 * Static map images of a position (200x120, zoom 15, with a marker) and location availability.
 */
public final class MapLocationUtils {

    public static String getStaticMapUrl(double lat, double lng) {
        // String.valueOf gives Java's shortest round-trip text, so 1.5 becomes "1.5", while values
        // below 0.001 in size come out in exponent form such as 1.0E-4.
        return getMapUrlFromStrings(String.valueOf(lat), String.valueOf(lng));
    }

    public static String getMapUrlFromStrings(String lat, String lng) {
        return "https://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lng
                + "&zoom=15&size=200x120&markers=" + lat + "," + lng;
    }

    /**
     * Baidu takes longitude first.
     */
    public static String buildBaiduStaticMapUrl(double lat, double lng) {
        // Locale.US keeps a dot as the decimal mark whatever the device locale; %f always prints
        // six decimals, so a latitude of 31.2 becomes 31.200000.
        String point = String.format(Locale.US, "%f,%f", lng, lat);
        return "https://api.map.baidu.com/staticimage?center=" + point + "&width=200&height=120&zoom=15&markers=" + point;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS and network providers count, and either one being enabled is enough; with
        // no LocationManager the answer is false.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        // Any other result code, such as an update being required, counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
