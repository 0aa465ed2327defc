/*
 * Shows one location on a Google map and lets the user forward it as a message or, when opened
 * from favourites, remove it from favourites. The location comes from intent extras, with the
 * user's stored coordinates as the fallback. onCreate reads the extras and sets up the map view
 * and the address label. onResume hands the permission request to LocationActivityController,
 * whose callbacks fetch the GoogleMap and store it in googleMap. The controller reads and writes
 * the public fields directly, and every lifecycle callback is forwarded to mapView, as MapView
 * requires.
 */
package com.ralvarix.omnichat.revamp.location.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.location.controller.LocationActivityController;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;

public class LocationActivity extends BaseActivity {
    /**
     * Re-created or pointed back at this activity on each resume, so its callbacks always act on
     * the current instance.
     */
    private LocationActivityController locationController;
    public MapView mapView;
    public GoogleMap googleMap;
    /**
     * Set by the controller's permission callbacks before the map is requested; onMapReady reads
     * it to turn the my-location layer on or off.
     */
    public boolean locationPermissionGranted;
    /**
     * Zero means "not given": onCreate copies only nonzero values, and the controller treats
     * latitude and longitude both being 0 as "no location to show".
     */
    public double longitude, latitude;
    public String address;
    /**
     * Read from the "fromFav" extra; it picks which menu onCreateOptionsMenu inflates and so which
     * actions the user gets.
     */
    public boolean fromFavourite;
    /**
     * Taken from the "fuid" extra, or 0 when that extra is absent, and passed unchanged to the
     * unfavourite request.
     */
    private int favouriteUserId;
    private TextView locationNameView;

    /**
     * While this stays false, every onResume runs the permission request, and its callbacks resume
     * mapView; otherwise onResume resumes mapView directly.
     */
    private boolean permissionChecked = false;

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.location_map);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_location;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The favourites menu offers forward and unfavourite and hides copy; the other branch
        // reuses the save menu and hides its favourite, delete and save items.
        if (fromFavourite) {
            getMenuInflater().inflate(R.menu.menu_favourite, menu);
            setMenuItemIcon(R.id.menu_favourite_options,
                    new IconDrawable(activityContext, MaterialCommunityIcons.mdi_dots_vertical)
                            .colorRes(android.R.color.white).actionBarSize());
            setMenuItemIcon(R.id.menu_favourite_forward,
                    new IconDrawable(activityContext,
                            MaterialCommunityIcons.mdi_forward).actionBarSize()
                            .colorRes(R.color.icon_color));
            setMenuItemIcon(R.id.menu_favourite_unfavourite,
                    new IconDrawable(activityContext,
                            MaterialCommunityIcons.mdi_heart_outline).actionBarSize()
                            .colorRes(R.color.icon_color));
            setMenuItemVisible(R.id.menu_favourite_copy, false);
        } else {
            getMenuInflater().inflate(R.menu.menu_save, menu);
            setMenuItemIcon(R.id.menu_forward,
                    new IconDrawable(activityContext,
                            MaterialCommunityIcons.mdi_forward).colorRes(android.R.color.white)
                            .actionBarSize());
            setMenuItemVisible(R.id.menu_favourite, false);
            setMenuItemVisible(R.id.menu_delete, false);
            setMenuItemVisible(R.id.menu_save, false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.menu_favourite_unfavourite) {
            locationController.makeUnFavouriteRequest(favouriteUserId);
            return true;
        } else if (id == R.id.menu_forward || id == R.id.menu_favourite_forward) {
            MessageInfo location = new MessageInfo();
            location.typefile = 4;
            location.mLat = latitude;
            location.mLng = longitude;
            location.mAddress = address;
            Intent intent = new Intent();
            intent.setClass(activityContext, ChooseUserNewActivity.class);
            intent.putExtra("forward_msg", location);
            startActivity(intent);
            // The screen closes once the user chooser has been started, so going back does not
            // return here.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(LocationActivity.class.getSimpleName());

        locationController = new LocationActivityController(this);
        fromFavourite = getIntent().getBooleanExtra("fromFav", false);
        favouriteUserId = getIntent().getIntExtra("fuid", 0);
        // A missing extra falls back to the user's stored coordinates.
        double lng = getIntent().getDoubleExtra("lng", UserUtils.getLongitude(activityContext));
        double lat = getIntent().getDoubleExtra("lat", UserUtils.getLatitude(activityContext));
        address = getIntent().getStringExtra("addr");

        // Each axis is checked on its own: with lat 0 and lng 12.5, latitude stays 0 and longitude
        // becomes 12.5, so the map shows a marker at (0, 12.5).
        if (lng != 0)
            longitude = lng;

        if (lat != 0)
            latitude = lat;

        mapView = findViewById(R.id.map_view);
        // MapView must receive onCreate with the saved bundle; onSaveInstanceState writes its
        // state into that same bundle.
        mapView.onCreate(savedInstanceState);

        locationNameView = findViewById(R.id.text_view_location_name);
        // The label is hidden when the address is null or empty, and otherwise shows the address
        // after AppUtils.decodeUrl.
        locationNameView.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        locationNameView.setText(
                !TextUtils.isEmpty(address) ? AppUtils.decodeUrl(address) :
                        "");

        locationNameView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // googleMap is null until onMapReady runs, so taps before then do nothing.
                if (googleMap == null)
                    return;
                LatLng latLng = new LatLng(latitude, longitude);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        });

        try {
            // Initialization failures are only printed; the screen still opens.
            MapsInitializer.initialize(activityContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // The map view is torn down before the base class runs its own destroy.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (locationController == null) {
            locationController = new LocationActivityController(this);
        } else {
            locationController.activity = this;
        }

        // The request runs again on each resume until permissionChecked becomes true.
        if (!permissionChecked) {
            locationController.checkLocationPermission();
        } else {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

}
