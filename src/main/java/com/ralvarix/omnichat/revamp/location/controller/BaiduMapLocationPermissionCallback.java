/*
 * Answers the location permission request made by BaiduMapLocationController.initPermission. On
 * grant, it turns on the map's my-location layer and starts a Baidu LocationClient that delivers
 * fixes to the activity's locationReceiver. Both outcomes set hasLocation and end by resuming the
 * map view.
 */
package com.ralvarix.omnichat.revamp.location.controller;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.revamp.location.activity.BaiduMapLocationActivity;

public final class BaiduMapLocationPermissionCallback implements PermissionUtils.PermissionCallback {
    final BaiduMapLocationController controller;

    public BaiduMapLocationPermissionCallback(BaiduMapLocationController controller) {
        this.controller = controller;
    }

    @Override
    public final void onGranted() {
        // The flags are set before the client starts, so any fix arriving afterwards sees them.
        controller.activity.hasLocation = true;
        controller.activity.permissionGranted = true;

        BaiduMapLocationActivity activity = controller.activity;
        activity.baiduMap.setMyLocationEnabled(true);
        // Each grant builds a new client on the activity: GPS on, bd09ll coordinates, and a fix
        // requested every 1000 ms.
        activity.locationClient = new LocationClient(activity);
        activity.locationClient.registerLocationListener(activity.locationReceiver);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        activity.locationClient.setLocOption(option);
        activity.locationClient.start();

        controller.activity.mapView.onResume();
    }

    @Override
    public final void onDenied() {
        controller.activity.hasLocation = false;
        // On denial no client is created, but the map is still resumed so it shows.
        controller.activity.mapView.onResume();
    }
}
