/*
 * Holds a text body and a typefile tag, and converts them to and from JSON. getInfo(String) maps
 * fields by name through Gson. getInfoByJsonObject reads the two keys by hand.
 * getInfo(MovingContent) serializes back with Gson. Both parsers print the stack trace and return
 * null on failure.
 */
package com.ralvarix.omnichat.revamp.favourite.model;

import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class MovingContent implements Serializable {
	private static final long serialVersionUID = 1L;
	public String content;//文字内容
	public String typefile;

	public MovingContent(String content, String typefile) {
		this.content = content;
		this.typefile = typefile;
	}

	public MovingContent() {
	}


	/**
	 * Catches every Exception, so malformed JSON yields null rather than throwing.
	 */
	public static MovingContent getInfo(String json) {
		try {
			Gson gson = new Gson();
			return gson.fromJson(json, MovingContent.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static MovingContent getInfoByJsonObject(String json) {
		try {
			JSONObject jObject = new JSONObject(json);
			MovingContent movingContent = new MovingContent();
			// A missing or JSON-null key leaves its field null, so {"content":"hi"} gives typefile
			// null.
			if (!jObject.isNull("content")) {
				movingContent.content = jObject.getString("content");
			}
			if (!jObject.isNull("typefile")) {
				movingContent.typefile = jObject.getString("typefile");
			}
			return movingContent;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * With Gson's default settings null fields are omitted, so an object holding only content
	 * serializes as {"content":"..."}.
	 */
	public static String getInfo(MovingContent content) {
		Gson gson = new Gson();
		return gson.toJson(content);
	}


}
