/*
 * Stand-in for the country picker's callback (com.e.a.c_2 obfuscated, com.country.picker renamed): told the country
 * picked in a CountryPickerDialog.
 */
package com.country.picker;

public interface CountryPickedListener {
    void onCountryPicked(Country country);
}
