// Stand-in for the QuickBlox SDK's com.quickblox.chat.JidHelper (SDK not served): the chat addresses of QuickBlox
// users and rooms. A user is "<userId>-<appId>@<chat host>", a room occupant "<appId>_<dialogId>@muc.<chat host>/<userId>".
package com.quickblox.chat;

import com.quickblox.auth.session.EndpointSettings;
import com.quickblox.auth.session.QBSettings;

public final class JidHelper {
    public static final JidHelper INSTANCE = new JidHelper();

    private JidHelper() {
    }

    public String getJid(int userId) {
        return userId + "-" + QBSettings.getInstance().getApplicationId() + "@" + EndpointSettings.getInstance().getChatEndpoint();
    }

    /**
     * The user id of a user address, or 0 when the address holds none.
     */
    public static int getUserIdFromJid(String jid) {
        Integer userId = parseUserIdFromJid(jid);
        return userId == null ? 0 : userId;
    }

    public static Integer parseUserIdFromJid(String jid) {
        if (jid == null || !jid.contains("-")) {
            return null;
        }
        try {
            return Integer.valueOf(jid.substring(0, jid.indexOf('-')));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Integer parseUserIdFromRoomJid(String jid) {
        if (jid == null || !jid.contains("/")) {
            return null;
        }
        try {
            return Integer.valueOf(jid.substring(jid.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean isGroupJid(String jid) {
        return jid != null && jid.contains("@muc.");
    }

    public boolean isUserJid(String jid) {
        return jid != null && !isGroupJid(jid) && parseUserIdFromJid(jid) != null;
    }

    /**
     * The chat server itself, whose address has no local part.
     */
    public boolean isServiceJid(String jid) {
        return jid != null && !jid.contains("@");
    }
}
