/*
 * Holds request form parameters as an ordered list of keys backed by a Bundle of string values, so
 * they can be walked by index with size, getKey and getValue.
 */
package com.ralvarix.omnichat.customutils;

import android.os.Bundle;

import com.ralvarix.omnichat.revamp.moment.model.MorePicture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RequestParams {
    Bundle values = new Bundle();
    List<String> keys = new ArrayList<String>();
    HashMap<String, List<MorePicture>> pictureMap = new HashMap<String, List<MorePicture>>();

    /**
     * Putting an existing key replaces its value but keeps its first position, so keys never holds
     * duplicates.
     */
    public final void put(String key, String value) {
        if (keys.contains(key)) {
            values.putString(key, value);
        } else {
            keys.add(key);
            values.putString(key, value);
        }
    }

    public final String getKey(int i) {
        if (i >= 0 && i < keys.size()) {
            return keys.get(i);
        } else {
            return "";
        }
    }

    /**
     * Unlike getKey, this method does not guard the index; ArrayList.get throws
     * IndexOutOfBoundsException when it is out of range.
     */
    public final String getValue(int i) {
        String key = keys.get(i);
        return values.getString(key);
    }

    public final int size() {
        return keys.size();
    }

}
