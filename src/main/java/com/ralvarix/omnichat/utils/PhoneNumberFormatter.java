package com.ralvarix.omnichat.utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Utility class for formatting and checking phone numbers.
 */
public final class PhoneNumberFormatter {

    /**
     * Format the phone number according to region code.  If this results in an error occuring
     * returns empty string.
     * @param phoneNumber Phone number to format.
     * @param regionCode Region code to use for formatting.
     * @return Returns a string representing a properly formatted phone number.
     */
    public static String formatNumber(final String phoneNumber, final String regionCode) {
        PhoneNumberUtil formatter = PhoneNumberUtil.getInstance();

        try {
            // A parse failure throws NumberParseException. It is caught below, and the method then
            // returns an empty string.
            final Phonenumber.PhoneNumber parsedPhone = formatter.parse(phoneNumber, regionCode);
            final PhoneNumberUtil.PhoneNumberFormat e164format = PhoneNumberUtil.PhoneNumberFormat.E164;
            String formattedNumber = formatter.format(parsedPhone, e164format);
            // Every "+" is removed, not only a leading one, e.g. "+14155550100" becomes
            // "14155550100".
            return formattedNumber.replace("+", "");
        } catch (NumberParseException exception) {
            System.err.println("NumberParseException was thrown: " + exception.toString());
        }

        // Reached only after a parse failure.
        return "";
    }

    /**
     * Returns country code integer value.
     * @param phoneNumber Phone number to format.
     * @return Returns the integer country code.
     */
    public static int getCountryCode(final String phoneNumber) {
        PhoneNumberUtil formatter = PhoneNumberUtil.getInstance();
        try {
            // Parse as an international number, as no region is given.
            String rightPhoneNumber;
            // A null input throws NullPointerException here, and it is not caught. A "+" anywhere
            // counts as present; otherwise one is prefixed, e.g. "441234" becomes "+441234".
            if (!phoneNumber.contains("+")) {
                rightPhoneNumber = "+" + phoneNumber;
            } else {
                rightPhoneNumber = phoneNumber;
            }

            // With an empty region the number must carry its own country code, hence the prefix
            // above.
            final Phonenumber.PhoneNumber parsedPhone = formatter.parse(rightPhoneNumber, "");
            // Country codes are positive, so the -1 returned after a parse failure cannot be
            // mistaken for one.
            return parsedPhone.getCountryCode();
        } catch (NumberParseException exception) {
            System.err.println("NumberParseException was thrown: " + exception.toString());
            exception.printStackTrace();
        }

        // Error!
        return -1;
    }

    /**
     * Returns national number value.
     * @param phoneNumber Phone number to format.
     * @return Returns the long phone number.
     */
    public static long getNationalNumber(final String phoneNumber) {
        PhoneNumberUtil formatter = PhoneNumberUtil.getInstance();
        try {
            // Parse as an international number, as no region is given.
            String rightPhoneNumber;
            if (!phoneNumber.contains("+")) {
                rightPhoneNumber = "+" + phoneNumber;
            } else {
                rightPhoneNumber = phoneNumber;
            }

            final Phonenumber.PhoneNumber parsedPhone = formatter.parse(rightPhoneNumber, "");
            // Returns -1 after a parse failure, as getCountryCode does.
            return parsedPhone.getNationalNumber();
        } catch (NumberParseException exception) {
            System.err.println("NumberParseException was thrown: " + exception.toString());
            exception.printStackTrace();
        }

        // Error!
        return -1;
    }

    /**
     * Returns whether the given phone number is valid for the region it belongs to.
     * @param phoneNumber - phone number to parse.  If "+" is missing it is added before parsing.
     * @return True if phone number is valid for its region.
     */
    public static boolean isValidNumber(final String phoneNumber) {
        PhoneNumberUtil formatter = PhoneNumberUtil.getInstance();

        try {
            // Parse as an international number, as no region is given.
            String rightPhoneNumber;
            if (!phoneNumber.contains("+")) {
                rightPhoneNumber = "+" + phoneNumber;
            } else {
                rightPhoneNumber = phoneNumber;
            }

            // Number parse on already processed e164 phone, so region is empty string.
            final Phonenumber.PhoneNumber parsedPhone = formatter.parse(rightPhoneNumber, "");

            final String regionCode = formatter.getRegionCodeForNumber(parsedPhone);
            return formatter.isValidNumberForRegion(parsedPhone, regionCode);
        } catch (NumberParseException exception) {
            System.err.println("NumberParseException was thrown: " + exception.toString());
            exception.printStackTrace();
        }
        return false;
    }
}
