package com.ralvarix.omnichat.customclasses.location;

import com.google.gson.Gson;

/**
 * Store Obj from query by IP API
 */
public class IPLocation {

    /**
     * Compare status against these constants. A failed lookup sets status to STATUS_fail and puts
     * the reason in message.
     */
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_fail = "fail";

    /**
     * Status : success || fail
     */
    public String status;

    /**
     * Human readable reason why query failed.
     */
    public String message;

    /**
     * Represents the abbreviation country code as defined in ISO 3166, Alpha-2 code.
     */
    public String countryCode;

    /**
     * Represents the name of the country from the location of the IP Address.
     */
    public String country;

    /**
     * Code of the State based on the country which the IP address is located in.
     */
    public String region;

    /**
     * Name of the State based on location of the IP address.
     */
    public String regionName;

    /**
     * City of location.
     */
    public String city;

    /**
     * ZipCode of location.
     */
    public String zip;

    /**
     * Latitude
     */
    public float lat;

    /**
     * Longitude
     */
    public float lon;

    /**
     * Timezone represent.
     */
    public String timezone;

    /**
     * Internet Service Provider related to the IP address.
     */
    public String isp;

    /**
     * Public IP address
     */
    public String query;

    /**
     * The Autonomous System (AS) which the IP Address belongs to.
     */
    public String as;

    /**
     * Reverse lookup of DNS from IP into host.
     */
    public String reverse;

    /**
     * Indicates if the IP Address belongs to the range set aside for cellular devices.
     */
    public boolean mobile;

    /**
     * Indicates if the IP address is a proxy or a web hosting IP Address.
     */
    public boolean proxy;

    /**
     * Organization that owns the particular IP address block as registered with the associated Regional Internet Registry.
     */
    public String org;

    /**
     * Json object to string
     *
     * @return String object.
     */
    @Override
    public String toString() {
        // Serializes every public field, so the output can be passed back to fromString.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Json string to obj
     *
     * @param json Json string.
     * @return IPLocation object.
     */
    public static IPLocation fromString(String json) {
        Gson gson = new Gson();
        // Keys missing from the JSON leave String fields null, lat and lon at 0 and the booleans
        // false.
        return gson.fromJson(json, IPLocation.class);
    }

}
