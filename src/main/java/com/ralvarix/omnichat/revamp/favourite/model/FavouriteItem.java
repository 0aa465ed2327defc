package com.ralvarix.omnichat.revamp.favourite.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One favourite as the server lists it: what was kept (content, a Moving* JSON by typefile), when,
 * and the user it came from (fid, nicknaem as the server spells it, headsmall).
 */
public class FavouriteItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String fid;
	public String nicknaem;
	public String headsmall;
	public String content;
	public int typefile;
	/** Seconds. */
	public long createtime;

	public FavouriteItem(String json) {
		FavouriteItem parsed = new Gson().fromJson(json, FavouriteItem.class);
		if (parsed != null) {
			id = parsed.id;
			fid = parsed.fid;
			nicknaem = parsed.nicknaem;
			headsmall = parsed.headsmall;
			content = parsed.content;
			typefile = parsed.typefile;
			createtime = parsed.createtime;
		}
	}
}
