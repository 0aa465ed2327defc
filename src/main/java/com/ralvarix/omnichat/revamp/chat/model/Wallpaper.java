package com.ralvarix.omnichat.revamp.chat.model;

/** A chat's own background picture, kept per user and room as JSON in the preferences. */
public class Wallpaper {
    private String userId;
    private String roomId;
    private String filepath;

    public Wallpaper(String userId, String roomId, String filepath) {
        this.userId = userId;
        this.roomId = roomId;
        this.filepath = filepath;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getFilepath() {
        return filepath;
    }
}
