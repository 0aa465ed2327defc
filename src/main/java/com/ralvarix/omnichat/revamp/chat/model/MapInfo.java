/*
 * Holds a location's coordinates and address as strings, set once in the constructor and read
 * through getters.
 */
package com.ralvarix.omnichat.revamp.chat.model;

import java.io.Serializable;

/** A picked place: latitude and longitude as text, and its address. */
public class MapInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as text, not numbers, and nothing here checks that they parse.
     */
    private final String lat;
    private final String lng;
    private final String addr;

    public MapInfo(String lat, String lng, String addr) {
        this.lat = lat;
        this.lng = lng;
        this.addr = addr;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAddr() {
        return addr;
    }
}
