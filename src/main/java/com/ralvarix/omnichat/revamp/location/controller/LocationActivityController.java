/*
 * Drives LocationActivity's map and its unfavourite action. checkLocationPermission records the
 * answer on the activity and, either way, asks the map view for its GoogleMap. mapReadyCallback
 * then sets up the map from the activity's latitude, longitude and address. The activity's fields
 * are read when the callbacks run, so onCreate must have filled them before onResume triggers the
 * request.
 */
package com.ralvarix.omnichat.revamp.location.controller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.favourite.api.FavouriteApi;
import com.ralvarix.omnichat.revamp.location.activity.LocationActivity;
import com.ralvarix.omnichat.utils.LocaleUtils;

import java.util.ArrayList;

public class LocationActivityController {
    static final String TAG = "c";
    /**
     * Pointed back at the current activity by LocationActivity.onResume.
     */
    public LocationActivity activity;

    public LocationActivityController(LocationActivity activity) {
        this.activity = activity;
    }

    /**
     * A granted or a denied request both load the map; only the my-location layer differs.
     */
    public void checkLocationPermission(){
        ArrayList<Integer> reasons = new ArrayList<>();
        reasons.add(R.string.permission_rationale_feature_locate_user);

        PermissionUtils.requestPermissions(
                activity,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The flag has to be set before getMapAsync, because onMapReady reads it.
                        activity.locationPermissionGranted = true;
                        activity.mapView.getMapAsync(mapReadyCallback);
                        activity.mapView.onResume();
                    }

                    @Override
                    public void onDenied() {
                        activity.locationPermissionGranted = false;
                        activity.mapView.getMapAsync(mapReadyCallback);
                        activity.mapView.onResume();
                    }
                },
                reasons,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        );
    }

    /** Called when the map is ready; shows the given location or the device's last known one. */
    OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            // The my-location layer follows locationPermissionGranted: shown when it is true,
            // hidden when it is false.
            boolean enabled = true;
            activity.googleMap = googleMap;
            if (activity.locationPermissionGranted) {
                activity.googleMap.setMyLocationEnabled(enabled);
            } else {
                activity.googleMap.setMyLocationEnabled(!enabled);
            }

            // Both zero means no location was given. The camera then goes to the device's last
            // known location, but only when fine location is granted, and no marker is added. If
            // just one is zero, the else branch still puts a marker there.
            if ((activity.latitude == 0) && (activity.longitude == 0)) {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    LocaleUtils.LastLocationListener listener = new LocaleUtils.LastLocationListener() {

                        @Override
                        public void onLastLocation(Location loc) {
                            // Only the camera moves here; no marker or directions listener is set.
                            LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                            activity.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        }
                    };
                    new LocaleUtils().requestLastLocation(activity, listener);
                }

            } else {
                // The marker title is the address as received, not decoded like the activity's
                // label.
                LatLng latLng = new LatLng(activity.latitude, activity.longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.title(activity.address);
                activity.googleMap.addMarker(markerOptions);

                // Opens directions to the shown location in Google Maps
                GoogleMap.OnMyLocationButtonClickListener myLocationButtonListener =
                        new GoogleMap.OnMyLocationButtonClickListener() {

                            @Override
                            public boolean onMyLocationButtonClick() {
                                // The directions URL uses daddr=latitude,longitude, so 31.2, 121.5
                                // yields "...maps?daddr=31.2,121.5".
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("http://maps.google.com/maps?daddr=" +
                                                activity.latitude + "," + activity.longitude));
                                activity.startActivity(intent);
                                // Returning false lets the map also run its default my-location
                                // button action.
                                return false;
                            }
                        };

                activity.googleMap.setOnMyLocationButtonClickListener(myLocationButtonListener);

                activity.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

            }

        }

    };

    /**
     * Shows a progress dialog and sends the deletion. On success, it closes the screen and
     * broadcasts a favourites refresh; on error or message, it shows a toast. Does nothing when
     * activity is null.
     */
    public void makeUnFavouriteRequest(int favouriteUserId) {
        if (activity != null) {
            activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
            FavouriteApi.deleteFavourite(activity, favouriteUserId, new LoadCallback() {
                @Override
                public void onSuccess(String result) {
                    if (activity == null) {
                        return;
                    }
                    activity.dismissProgressDialog();
                    try {
                        // A reply without a parsable "state" object throws, which skips finish and
                        // the broadcast, so the screen stays open.
                        new ApiState(new JSONObject(result).getJSONObject("state"));
                        activity.finish();
                        activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_my_favorite"));
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void onException(String result, Exception e, int statusCode) {
                    if (activity == null) {
                        return;
                    }
                    new StringBuilder("Exception : ").append(e.getMessage());
                    activity.dismissProgressDialog();
                    // Shows the text that came with the error as the toast.
                    activity.showToast(result);
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    if (activity == null) {
                        return;
                    }
                    new StringBuilder("Error code: ").append(content).append("\nError: ").append(content);
                    activity.dismissProgressDialog();
                    activity.showToast(content);
                }

                @Override
                public void onMessage(String message) {
                    if (activity == null) {
                        return;
                    }
                    activity.dismissProgressDialog();
                    activity.showToast(message);
                }
            });
        }
    }

}
