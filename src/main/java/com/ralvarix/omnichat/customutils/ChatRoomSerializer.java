/*
 * Reads every chat session from the local database and turns each into a WebChatRoom carrying its
 * from id, name, heading, type as text, last message text, last message time and unread count,
 * then serializes the whole list into one string. When the query yields null or no rows, the
 * serialized form of an empty list is returned, so callers get the same kind of result either way.
 */
package com.ralvarix.omnichat.customutils;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralvarix.omnichat.customclasses.WebChatRoom;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.main.model.Session;

import java.util.ArrayList;
import java.util.List;

public final class ChatRoomSerializer {
    public static String serializeChatRooms(Activity activity) {
        SQLiteDatabase db = DBHelper.getInstance(activity).getReadableDatabase();

        List<Session> rooms = new SessionTable(db).query();

        if (rooms != null && rooms.size() > 0) {
            ArrayList<WebChatRoom> roomArray = new ArrayList<WebChatRoom>();
            for (int i = 0; i < rooms.size(); i++) {
                // Sessions with no message info, or with empty content, get an empty string as
                // their preview text.
                String content = "";
                if (rooms.get(i).mMessageInfo != null && !TextUtils.isEmpty(rooms.get(i).mMessageInfo.getContent())) {
                    content = rooms.get(i).mMessageInfo.getContent();
                }
                WebChatRoom room = new WebChatRoom(rooms.get(i).getFromId(), rooms.get(i).name,
                        rooms.get(i).heading, String.valueOf(rooms.get(i).type), content,
                        rooms.get(i).lastMessageTime, rooms.get(i).mUnreadCount);

                roomArray.add(room);
            }
            String sData = WebChatRoom.serialiseList(roomArray);
            return sData;
        }
        ArrayList<WebChatRoom> roomArray = new ArrayList<>();
        String sData = WebChatRoom.serialiseList(roomArray);
        return sData;
    }
}
