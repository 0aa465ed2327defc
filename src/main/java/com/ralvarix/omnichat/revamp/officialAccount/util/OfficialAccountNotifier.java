package com.ralvarix.omnichat.revamp.officialAccount.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvarix.omnichat.data.MiPushRegistrationIdData;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.eventbusevent.UpdateTabCountEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

/**
 * The official accounts' row in the chat list (one session of type 800) and the count of their
 * unread messages, kept per user in the app preferences and shown on the contacts tab.
 */
public final class OfficialAccountNotifier {
    private static final String KEY_UNREAD_COUNT = "KEY_OFFICIAL_ACCOUNT_UNREAD_COUNT_";
    public static final int SESSION_TYPE = 800;

    public static int getUnreadCount(Context context) {
        return PrefsUtil.getInt(context, KEY_UNREAD_COUNT + UserApi.getUid(context));
    }

    public static void incrementUnreadCount(Context context) {
        PrefsUtil.putInt(context, KEY_UNREAD_COUNT + UserApi.getUid(context), getUnreadCount(context) + 1);
        notifyUnreadChanged(context);
    }

    public static void clearUnreadCount(Context context) {
        PrefsUtil.putInt(context, KEY_UNREAD_COUNT + UserApi.getUid(context), 0);
        notifyUnreadChanged(context);
    }

    /**
     * A message arrived while its room was not open: one more unread, and the chat list row shows
     * it.
     */
    public static void recordMessage(Context context, Message message) {
        PrefsUtil.putInt(context, KEY_UNREAD_COUNT + UserApi.getUid(context), getUnreadCount(context) + 1);
        broadcastSessionRefresh(context, message);
    }

    /**
     * The message was read at once in its open room.
     */
    public static void notifyMessageSeen(Context context) {
        clearUnreadCount(context);
    }

    /**
     * Tells the tabs and the contact list to show the new count.
     */
    public static void notifyUnreadChanged(Context context) {
        EventBusUtils.postEvent(new UpdateTabCountEvent());
    }

    /**
     * Sends the official accounts' chat list row, showing this newest message, to the chat list.
     */
    public static void broadcastSessionRefresh(Context context, Message message) {
        String text = message.isShowContent() ? message.getDescription() : message.getTitle();
        Session session = SessionTable.createSession("", "", "", SESSION_TYPE, text == null ? "" : text,
                message.getCreatedAtTimestampConvertToMilisSecond(), "", "", 1, getUnreadCount(context), 0);
        Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
        intent.putExtra("session", session);
        context.sendBroadcast(intent);
    }

    public static void broadcastSessionRefreshSimple(Context context, Message message) {
        broadcastSessionRefresh(context, message);
    }

    /**
     * Sends the device's push token to the server once a user is signed in, so official account
     * messages reach this device. Without a user or a token nothing is sent.
     */
    public static void scheduleTokenUpdate(Context context) {
        String token = MiPushRegistrationIdData.getMiPushRegistrationId(context);
        if (TextUtils.isEmpty(UserApi.getUid(context)) || TextUtils.isEmpty(token)) {
            return;
        }
        UserApi.registerPushToken(context, token, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }

            @Override
            public void onException(String logMessage, Exception e, int errorCode) {
            }

            @Override
            public void onMessage(String logMessage) {
            }
        });
    }
}
