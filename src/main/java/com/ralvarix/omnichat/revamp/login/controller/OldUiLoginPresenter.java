/*
 * Drives login for LoginOldUiActivity. It sends the credentials through UserApi with an
 * OldUiLoginCallback. It also maps an ISO code to a Country with a fallback default. Its location
 * and permission callbacks set the activity's country from an ISO code.
 */
package com.ralvarix.omnichat.revamp.login.controller;

import android.text.TextUtils;

import com.country.picker.Country;
import com.country.picker.CountryUtils;
import com.ralvarix.omnichat.customclasses.location.NcLocation;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.helper.LocationHelper;
import com.ralvarix.omnichat.revamp.login.activity.LoginOldUiActivity;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

/**
 * Presenter for LoginOldUiActivity
 */
public class OldUiLoginPresenter {
    static final String TAG = "a";

    /**
     * OldUiLoginCallback reads this field when the reply arrives.
     */
    public LoginOldUiActivity activity;

    public OldUiLoginPresenter(LoginOldUiActivity activity) {
        this.activity = activity;
    }

    /**
     * The passed activity is used for the request, while the callback reads the presenter's own
     * activity field.
     */
    public void login(LoginOldUiActivity activity, String username, String password) {
        UserApi.login(activity, username, password, new OldUiLoginCallback(this, username, password));
    }

    /**
     * The literals never match, so this returns "US".
     */
    private static String defaultCountryCode() {
        if ("international".equals("china")) return "CN";
        else return "US";
    }

    // if ISO code does not match any country, give default ISO code
    public final Country lookupCountry(String iso) {
        // A null code becomes empty, which matches no country and leads to the default.
        if (iso == null) iso = "";

        String countryName = "";
        // Case is ignored, so "us" matches "US".
        for (Country c : CountryUtils.getCountries(CountryUtils.getCountryData(activity))) {
            if (c.isoCode.equalsIgnoreCase(iso)) {
                return c;
            }
        }

        // countryName stays empty, so this fallback runs whenever the first search finds nothing.
        if (TextUtils.isEmpty(countryName)) {
            iso = defaultCountryCode(); // if ISO code does not match any country, give default ISO code
            for (Country c : CountryUtils.getCountries(CountryUtils.getCountryData(activity))) {
                if (c.isoCode.equalsIgnoreCase(iso)) {
                    return c;
                }
            }
        }

        // Reached only if the default code is also missing; it yields that code with an empty
        // name.
        return new Country(iso, countryName);
    }

    public LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {
        @Override
        public void onLocationReceived(NcLocation location) {
            activity.setCountryByIso(location.countryISOCode);
        }
    };

    /**
     * On grant, the location callback is registered; on denial, the activity receives an empty ISO
     * code.
     */
    public PermissionUtils.PermissionCallback gpsCallback = new PermissionUtils.PermissionCallback() {
        @Override
        public void onGranted() {
            LocationHelper.getInstance().setCallback(locationListener);
        }

        @Override
        public void onDenied() {
            activity.setCountryByIso("");
        }
    };
}
