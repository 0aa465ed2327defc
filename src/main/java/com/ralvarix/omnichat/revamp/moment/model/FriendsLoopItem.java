package com.ralvarix.omnichat.revamp.moment.model;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.showMultiImage.model.Picture;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * One moment (a post of the feed) as the server sends it: who posted it, its text, pictures and
 * place, its likes and replies. The feed also holds rows that are no post (the profile header
 * with mLogin, a date row with showDate). Moments are the same when their ids match.
 */
public class FriendsLoopItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public Integer id;
    public String uid;
    public String nickname;
    public String headsmall;
    public String content;
    /** Seconds. */
    public Long createtime;
    public double lat;
    public double lng;
    /** URL-encoded. */
    public String address;
    /** 1 when the user liked it. */
    public int ispraise;
    /** 1 when the user keeps it in favourites. */
    public int favorite;
    public List<Picture> listpic;
    public List<CommentUser> praiselist;
    public List<CommentUser> replylist;
    /** How many likes and comments it has. */
    public int praises;
    public int replys;

    public Login mLogin;
    public String date;
    public boolean showDate;

    public FriendsLoopItem() {
    }

    /** A server reply with the moment under "data". */
    public FriendsLoopItem(String response) throws JSONException {
        JSONObject data = new JSONObject(response).getJSONObject("data");
        FriendsLoopItem parsed = new Gson().fromJson(data.toString(), FriendsLoopItem.class);
        try {
            for (Field field : FriendsLoopItem.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.set(this, field.get(parsed));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FriendsLoopItem && id != null && id.equals(((FriendsLoopItem) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
