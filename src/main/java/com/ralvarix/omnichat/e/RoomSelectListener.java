/*
 * Callback that passes the chosen Room along with an accompanying message string.
 */
package com.ralvarix.omnichat.e;

import com.ralvarix.omnichat.revamp.groupList.model.Room;

public interface RoomSelectListener {
    void onRoomSelected(Room room, String message);
}
