package com.ralvarix.omnichat.utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonemetadata;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.regex.Matcher;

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
        PhoneNumberUtil formatter = PhoneNumberUtil.a();

        try {
            // A parse failure throws NumberParseException. It is caught below, and the method then
            // returns an empty string.
            final Phonenumber.PhoneNumber parsedPhone = formatter.a(phoneNumber, regionCode);
            final int e164format = PhoneNumberUtil.PhoneNumberFormat.a;
            String formattedNumber;
            // E.164 formatting; a number without a national number keeps its raw input.
            if (parsedPhone.c != 0L || !parsedPhone.j || (formattedNumber = parsedPhone.k).length() <= 0) {
                StringBuilder builder = new StringBuilder(20);
                builder.setLength(0);
                int countryCode = parsedPhone.a;
                String nationalNumber = PhoneNumberUtil.a(parsedPhone);
                if (e164format == PhoneNumberUtil.PhoneNumberFormat.a) {
                    builder.append(nationalNumber);
                    PhoneNumberUtil.a(countryCode, PhoneNumberUtil.PhoneNumberFormat.a, builder);
                } else if (!formatter.i.containsKey(countryCode)) {
                    builder.append(nationalNumber);
                } else {
                    Phonemetadata.PhoneMetadata metadata = formatter.a(countryCode, formatter.a(countryCode));
                    Phonemetadata.NumberFormat numberFormat = formatter.a(metadata.t.size() != 0
                            && e164format != PhoneNumberUtil.PhoneNumberFormat.c ? metadata.t : metadata.s, nationalNumber);
                    if (numberFormat != null) {
                        String pattern = numberFormat.b;
                        Matcher matcher = formatter.j.a(numberFormat.a).matcher(nationalNumber);
                        int nationalFormat = PhoneNumberUtil.PhoneNumberFormat.c;
                        String prefixRule = numberFormat.d;
                        if (e164format == PhoneNumberUtil.PhoneNumberFormat.c && prefixRule != null && prefixRule.length() > 0) {
                            nationalNumber = matcher.replaceAll(PhoneNumberUtil.g.matcher(pattern).replaceFirst(prefixRule));
                        } else {
                            nationalNumber = matcher.replaceAll(pattern);
                        }
                        if (e164format == PhoneNumberUtil.PhoneNumberFormat.d) {
                            Matcher separatorMatcher = PhoneNumberUtil.b.matcher(nationalNumber);
                            if (separatorMatcher.lookingAt()) {
                                nationalNumber = separatorMatcher.replaceFirst("");
                            }
                            nationalNumber = separatorMatcher.reset(nationalNumber).replaceAll("-");
                        }
                    }
                    builder.append(nationalNumber);
                    if (parsedPhone.d && parsedPhone.e.length() > 0) {
                        if (e164format == PhoneNumberUtil.PhoneNumberFormat.d) {
                            builder.append(";ext=");
                            builder.append(parsedPhone.e);
                        } else if (metadata.n) {
                            builder.append(metadata.o);
                            builder.append(parsedPhone.e);
                        } else {
                            builder.append(" ext. ");
                            builder.append(parsedPhone.e);
                        }
                    }
                    PhoneNumberUtil.a(countryCode, e164format, builder);
                }
                formattedNumber = builder.toString();
            }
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
        PhoneNumberUtil formatter = PhoneNumberUtil.a();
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
            final Phonenumber.PhoneNumber parsedPhone = formatter.a(rightPhoneNumber, "");
            // Country codes are positive, so the -1 returned after a parse failure cannot be
            // mistaken for one.
            return parsedPhone.a;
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
        PhoneNumberUtil formatter = PhoneNumberUtil.a();
        try {
            // Parse as an international number, as no region is given.
            String rightPhoneNumber;
            if (!phoneNumber.contains("+")) {
                rightPhoneNumber = "+" + phoneNumber;
            } else {
                rightPhoneNumber = phoneNumber;
            }

            final Phonenumber.PhoneNumber parsedPhone = formatter.a(rightPhoneNumber, "");
            // Returns -1 after a parse failure, as getCountryCode does.
            return parsedPhone.c;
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
        PhoneNumberUtil formatter = PhoneNumberUtil.a();

        try {
            // Parse as an international number, as no region is given.
            String rightPhoneNumber;
            if (!phoneNumber.contains("+")) {
                rightPhoneNumber = "+" + phoneNumber;
            } else {
                rightPhoneNumber = phoneNumber;
            }

            // Number parse on already processed e164 phone, so region is empty string.
            final Phonenumber.PhoneNumber parsedPhone = formatter.a(rightPhoneNumber, "");

            final String regionCode = formatter.b(parsedPhone);
            final int countryCode = parsedPhone.a;

            final Phonemetadata.PhoneMetadata region = formatter.a(countryCode, regionCode);

            // When no metadata is found, the method falls through and returns false.
            if (region != null) {
                // The country code must match the region, and the number type must be known.
                if (!"001".equals(regionCode)) {
                    // An unknown region throws IllegalArgumentException. It is not a
                    // NumberParseException, so it reaches the caller.
                    final Phonemetadata.PhoneMetadata mainCountryForCode = formatter.a(regionCode);
                    if (mainCountryForCode == null) {
                        throw new IllegalArgumentException("Invalid region code: " + regionCode);
                    }
                    if (countryCode != mainCountryForCode.l) {
                        return false;
                    }
                }

                String nationalNumber = PhoneNumberUtil.a(parsedPhone);
                PhoneNumberUtil.PhoneNumberType numberType = formatter.a(nationalNumber, region);

                if (numberType == PhoneNumberUtil.PhoneNumberType.l) {
                    return false;
                }

                return true;
            }
        } catch (NumberParseException exception) {
            System.err.println("NumberParseException was thrown: " + exception.toString());
            exception.printStackTrace();
        }
        return false;
    }
}
