/*
 * Stand-in for the country picker's country list (com.country.picker / com.country.data renamed): every region that
 * libphonenumber (served) knows, with its calling code and its name in the device's language.
 */
package com.country.picker;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class CountryUtils {

    private CountryUtils() {
    }

    /** The ISO codes of the regions that have a calling code. */
    public static Set<String> getCountryData(Context context) {
        return PhoneNumberUtil.getInstance().getSupportedRegions();
    }

    /** The countries of these ISO codes, named in locale. */
    private static List<Country> getCountries(Collection<String> isoCodes, Locale locale) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        List<Country> countries = new ArrayList<>();
        for (String iso : isoCodes) {
            countries.add(new Country(iso, String.valueOf(util.getCountryCodeForRegion(iso)), new Locale("", iso).getDisplayCountry(locale)));
        }
        return countries;
    }

    /** The countries of these ISO codes, named in the default locale. */
    public static List<Country> getCountries(Collection<String> isoCodes) {
        return getCountries(isoCodes, Locale.getDefault());
    }

    public static List<Country> getCountries(Context context) {
        return getCountries(getCountryData(context), context.getResources().getConfiguration().locale);
    }

    /** The countries by name, in the device's language order. */
    public static List<Country> sortCountries(List<Country> countries) {
        final Collator collator = Collator.getInstance();
        List<Country> sorted = new ArrayList<>(countries);
        Collections.sort(sorted, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return collator.compare(a.name, b.name);
            }
        });
        return sorted;
    }
}
