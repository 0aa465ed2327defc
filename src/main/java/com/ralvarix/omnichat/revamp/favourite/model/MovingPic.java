package com.ralvarix.omnichat.revamp.favourite.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A kept or sent picture (typefile 2), GIF (12) or video (13): its large and small URLs and its
 * size, kept as JSON.
 */
public class MovingPic implements Serializable {
	private static final long serialVersionUID = 1L;
	public String urllarge;
	public String urlsmall;
	public String width;
	public String height;
	public String typefile;

	public MovingPic(String urllarge, String urlsmall, String typefile) {
		this.urllarge = urllarge;
		this.urlsmall = urlsmall;
		this.typefile = typefile;
	}

	public MovingPic(String urllarge, String urlsmall, String width, String height, String typefile) {
		this(urllarge, urlsmall, typefile);
		this.width = width;
		this.height = height;
	}

	/** Reads the JSON; a null or unparsable one leaves every field null. */
	public MovingPic(String json) {
		MovingPic parsed = getInfo(json);
		if (parsed != null) {
			urllarge = parsed.urllarge;
			urlsmall = parsed.urlsmall;
			width = parsed.width;
			height = parsed.height;
			typefile = parsed.typefile;
		}
	}

	/** Null when the json does not parse. */
	public static MovingPic getInfo(String json) {
		try {
			return new Gson().fromJson(json, MovingPic.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getInfo(MovingPic content) {
		return new Gson().toJson(content);
	}
}
