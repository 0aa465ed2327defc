/*
 * Collects request parameters as strings, keeping insertion order in a key list beside a
 * key-to-value map. Every add converts its value with String.valueOf, so a null String becomes the
 * text "null". Adding the same key twice lists it twice in the keys but keeps only the last value
 * in the map, and size counts both entries.
 */
package com.ralvarix.omnichat.revamp.apiBase.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Parameter {

	private HashMap<String, String> mValues = new HashMap<String, String>();

	private List<String> mKeys = new ArrayList<String>();

	public void add(String key, String value) {

		mKeys.add(key);

		mValues.put(key, String.valueOf(value));

	}

	public void add(String key, int value) {

		mKeys.add(key);

		mValues.put(key, String.valueOf(value));

	}

	public void add(String key, long value) {

		mKeys.add(key);

		mValues.put(key, String.valueOf(value));

	}

	public void add(String key, boolean value) {

		mKeys.add(key);

		mValues.put(key, String.valueOf(value));

	}

	public void add(String key, double value) {

		mKeys.add(key);

		mValues.put(key, String.valueOf(value));

	}

	public String getKey(int index) {

		return mKeys.get(index);

	}

	public String getValue(String key) {

		return mValues.get(key);

	}

	public int size() {

		return mKeys.size();

	}

	public void clear() {

		mKeys.clear();

		mValues.clear();

	}

	/**
	 * Returns the live map and list fields, so changes through them affect this object.
	 */
	public HashMap<String, String> getValues() {

		return mValues;

	}

	public List<String> getKeys() {

		return mKeys;

	}

}
