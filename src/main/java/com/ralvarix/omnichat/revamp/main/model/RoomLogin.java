package com.ralvarix.omnichat.revamp.main.model;

/**
 * Whether a user is still in a group: kept as JSON under the room's key, so a chat opened later
 * knows the user left or was removed.
 */
public class RoomLogin {

    private String loginUid;
    private String roomId;
    private boolean roomExists;

    public RoomLogin(String loginUid, String roomId, boolean roomExists) {
        this.loginUid = loginUid;
        this.roomId = roomId;
        this.roomExists = roomExists;
    }

    public String getLoginUid() {
        return loginUid;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isRoomExists() {
        return roomExists;
    }
}
