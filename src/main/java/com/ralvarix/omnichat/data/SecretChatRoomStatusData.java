/*
 * Stores a boolean flag per chat room in preferences. The key includes the current user's id, so
 * each account on the device keeps its own state for the same room.
 */
package com.ralvarix.omnichat.data;

import android.content.Context;

import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

public class SecretChatRoomStatusData
{
    private static final String ROOM_SECRET_CHAT_STATE_KEY_SUFFIX = "_room_secret_chat_state";

    public static boolean isRoomInSecretChatState(Context context, String roomJid)
    {
        return PrefsUtil.getBoolean(context, getRoomSecretChatStateKey(context, roomJid));
    }

    public static void setRoomSecretChatState(Context context, String roomJid, boolean inSecretChatState)
    {
        PrefsUtil.putBoolean(context, getRoomSecretChatStateKey(context, roomJid), inSecretChatState);
    }

    private static String getRoomSecretChatStateKey(Context context, String roomJid)
    {
        // The key is user id, underscore, room JID, then the suffix; for example, user "42" and
        // room "r1" give "42_r1_room_secret_chat_state".
        return UserUtils.getUserId(context) + "_" + roomJid + ROOM_SECRET_CHAT_STATE_KEY_SUFFIX;
    }
}
