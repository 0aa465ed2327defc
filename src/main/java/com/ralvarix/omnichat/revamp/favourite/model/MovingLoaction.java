/*
 * Converts a kept location to and from JSON with Gson. getInfo(String) parses a location and
 * getInfo(MovingLoaction) serialises one.
 */
package com.ralvarix.omnichat.revamp.favourite.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A kept location message: coordinates and the (URL-encoded) address.
 */
public class MovingLoaction implements Serializable {
	private static final long serialVersionUID = 1L;
	public String lat;
	public String lng;
	public String address;
	public String typefile;

	public MovingLoaction(String lat, String lng, String address, String typefile) {
		this.lat = lat;
		this.lng = lng;
		this.address = address;
		this.typefile = typefile;
	}

	/** Null when the json does not parse. */
	public static MovingLoaction getInfo(String json) {
		// Any parse failure is printed and turned into null, so callers check for null instead of
		// catching.
		try {
			return new Gson().fromJson(json, MovingLoaction.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getInfo(MovingLoaction content) {
		// Gson leaves out null fields by default, so an unset address is missing from the JSON.
		return new Gson().toJson(content);
	}
}
