// Stand-in for the place picker screen of Google Play services (play-services-places, not served):
// it picks, as a device with no map to move would, the place where the device last was (Android's
// last known location, GPS first) with its address from Android's Geocoder, and hands it back to
// the caller. With no known location it hands nothing back (cancelled).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class PlacePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Location fix = null;
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException ignored) {
            // No location permission: no place.
        }
        if (fix != null) {
            String name = null;
            String address = null;
            try {
                List<Address> found = new Geocoder(this).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    name = found.get(0).getFeatureName();
                    address = found.get(0).getAddressLine(0);
                }
            } catch (Exception ignored) {
                // No geocoder or no network: the place has only its coordinates.
            }
            Place place = new Place(name, address != null ? address : fix.getLatitude() + "," + fix.getLongitude(),
                    new LatLng(fix.getLatitude(), fix.getLongitude()));
            setResult(RESULT_OK, new Intent().putExtra(PlacePicker.EXTRA_PLACE, place));
        }
        finish();
    }
}
