/*
 * Lazily builds one instance whose constructor registers a location listener, using the network
 * provider when a connection exists and GPS otherwise or once the network provider is disabled.
 * Each fix is reverse-geocoded to a country; the result is cached in a static field, saved as the
 * user's country ISO code and handed to a waiting callback. The callback, last location and ready
 * flag are static, so setCallback answers at once from the cache or waits for the next fix.
 * Updates are only requested once getInstance has run, because the constructor is what requests
 * them.
 */
package com.ralvarix.omnichat.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.customclasses.location.NcLocation;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;
import com.ralvarix.omnichat.utils.PermissionUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class LocationHelper {

    /**
     * Each setCallback call gets at most one delivery; after it, the ready flag makes later fixes
     * skip the callback.
     */
    public interface LocationCallback {
        void onLocationReceived(NcLocation location);
    }

    private static Context appContext;

    private static NcLocation lastLocation = null;
    private static LocationCallback callback = null;

    /**
     * True means no delivery is pending; setCallback clears it, and a delivery or resumeCallbacks
     * sets it again.
     */
    private static boolean isCallbackReady = true;

    private static LocationManager locationManager;
    private static LocationListener locationListener;

    /**
     * 60 * 1000 * 15 = 900000 ms, fifteen minutes between updates, always paired with a minimum
     * distance of 1000000 metres in the requests.
     */
    private static int minUpdateIntervalMs = (60 * 1000 * 15);

    private static LocationHelper sInstance = null;

    /**
     * createInstance repeats the null check under the class lock, so two threads racing past this
     * unsynchronized check still build one instance.
     */
    public static LocationHelper getInstance() {
        if (sInstance == null) {
            sInstance = createInstance();
        }
        return sInstance;
    }

    private static synchronized LocationHelper createInstance() {
        if (sInstance == null) {
            sInstance = new LocationHelper();
        }
        return sInstance;
    }

    private LocationHelper() {
        // Needs MyApplication to exist already; the context is kept in a static field shared with
        // the listener and startGpsUpdates.
        appContext = MyApplication.getInstance().getApplicationContext();
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                new StringBuilder("onLocationChanged location: ").append(location.toString());
                Geocoder gcd = new Geocoder(appContext, Locale.getDefault());
                List<Address> addresses = null;
                // An IOException leaves addresses null, so this fix is dropped and the cache,
                // callback and saved country code stay unchanged.
                try {
                    addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } catch (IOException ignored) {
                    //ignore
                }
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    // Coordinates are narrowed from double to float when cached.
                    lastLocation = new NcLocation(address.getCountryName(), address.getCountryCode(),
                            (float) location.getLatitude(), (float) location.getLongitude());
                    // Delivers only while setCallback is waiting; setting the flag afterwards
                    // keeps later fixes from calling the same callback again.
                    if (!isCallbackReady && callback != null) {
                        callback.onLocationReceived(lastLocation);
                        isCallbackReady = true;
                    }
                    // The country code is saved on every geocoded fix, whether or not a callback
                    // ran.
                    UserCountryISOCodeData.saveUserCountryISOCode(appContext, lastLocation.countryISOCode);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // A null provider or extras throws inside this try and is swallowed.
                try {
                    new StringBuilder("onStatusChanged provider: ").append(provider.toString())
                            .append("\nstatus: ").append(status)
                            .append("\nextras: ").append(extras.toString());
                } catch (Exception ignored) {
                    //do nothing, not considering this exception
                }
            }

            @Override
            public void onProviderEnabled(String provider) {
                if (!TextUtils.isEmpty(provider)) {
                    new StringBuilder("onProviderEnabled provider: ").append(provider.toString());
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Without either location permission it returns before unregistering, so the
                // listener stays registered.
                if (ActivityCompat.checkSelfPermission(MyApplication.getInstance(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(MyApplication.getInstance(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (!TextUtils.isEmpty(provider)) {
                    new StringBuilder("onProviderDisabled provider: ").append(provider.toString());
                }
                // Removes this listener from every provider it was registered with.
                locationManager.removeUpdates(this);

                // start gps if network fails
                if (provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)) {
                    // Only losing the network provider re-registers the listener on GPS; losing
                    // GPS leaves it with no provider.
                    startGpsUpdates(appContext);
                }
            }
        };

        // Connectivity picks the first provider: network location when a connection is up or
        // coming up, GPS otherwise.
        ConnectivityManager cm = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) {


            if (appContext == null) return;

            // No later call in this class requests updates again, so without permission here the
            // single instance never receives fixes.
            if (!PermissionUtils.hasPermissions(appContext, new String[]{Manifest.permission
                    .ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                return;
            }

            locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) return;

            if (locationManager.getAllProviders() == null) return;

            // With a connection but the network provider missing, disabled or unpermitted, nothing
            // is requested and GPS is not tried.
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) &&
                        (ActivityCompat.checkSelfPermission(appContext,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager
                                .PERMISSION_GRANTED ||
                                ActivityCompat.checkSelfPermission(appContext,
                                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                                        .PERMISSION_GRANTED)) {

                    try {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                minUpdateIntervalMs, 1000000,
                                locationListener);
                    } catch (Exception exe) {
                    }

                }
            }
        } else {

            startGpsUpdates(appContext);

        }
    }

    /**
     * Replaces any earlier callback; with a cached location it runs at once on the caller's
     * thread, otherwise on the next geocoded fix.
     */
    public static void setCallback(LocationCallback callback) {
        isCallbackReady = false;
        LocationHelper.callback = callback;
        if (lastLocation != null) {
            callback.onLocationReceived(lastLocation);
            isCallbackReady = true;
        }
    }

    /**
     * Cancels a pending delivery until the next setCallback.
     */
    public static void resumeCallbacks() {
        isCallbackReady = true;
    }
    /**
     * Also replaces appContext and locationManager with those of the given context before
     * requesting GPS updates.
     */
    private static void startGpsUpdates(Context ctxt) {

        if (ctxt == null) return;

        if (!PermissionUtils
                .hasPermissions(ctxt, new String[]{Manifest.permission
                        .ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            return;
        }

        appContext = ctxt;
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return;

        if (locationManager.getAllProviders() == null) return;

        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            if ((ActivityCompat.checkSelfPermission(appContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager
                    .PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(appContext,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                            .PERMISSION_GRANTED)) {

                // Unlike the network request, an exception thrown here is not caught and reaches
                // the caller.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minUpdateIntervalMs, 1000000, locationListener);
            }
        }
    }
}
