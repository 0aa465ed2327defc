package com.ralvarix.omnichat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;

import java.util.List;
import java.util.Locale;

public final class LocaleUtils {
    /**
     * Returns "zh" or "ms" when the stored language code matches either one, ignoring case, and
     * "en" for any other or empty code. With a null context, the device's default locale is
     * returned instead.
     */
    public static Locale getAppLocale(Context context) {
        Locale locale = new Locale("en");
        if (context != null) {
            String languageCode = LanguageData.getLanguageCode(context);
            if (!TextUtils.isEmpty(languageCode)) {
                if (languageCode.compareToIgnoreCase("zh") == 0) {
                    locale = new Locale("zh");
                } else if (languageCode.compareToIgnoreCase("ms") == 0) {
                    locale = new Locale("ms");
                }
            }
        } else {
            locale = Locale.getDefault();
        }

        return locale;
    }

    /**
     * Puts the app locale into the context's resources, so strings loaded after this call are in
     * the stored language.
     */
    public static void applyLocale(Context context) {
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = getAppLocale(context);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * The country of the mobile network, else of the SIM, else the country saved at login
     * (UserCountryISOCodeData), upper-cased, e.g. "CN" or "MY".
     */
    public static String getCountryCode(Context context) {
        String code = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            code = tm.getNetworkCountryIso();
            if (TextUtils.isEmpty(code)) {
                code = tm.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(code)) {
            code = UserCountryISOCodeData.getUserCountryISOCode(context);
        }
        return code.toUpperCase(Locale.US);
    }

    /**
     * The country of the last known position when a geocoder can tell it, else getCountryCode.
     */
    public static String getCurrentCountry(Context context) {
        Location location = getLastLocation(context);
        if (location != null && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.US).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && !TextUtils.isEmpty(addresses.get(0).getCountryCode())) {
                    return addresses.get(0).getCountryCode().toUpperCase(Locale.US);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getCountryCode(context);
    }

    /**
     * Hands the newest last known position of any provider to the listener; nothing is called when
     * no provider has one. The caller must hold a location permission.
     */
    public void requestLastLocation(Activity activity, LastLocationListener listener) {
        Location location = getLastLocation(activity);
        if (location != null && listener != null) {
            listener.onLastLocation(location);
        }
    }

    @SuppressWarnings("MissingPermission")
    private static Location getLastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager == null) return null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return best;
    }

    public interface LastLocationListener {
        void onLastLocation(Location location);
    }
}
