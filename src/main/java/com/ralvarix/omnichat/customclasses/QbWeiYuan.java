/*
 * Joins two user ids, qbId and weiYuanId, with thumbnails, username and phone, and round-trips
 * through Gson JSON via toString and fromString. The thumbnail getters substitute a fixed default
 * avatar address when the stored value is null or empty, so they never return an empty value. The
 * setters store whatever they are given.
 */
package com.ralvarix.omnichat.customclasses;

import android.text.TextUtils;

import com.google.gson.Gson;

public class QbWeiYuan {
    private String qbId;
    private String weiYuanId;
    private String thumbnailLarge;
    private String thumbnailSmall;
    private String username;
    private String phone;

    public QbWeiYuan(String qbId, String weiYuanId, String thumbnailLarge, String thumbnailSmall, String username, String phone) {
        this.qbId = qbId;
        this.weiYuanId = weiYuanId;
        this.thumbnailLarge = thumbnailLarge;
        this.thumbnailSmall = thumbnailSmall;
        this.username = username;
        this.phone = phone;
    }

    public String getQbId() {
        return qbId;
    }

    public void setQbId(String qbId) {
        this.qbId = qbId;
    }

    public String getWeiYuanId() {
        return weiYuanId;
    }

    public void setWeiYuanId(String weiYuanId) {
        this.weiYuanId = weiYuanId;
    }

    /**
     * A null or "" stored thumbnail yields the default image. toString serializes the stored
     * field, not this getter, so the default never appears in the JSON.
     */
    public String getThumbnailLarge() {
        if(!TextUtils.isEmpty(thumbnailLarge)) {
            return thumbnailLarge;
        } else {
            return "https://media.victoriaadvocate.com/vicad/static/img/avatars/default-avatar.png";
        }
    }

    public void setThumbnailLarge(String thumbnailLarge) {
        this.thumbnailLarge = thumbnailLarge;
    }

    public String getThumbnailSmall() {
        if(!TextUtils.isEmpty(thumbnailSmall)) {
            return thumbnailSmall;
        } else {
            return "https://media.victoriaadvocate.com/vicad/static/img/avatars/default-avatar.png";
        }
    }

    public void setThumbnailSmall(String thumbnailSmall) {
        this.thumbnailSmall = thumbnailSmall;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Because toString returns JSON, any logging or string concatenation of this object emits all
     * its fields, phone included.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * A null or empty input returns null; malformed JSON makes Gson throw instead of returning.
     */
    public static QbWeiYuan fromString(String qbWeiYuanString) {
        if(!TextUtils.isEmpty(qbWeiYuanString)) {
            Gson gson = new Gson();
            return gson.fromJson(qbWeiYuanString, QbWeiYuan.class);
        }

        return null;
    }
}
