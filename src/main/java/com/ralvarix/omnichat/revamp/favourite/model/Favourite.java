/*
 * Parses a JSON response string into a list of favourites, the request state and paging info. The
 * constructor reads "data", "state" and "pageInfo", and any key that is absent or JSON null leaves
 * its field null. Null or empty input leaves all three fields null. On a JSONException, fields
 * already filled stay set, the remaining ones stay null, and the stack trace is printed instead of
 * thrown.
 */
package com.ralvarix.omnichat.revamp.favourite.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.addFriend.model.PageInfo;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Favourite implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<FavouriteItem> childList;//返回数据列表
	public ApiState status;//当前列表操作情况
	public PageInfo page;//分页情况


	public Favourite(String json){
		if(null==json||json.equals("")){
			return;
		}
		try {
			JSONObject jObject = new JSONObject(json);

			if (!jObject.isNull("data")) {
				String strData = jObject.getString("data");
				// Only an array fills childList. "[]" gives an empty list, while an object or
				// string under "data" leaves childList null.
				if(strData.startsWith("[")){
					childList = new ArrayList<FavouriteItem>();
					JSONArray jArray = jObject.getJSONArray("data");
					for (int i = 0; i < jArray.length(); i++) {
						// Each element is passed as its JSON text to the FavouriteItem
						// constructor.
						childList.add(new FavouriteItem(jArray.getString(i)));
					}
				}
			}

			if (!jObject.isNull("state")) {
				status = new ApiState(jObject.getJSONObject("state"));
			}
			if (!jObject.isNull("pageInfo")) {
				page = new PageInfo(jObject.getJSONObject("pageInfo"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
