/*
 * Stand-in for the country picker library the app names as com.e.a (obfuscated), com.country.picker and
 * com.country.data (renamed; no public library with these names): one country, by ISO 3166 code, with its calling
 * code and its name.
 */
package com.country.picker;

import android.content.Context;

public class Country {
    public final String isoCode;
    public final String dialCode;
    public final String name;

    public Country(String isoCode, String dialCode) {
        this(isoCode, dialCode, "");
    }

    Country(String isoCode, String dialCode, String name) {
        this.isoCode = isoCode;
        this.dialCode = dialCode;
        this.name = name;
    }

    /** The drawable flag_<iso code> of the app, or a plain map icon when the app has none. */
    public int getFlagResId(Context context) {
        int id = context.getResources().getIdentifier("flag_" + isoCode.toLowerCase(java.util.Locale.US), "drawable", context.getPackageName());
        return id != 0 ? id : android.R.drawable.ic_dialog_map;
    }
}
