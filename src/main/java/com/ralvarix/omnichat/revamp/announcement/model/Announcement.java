/*
 * Holds one announcement's id, message, type and creation time, plus an optional nested list of
 * announcements, and can be filled in two ways. The JSONObject constructor reads a raw response's
 * data.announcement object. getAnnouncement instead parses with Gson and then copies values from
 * the data object that BaseApiResult exposes through getData(). The bubbles drawable and the time
 * string are display state that neither parser fills.
 */
package com.ralvarix.omnichat.revamp.announcement.model;

import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.BaseApiResult;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class Announcement extends BaseApiResult {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("created_on")
    private String createdOn;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * Nested announcements read from the "announcements" key; this stays null unless Gson or
     * getAnnouncement fills it.
     */
    @Expose
    @SerializedName("announcements")
    private List<Announcement> announcementLists = null;

    /**
     * Marked transient so Gson neither reads nor writes the drawable.
     */
    public transient Drawable bubbles;
    public String time = "";
    public Announcement() {

    }

    /**
     * Throws JSONException when "data" or "data.announcement" is missing or JSON null. Each of the
     * four fields falls back to an empty string, so the getters never return null after this
     * constructor; for example {"data":{"announcement":{"id":"7"}}} gives id "7" and empty
     * message, type and createdOn.
     */
    public Announcement(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        if (jsonObject.isNull("data")) {
            throw new JSONException("data is empty");
        }

        JSONObject data = jsonObject.getJSONObject("data");

        if (data.isNull("announcement")) {
            throw new JSONException("announcement is empty");
        }

        JSONObject announcements = data.getJSONObject("announcement");

        if (!announcements.isNull("id")) {
            setId(announcements.getString("id"));
        } else {
            setId("");
        }

        if (!announcements.isNull("message")) {
            setMessage(announcements.getString("message"));
        } else {
            setMessage("");
        }

        if (!announcements.isNull("type")) {
            setType(announcements.getString("type"));
        } else {
            setType("");
        }

        if (!announcements.isNull("created_on")) {
            setCreatedOn(announcements.getString("created_on"));
        } else {
            setCreatedOn("");
        }
    }

    public List<Announcement> getAnnouncementLists() {
        return announcementLists;
    }

    public void setAnnouncementLists(List<Announcement> announcementLists) {
        this.announcementLists = announcementLists;
    }

    /**
     * Parses into a new instance and leaves this one untouched. If Gson throws, null is returned.
     * Failures while copying from the data object are only printed, and the object is returned as
     * far as it was parsed. Inside data the key is "createdOn", not "created_on", and type is not
     * copied.
     */
    public Announcement getAnnouncement(String body) {
        Announcement announcement = null;
        try {
            announcement = new Gson().fromJson(body, Announcement.class);

            try {
                if (announcement.getData().has("id")) {
                    announcement.id = announcement.getData().get("id").getAsString();
                }

                if (announcement.getData().has("message")) {
                    announcement.message = announcement.getData().get("message").getAsString();
                }

                if (announcement.getData().has("createdOn")) {
                    announcement.createdOn = announcement.getData().get("createdOn").getAsString();
                }

                if (announcement.getData().has("announcements")) {
                    // The nested array is serialized back to text and parsed again as
                    // Announcement[]; Arrays.asList gives a fixed-size list.
                    announcement.announcementLists = Arrays.asList(new Gson().fromJson(announcement.getData().get("announcements").toString(), Announcement[].class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            return null;
        }

        return announcement;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
