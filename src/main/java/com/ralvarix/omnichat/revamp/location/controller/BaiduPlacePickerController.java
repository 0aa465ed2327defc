/*
 * Asks for fine and coarse location with one rationale string for BaiduPlacePickerActivity. On
 * grant, it sets the activity's flags, turns on the my-location layer and starts a Baidu
 * LocationClient that feeds activity.locationListener. On denial, it clears mapLoaded. Both paths
 * end by resuming the map view.
 */
package com.ralvarix.omnichat.revamp.location.controller;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.revamp.location.activity.BaiduPlacePickerActivity;

import java.util.ArrayList;

public class BaiduPlacePickerController {
    private static final String TAG = "b";

    /**
     * Public because the callback below reads it at the moment it runs, not when the request was
     * made.
     */
    public BaiduPlacePickerActivity activity;
    public BaiduPlacePickerController(BaiduPlacePickerActivity activity){
        this.activity = activity;
    }

    /**
     * The rationale list is handed to PermissionUtils with the two location permissions; the
     * outcome arrives in the anonymous callback.
     */
    public final void startLocating() {
        ArrayList<Integer> reasons = new ArrayList<>();
        reasons.add(R.string.permission_rationale_feature_locate_user);
        PermissionUtils.requestPermissions(
            activity,
            new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    // Both flags are set before the client is started, so listeners that fire on
                    // the first fix see them.
                    BaiduPlacePickerController.this.activity.mapLoaded = true;
                    BaiduPlacePickerController.this.activity.mapPaused = true;
                    BaiduPlacePickerActivity activity = BaiduPlacePickerController.this.activity;
                    activity.baiduMap.setMyLocationEnabled(true);
                    // Options match the map screen: GPS on, bd09ll coordinates, one fix per 1000
                    // ms.
                    activity.locationClient = new LocationClient(activity);
                    activity.locationClient.registerLocationListener(activity.locationListener);
                    LocationClientOption option = new LocationClientOption();
                    option.setOpenGps(true);
                    option.setCoorType("bd09ll");
                    option.setScanSpan(1000);
                    activity.locationClient.setLocOption(option);
                    activity.locationClient.start();
                    BaiduPlacePickerController.this.activity.mapView.onResume();
                }

                @Override
                public void onDenied() {
                    // mapPaused is left as it was; only mapLoaded is cleared.
                    BaiduPlacePickerController.this.activity.mapLoaded = false;
                    BaiduPlacePickerController.this.activity.mapView.onResume();
                }
            },
            reasons,
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"
        );

    }

}
