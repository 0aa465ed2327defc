/*
 * Holds a voice recording's play time, URL and file type, all as strings, and converts them to and
 * from JSON through Gson. getInfo(String) prints the stack trace and returns null on malformed
 * input.
 */
package com.ralvarix.omnichat.revamp.favourite.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class MovingVoice implements Serializable {
	private static final long serialVersionUID = 1L;
	public String time;//播放时间
	public String url;//录音url
	public String typefile;//文件类型

	public MovingVoice(String time, String url, String typefile) {
		this.time = time;
		this.url = url;
		this.typefile = typefile;
	}

	public MovingVoice() {
	}


	public static MovingVoice getInfo(String json) {
		try {
			Gson gson = new Gson();
			return gson.fromJson(json, MovingVoice.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Null fields are left out of the output by Gson's default settings.
	 */
	public static String getInfo(MovingVoice content) {
		Gson gson = new Gson();
		return gson.toJson(content);
	}


}
