/*
 * Turns a map into a query string and back. encodeStringParams joins URL-encoded key=value pairs
 * with '&'. decodeStringParams splits on '&' and on the first '=' of each pair, then decodes, so
 * {a=1, b=x y} round-trips through "a=1&b=x+y". The Integer variants go through the String ones:
 * String.valueOf on the way out and Integer.valueOf on the way in.
 */
package com.ralvarix.omnichat.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores a map as one URL query string, e.g. {a=1, b=x y} as "a=1&b=x+y"; keys and values are
 * URL-encoded, so '=' and '&' inside them survive.
 */
public final class UrlParamUtils {

    /**
     * Pairs come out in the map's iteration order, which a HashMap doesn't fix. An empty map gives
     * an empty string.
     */
    public static String encodeStringParams(Map<String, String> map) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (out.length() > 0) out.append('&');
            out.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return out.toString();
    }

    public static String encodeIntParams(Map<String, Integer> map) {
        HashMap<String, String> strings = new HashMap<>();
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            // A null Integer becomes the text "null", which decodeIntParams later leaves out.
            strings.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return encodeStringParams(strings);
    }

    /**
     * A pair without '=' gets an empty value.
     */
    public static Map<String, String> decodeStringParams(String params) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(params)) return map;
        // Empty pieces, as from "a=1&&b=2" or a trailing '&', are skipped. When a key repeats, the
        // later pair overwrites the earlier one.
        for (String pair : params.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(decode(pair), "");
            } else {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    /**
     * Pairs whose value is not a whole number are left out.
     */
    public static Map<String, Integer> decodeIntParams(String params) {
        HashMap<String, Integer> map = new HashMap<>();
        for (Map.Entry<String, String> entry : decodeStringParams(params).entrySet()) {
            try {
                // Integer.valueOf accepts a leading sign, so "-5" is kept. "", "1.5" and values
                // past the int range such as "3000000000" throw and are dropped.
                map.put(entry.getKey(), Integer.valueOf(entry.getValue()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
