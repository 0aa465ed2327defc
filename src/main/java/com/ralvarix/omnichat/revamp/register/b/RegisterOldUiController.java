/*
 * Connects location permission to the registration screen. When permission is granted, a callback
 * is registered with LocationHelper, and every location it receives sets the activity's country
 * from its ISO code.
 */
package com.ralvarix.omnichat.revamp.register.b;

import com.ralvarix.omnichat.customclasses.location.NcLocation;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.helper.LocationHelper;
import com.ralvarix.omnichat.revamp.register.activity.RegisterOldUiActivity;

/**
 * 회원가입 컨트롤러 클래스
 *
 */
public class RegisterOldUiController {

    static final String TAG = "a";

    public RegisterOldUiActivity activity;

    public RegisterOldUiController(RegisterOldUiActivity activity) {
        super();
        this.activity = activity;
    }


    public PermissionUtils.PermissionCallback listener = new PermissionUtils.PermissionCallback() {
        // Denial leaves the activity's country untouched, since nothing is done there.
        @Override
        public void onGranted() {
            LocationHelper.getInstance();
            // locationListener is only read when onGranted runs, after both field initializers
            // have completed, so it is set by then.
            LocationHelper.setCallback(locationListener);
        }

        @Override
        public void onDenied() {

        }
    };


    private LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {
        @Override
        public void onLocationReceived(NcLocation mRecentLocation) {
            activity.setCountryByIsoCode(mRecentLocation.countryISOCode);
        }
    };
}
