package com.ralvarix.omnichat.revamp.location.controller;

import com.ralvarix.omnichat.revamp.location.activity.BaiduMapLocationActivity;

/**
 * Callbacks read the activity field at call time, not at construction.
 */
public class BaiduMapLocationController {
    static final String TAG = "a";

    public BaiduMapLocationActivity activity;

    public BaiduMapLocationController(BaiduMapLocationActivity activity){
        this.activity = activity;
    }

}
