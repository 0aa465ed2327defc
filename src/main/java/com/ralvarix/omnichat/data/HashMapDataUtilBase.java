/*
 * Keeps a string-to-string map in one internal file named by the storage key. Each operation reads
 * the whole file and decodes it with UrlParamUtils into a fresh HashMap. It then changes that map
 * and writes the full re-encoded map back through saveHashMap. No map is held in memory between
 * calls, so each call works on what the file holds at that moment. Lookups and removals by value
 * compare case-insensitively.
 */
package com.ralvarix.omnichat.data;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.utils.InternalFileUtils;
import com.ralvarix.omnichat.utils.UrlParamUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HashMapDataUtilBase
{
    /**
     * Name of the internal file holding the encoded map; instances built with the same key read
     * and write the same file.
     */
    private String mStorageKey;

    public HashMapDataUtilBase(String key)
    {
        mStorageKey = key;
    }

    public HashMap<String, String> getHashMap(Context context)
    {
        String hashMapJsonMap = InternalFileUtils.readFileAsString(context, mStorageKey);

        // A null or empty file content yields a new empty map, so callers get a mutable map they
        // can change and pass to saveHashMap.
        if (!TextUtils.isEmpty(hashMapJsonMap)) {
            return new HashMap<>(UrlParamUtils.decodeStringParams(hashMapJsonMap));
        } else {
            return new HashMap<>();
        }
    }

    public void insertPair(Context context, String key, String value)
    {
        HashMap<String, String> hashMap = getHashMap(context);
        hashMap.put(key, value);
        saveHashMap(context, hashMap);
    }

    public void removePairByKey(Context context, String key)
    {
        HashMap<String, String> hashMap = getHashMap(context);
        // The file is rewritten only when the key was present, so removing an absent key leaves
        // storage untouched.
        if (hashMap.containsKey(key)) {
            hashMap.remove(key);
            saveHashMap(context, hashMap);
        }
    }

    public void removePairByValue(Context context, String value)
    {
        HashMap<String, String> hashMap = getHashMap(context);
        Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator();
        boolean changed = false;

        while (iterator.hasNext()) {
            // Every entry whose value matches ignoring case is removed, not just the first,
            // through the iterator so the map is not changed under a running loop.
            if (iterator.next().getValue().equalsIgnoreCase(value)) {
                iterator.remove();
                changed = true;
            }
        }

        // The file is written only if at least one entry was removed.
        if (changed) {
            saveHashMap(context, hashMap);
        }
    }

    public String getValueByKey(Context context, String key)
    {
        return getHashMap(context).get(key);
    }

    public String getKeyByValue(Context context, String value)
    {
        HashMap<String, String> hashMap = getHashMap(context);

        // HashMap iteration order is unspecified, so if several keys hold values equal ignoring
        // case, which key comes back is not fixed; null is returned when none matches.
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(value)) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Replaces the entire file contents with the encoded map, so whatever the passed map lacks is
     * gone from storage.
     */
    public void saveHashMap(Context context, HashMap<String, String> hashMap)
    {
        String hashMapJsonMap = UrlParamUtils.encodeStringParams(hashMap);
        InternalFileUtils.writeStringToFile(context, mStorageKey, hashMapJsonMap);
    }
}
