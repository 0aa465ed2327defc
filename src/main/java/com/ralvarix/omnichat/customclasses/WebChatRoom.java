/*
 * Describes one web chat room: id, name, url, type, last message, its timestamp and unread count.
 * It converts to and from Gson JSON, one room or an ArrayList at a time, and the snake_case field
 * names become the JSON keys as written.
 */
package com.ralvarix.omnichat.customclasses;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class WebChatRoom {
    private String id;
    private String name;
    private String url;
    private String type;
    private String last_msg;
    private long last_msg_timestamp;
    private int unread_count;

    public WebChatRoom(String id, String name, String url, String type, String last_msg, long last_msg_timestamp, int unread_count) {
        this.id = id;
        this.name = name;

        // url is kept only for types other than "300" and "500"; for those it stays null until
        // setUrl. type must be non-null here. Example: type "300" with url "x" gives getUrl() ==
        // null.
        if (!type.equals("300") && !type.equals("500"))
            this.url = url;

        this.type = type;
        this.last_msg = last_msg;
        this.last_msg_timestamp = last_msg_timestamp;
        this.unread_count = unread_count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }

    public long getLast_msg_timestamp() {
        return last_msg_timestamp;
    }

    public void setLast_msg_timestamp(long last_msg_timestamp) {
        this.last_msg_timestamp = last_msg_timestamp;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    /**
     * A null url is left out of the output, since Gson skips null fields by default.
     */
    public String toJson() {
        Gson gson = new Gson();

        return gson.toJson(this);
    }

    /**
     * Gson fills fields directly without calling the constructor, so the "300"/"500" url rule does
     * not apply to parsed rooms.
     */
    public static WebChatRoom fromJson(String json) {
        Gson gson = new Gson();

        return gson.fromJson(json, WebChatRoom.class);
    }

    /**
     * The TypeToken carries the ArrayList<WebChatRoom> generic type, so Gson treats each element
     * as a WebChatRoom.
     */
    public static String serialiseList(ArrayList<WebChatRoom> webChatRoomArrayList) {
        Gson gson = new Gson();
        return gson.toJson(webChatRoomArrayList, new TypeToken<ArrayList<WebChatRoom>>() {
        }.getType());
    }

    /**
     * The same TypeToken makes the parsed elements WebChatRoom objects rather than generic maps.
     */
    public static ArrayList<WebChatRoom> deserialiseList(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<ArrayList<WebChatRoom>>() {
        }.getType());
    }
}
