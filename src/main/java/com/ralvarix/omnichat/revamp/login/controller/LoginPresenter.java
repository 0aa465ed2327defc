/*
 * Drives login for LoginActivity. Password logins go through UserApi with a LoginCallback. A
 * single sign-on result is parsed and stored here directly. It also maps an ISO code to a Country,
 * with a fallback default. Its location and GPS permission callbacks push a country ISO code into
 * the activity, and every path reads the activity field at the moment it runs.
 */
package com.ralvarix.omnichat.revamp.login.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.country.picker.Country;
import com.country.picker.CountryUtils;
import com.ralvarix.omnichat.customclasses.location.NcLocation;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.helper.LocationHelper;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ralvarix.omnichat.data.RalvaRixTokenData;
import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.revamp.login.activity.LoginActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.RalvaRixLoginResult;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.EventBusUtils;

/**
 * Presenter for LoginActivity
 */
public class LoginPresenter {
    static final String TAG = "b";

    /**
     * Public and replaceable through setActivity; LoginCallback reads this field when a reply
     * arrives and skips all work if it is null.
     */
    public LoginActivity activity;

    public LoginPresenter(LoginActivity activity) {
        this.activity = activity;
    }

    public void setActivity(LoginActivity activity) {
        this.activity = activity;
    }

    public LoginActivity getActivity() {
        return activity;
    }

    public PermissionUtils.PermissionCallback getGpsCallback() {
        return gpsCallback;
    }

    /**
     * The same credentials go to the request and to the callback, so the callback can save exactly
     * what was sent.
     */
    public void loginOldUser(String username, String password) {
        UserApi.login(activity, username, password, new LoginCallback(this, username, password));
    }

    // The single sign-on page's "resultText": a result of 1 logs in with the login it carries.
    public void processResult(String resultText) {
        // Anything other than result 1 returns without saving a token or login.
        RalvaRixLoginResult result = new Gson().fromJson(resultText, RalvaRixLoginResult.class);
        if (result.getResult() != 1) return;
        RalvaRixTokenData.setToken(activity, result.getToken());
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            // The phone is prefixed with "+" and parsed with an empty default region, so it must
            // start with a country calling code; for example "+44…" resolves to "GB". On a parse
            // error the activity's previous countryIsoCode is kept.
            activity.countryIsoCode = phoneNumberUtil.getRegionCodeForNumber(phoneNumberUtil.parse("+" + result.getPhone(), ""));
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }
        // The Login is built from the whole JSON text, not from the parsed result object.
        Login login = new Login(resultText);
        UserApi.saveLogin(activity, login);
        UserApi.setUid(login.uid);
        // RESULT_OK is set before the chat login event and navigation, matching the password login
        // path.
        activity.setResult(Activity.RESULT_OK);
        EventBusUtils.postEvent(new MessageForServiceEvent(MessageForServiceEvent.Command.LOGIN_QB_USER));
        activity.goToMainActivity();
    }

    /**
     * The two literals never match, so this returns "US".
     */
    private static String defaultCountryCode() {
        if ("international".equals("china")) return "CN";
        else return "US";
    }

    // if ISO code does not match any country, give default ISO code
    public final Country lookupCountry(String iso) {
        // A null code becomes empty, which matches no country, so it falls through to the default.
        if (iso == null) iso = "";

        String countryName = "";
        // Matching ignores case, so "gb" finds the country whose code is "GB".
        for (Country c : CountryUtils.getCountries(CountryUtils.getCountryData(activity))) {
            if (c.isoCode.equalsIgnoreCase(iso)) {
                return c;
            }
        }

        // countryName is never changed from empty, so this branch always runs when the first
        // search fails.
        if (TextUtils.isEmpty(countryName)) {
            iso = defaultCountryCode(); // if ISO code does not match any country, give default ISO code
            for (Country c : CountryUtils.getCountries(CountryUtils.getCountryData(activity))) {
                if (c.isoCode.equalsIgnoreCase(iso)) {
                    return c;
                }
            }
        }

        // Reached only if even the default code is missing from the list; it returns a country
        // with that code and an empty name.
        return new Country(iso, countryName);
    }

    /**
     * Passes the ISO code of each received location straight to the activity.
     */
    public LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {
        @Override
        public void onLocationReceived(NcLocation location) {
            activity.setCountryIso(location.countryISOCode);
        }
    };

    /**
     * On grant, the location callback is registered; on denial, the activity gets an empty ISO
     * code, which lookupCountry turns into the default country.
     */
    public PermissionUtils.PermissionCallback gpsCallback = new PermissionUtils.PermissionCallback() {
        @Override
        public void onGranted() {
            LocationHelper.getInstance().setCallback(locationListener);
        }

        @Override
        public void onDenied() {
            activity.setCountryIso("");
        }
    };
}
