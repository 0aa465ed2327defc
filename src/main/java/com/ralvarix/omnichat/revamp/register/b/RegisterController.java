/*
 * Ties location permission to the registration screen. Once permission is granted, it registers a
 * location callback with LocationHelper, and each location received sets the activity's country
 * from its ISO code.
 */
package com.ralvarix.omnichat.revamp.register.b;

import com.ralvarix.omnichat.customclasses.location.NcLocation;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.helper.LocationHelper;
import com.ralvarix.omnichat.revamp.register.activity.RegisterOldUiActivity;

/**
 * RegisterActivity 컨트롤러 클래스
 *
 */
public class RegisterController {

    static final String TAG = "b";

    public RegisterOldUiActivity activity;

    public RegisterController(RegisterOldUiActivity activity) {
        super();
        this.activity = activity;
    }


    public PermissionUtils.PermissionCallback listener = new PermissionUtils.PermissionCallback() {
        // Nothing is done on denial, so the activity's country is not set from location.
        @Override
        public void onGranted() {
            LocationHelper.getInstance();
            // locationListener is read only when onGranted runs, after both field initializers
            // have finished, so it is already assigned here.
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
