/*
 * Holds the BaiduMapLocationActivity that its permission and deletion callbacks act on. Both
 * callbacks reach the screen only through the public activity field.
 */
package com.ralvarix.omnichat.revamp.location.controller;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.revamp.favourite.api.FavouriteApi;
import com.ralvarix.omnichat.revamp.location.activity.BaiduMapLocationActivity;

public class BaiduMapLocationController {
    static final String TAG = "a";

    /**
     * Public so the callbacks can read it; they check it for null before using it.
     */
    public BaiduMapLocationActivity activity;

    public BaiduMapLocationController(BaiduMapLocationActivity activity){
        this.activity = activity;
    }

    /** Asks for the location permission; BaiduMapLocationPermissionCallback starts the fixes. */
    public void initPermission() {
        PermissionUtils.requestLocationPermission(activity, new BaiduMapLocationPermissionCallback(this));
    }

    /** Removes the favourite; BaiduMapLocationCallback closes the screen once it is gone. */
    public void unFavourite(int favouriteId) {
        // With no activity, no dialog is shown and no request is sent.
        if (activity == null) return;
        // This dialog is dismissed by BaiduMapLocationCallback whatever the outcome.
        activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
        FavouriteApi.deleteFavourite(activity, favouriteId, new BaiduMapLocationCallback(this));
    }
}
