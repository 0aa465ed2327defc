/*
 * Turns incoming push broadcasts into system notifications, choosing a path by the "type" extra:
 * chat messages ("normal"), official account messages, payment history entries, and a plain
 * notification for any other type. The title, message and payload extras are read once, with the
 * app name and empty strings used when they are absent, and a missing or empty type drops the
 * broadcast. Chat messages are handled on a new thread because they parse the JSON payload, wait
 * for Glide to load an avatar and read the session table. Each path builds a PendingIntent that
 * opens MainActivity with extras saying which screen to show.
 */
package com.ralvarix.omnichat.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.OfficialAccountHistoryTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.entity.UnReadSessionInfo;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.util.OfficialAccountNotifier;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.BitmapLoader;
import com.ralvarix.omnichat.utils.BitmapUtils;
import com.ralvarix.omnichat.utils.NotificationHelper;
import com.ralvarix.omnichat.utils.PrefsUtil;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String type = "";
        String title = context.getString(R.string.app_name);

        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type");
        }
        // A broadcast without a type raises nothing, even when it carries a title and message.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (intent.getStringExtra("title") != null) {
            title = intent.getStringExtra("title");
        }

        // Missing message and payload become empty strings, so the later split and hashCode calls
        // never see null.
        String message = intent.getStringExtra("message") != null ? intent.getStringExtra("message") : "";

        String payload = intent.getStringExtra("payload") != null ? intent.getStringExtra("payload") : "";

        switch (type) {
            case "normal":
                // The chat path runs on its own thread because Glide's submit().get() blocks until
                // the avatar arrives and the session table is read synchronously; the runnable
                // captures context, message and payload from onReceive.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String badgeMessage = "";
                        if (!TextUtils.isEmpty(message)) {
                            try {
                                // Keeps the piece after the first ": " for private chat
                                // notifications, e.g. "Ana: hello" gives "hello"; with more
                                // separators only the second piece is kept, so "Ana: time: 5"
                                // gives "time", and with none badgeMessage stays empty.
                                String[] msg = message.split(": ");
                                if (msg != null && msg.length >= 2) {
                                    badgeMessage = msg[1];
                                }
                            } catch (Exception ex) {
                                //NOTE : DO NOTHING
                            }
                            String logcat = PushyReceiver.class.getSimpleName();
                        }
                        long time = System.currentTimeMillis();
                        String typefile = "";
                        String typeChat = "";
                        String fromId = "";
                        String fromName = "";
                        String targetId = "";
                        String targetName = "";
                        String url = "";
                        if (!TextUtils.isEmpty(payload)) {
                            try {
                                // Every key read here is required, and "to" is read even for
                                // private chats; a missing key throws and leaves at least one of
                                // typeChat, targetId, targetName or fromName empty, so the check
                                // below returns.
                                JSONObject jsonObject = new JSONObject(payload);
                                typefile = jsonObject.getString("typefile");
                                typeChat = jsonObject.getString("typechat");
                                JSONObject from = jsonObject.getJSONObject("from");
                                JSONObject to = jsonObject.getJSONObject("to");
                                // Chat type 100 is keyed by the sender, so both target and sender
                                // fields come from "from"; other chat types take the conversation
                                // from "to" and the sender from "from".
                                if (typeChat.equals("100")) {
                                    targetName = from.getString("name");
                                    url = from.getString("url");
                                    targetId = from.getString("id");
                                    fromId = from.getString("id");
                                    fromName = from.getString("name");
                                } else {
                                    targetName = to.getString("name");
                                    url = to.getString("url");
                                    targetId = to.getString("id");
                                    fromId = from.getString("id");
                                    fromName = from.getString("name");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // The launcher badge is set to 1 for every chat broadcast that reaches
                        // this point, before any of the checks below can return.
                        ShortcutBadger.applyCount(context, 1);
                        if (!AppUtils.isNumeric(typeChat)) {
                            return;
                        }

                        if (TextUtils.isEmpty(typeChat)
                                || TextUtils.isEmpty(targetId)
                                || TextUtils.isEmpty(targetName)
                                || TextUtils.isEmpty(fromName)) {
                            return;
                        }

                        // File type 14 in chat types 300 or 500 raises no notification.
                        if (typefile.equals("14") && (typeChat.equals("300") || typeChat.equals("500"))) {
                            return;
                        }

                        // Conversation that MainActivity opens: for type 100 the sender's id,
                        // otherwise the target's id, with targetName as nickname.
                        Login data = new Login();
                        data.uid = typeChat.equals("100") ? fromId : targetId;
                        data.nickname = targetName;

                        // A conversation whose id matches the signed-in user's id is dropped; for
                        // type 100 this means the user's own messages raise nothing.
                        if (!TextUtils.isEmpty(data.uid)) {
                            String uid = TextUtils.isEmpty(UserUtils.getUserId(context)) ? "" : UserUtils.getUserId(context);
                            if (data.uid.equals(uid)) {
                                return;
                            }
                        }
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("data", data);
                        intent.putExtra("chatnotify", true);
                        intent.putExtra("type", Integer.valueOf(typeChat));
                        // The payload's hash as request code gives distinct payloads distinct
                        // PendingIntents; FLAG_UPDATE_CURRENT replaces the extras when two
                        // payloads share a hash.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, payload.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Bitmap bitmapAvatar = null;
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                // Any load failure is caught and leaves bitmapAvatar null, so the
                                // bundled icon below is used.
                                bitmapAvatar = Glide.with(context).asBitmap().load(url).submit().get();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The avatar is drawn round; without one, private chats use the app icon
                        // and other chat types the group icon.
                        Bitmap _notifyIcon = bitmapAvatar != null ?
                                BitmapUtils.toRoundedBitmap(bitmapAvatar) :
                                BitmapLoader.decodeResource(context, typeChat.equals("100") ? R.drawable.app_icon : R.drawable.ic_chat_group);
                        DBHelper dbHelper = DBHelper.getInstance(context);
                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        SessionTable sessionTable = new SessionTable(db);
                        UnReadSessionInfo unReadSessionInfo;
                        // Unread totals are read before this message's session is touched, so they
                        // reflect only what is already stored.
                        unReadSessionInfo = sessionTable.queryUnReadSessionInfo();
                        Session session = null;
                        session = sessionTable.queryBySessionId(typeChat.equals("100") ? fromId : targetId);
                        // A stored session with zero unread is raised to one; a session already
                        // above zero keeps its stored count.
                        if (session != null && session.mUnreadCount == 0) {
                            session.mUnreadCount = 1;
                            sessionTable.update(session, Integer.valueOf(typeChat));

                        }
                        context.getResources().getString(R.string.chat_notification_send_one_msg);

                        // Before Android N one summary text is built: unread messages in more than
                        // one session give the app name as title and the text "sessions + contact
                        // string + plural string + messages + tip", e.g. 3 and 7; a single session
                        // with several messages gives the sender, the send-in string and the
                        // count; otherwise the sender and raw message.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            String title = fromName;
                            String content = message;
                            if (unReadSessionInfo.sessionCount > 1) {
                                title = context.getString(R.string.app_name);
                                content = unReadSessionInfo.sessionCount
                                        + context.getString(R.string.chat_notification_contact_count)
                                        + context.getString(R.string.chat_notification_send_in_plural)
                                        + unReadSessionInfo.msgCount
                                        + context.getString(R.string.chat_notification_msg_count_tip);
                            } else if (unReadSessionInfo.msgCount > 1) {
                                content = fromName
                                        + context.getString(R.string.chat_notification_send_in)
                                        + unReadSessionInfo.msgCount
                                        + context.getString(R.string.chat_notification_msg_count_tip);
                            }

                            String uid = UserUtils.getUserId(context);
                            // A notification needs both a sender id and a stored user id, and the
                            // sender must not be the signed-in user.
                            if (!TextUtils.isEmpty(fromId) && !TextUtils.isEmpty(uid)) {
                                if (!fromId.equals(uid)) {
                                    int notifyId = NotificationHelper.defaultNotificationId;
                                    // File types 10 and 11 use the ringtone id, everything else
                                    // the default id, so on these versions all other chats share
                                    // one notification id.
                                    if (!TextUtils.isEmpty(typefile) && (typefile.equals("10")
                                            || typefile.equals("11"))) {
                                        notifyId = NotificationHelper.ringtoneNotificationId;
                                    }
                                    NotificationHelper.showNotificationWithExtras(context, notifyId, title, content, null, typeChat, _notifyIcon, time, pendingIntent);
                                }
                            }
                            return;
                        }
                        // From Android N on, a message whose conversation is not yet in the
                        // session table raises no notification.
                        if (session == null) {
                            return;
                        }
                        String title = targetName;
                        String messagesFormat = context.getString(R.string.messages_param, session.mUnreadCount + "");
                        // With an unread count of 1 or less, the last character of the formatted
                        // count string is cut off.
                        if (session.mUnreadCount <= 1) {
                            messagesFormat = messagesFormat.substring(0, messagesFormat.length() - 1);
                        }
                        // Private chats show only the text after the sender prefix
                        String content = session.type == 100 ?
                                badgeMessage : message;
                        String uid = UserUtils.getUserId(context);

                        if (!TextUtils.isEmpty(fromId) && !TextUtils.isEmpty(uid)) {
                            if (!fromId.equals(uid)) {
                                int notifyId;
                                if (!TextUtils.isEmpty(typefile) && (typefile.equals("10")
                                        || typefile.equals("11"))) {
                                    notifyId = NotificationHelper.ringtoneNotificationId;
                                } else {
                                    // Each conversation gets its own notification id; a targetId
                                    // that is no int takes the shared default id instead.
                                    try {
                                        notifyId = Integer.valueOf(targetId);
                                    } catch (NumberFormatException e) {
                                        notifyId = NotificationHelper.defaultNotificationId;
                                    }
                                }
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    NotificationHelper.showNotification(context, notifyId, title, content, _notifyIcon, time, pendingIntent);
                                } else {
                                    // Beside the title and content, the unread count text and chat
                                    // type are handed to the helper along with the icon, time and
                                    // intent.
                                    NotificationHelper.showNotificationWithExtras(context, notifyId, title, content, messagesFormat, typeChat, _notifyIcon, time, pendingIntent);
                                }
                            }
                        }
                    }
                });
                thread.start();
                break;

            // An official account payload is parsed by Gson into a Message, stored in the history
            // for the signed-in user and that account, and the account's list entry is refreshed
            // before open screens are told.
            case "official_account":
                if (!TextUtils.isEmpty(payload)) {
                    try {
                        long time = System.currentTimeMillis();
                        Gson gson = new Gson();
                        Message officialAccountMessage = gson.fromJson(payload, Message.class);
                        OfficialAccountHistoryTable officialAccountHistoryTable = new OfficialAccountHistoryTable(context, true);
                        officialAccountHistoryTable
                                .insertOrUpdate(officialAccountMessage,
                                        UserApi.getUid(context),
                                        officialAccountMessage.getOfficialAccountId());
                        new OfficialAccountHistoryTable(context, true).insertOrUpdateListOfficialAccount(context,
                                officialAccountMessage.getOfficialAccountId());
                        // Screens listening for this action receive the parsed message and refresh
                        // right away, whether or not a notification follows.
                        Intent officialMessageIntent = new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_OFFICIAL_MESSAGE");
                        officialMessageIntent.putExtra("officialAccountMessage",
                                officialAccountMessage);
                        context.sendBroadcast(officialMessageIntent);
                        // A notification is raised only when the account shown in the chat room is
                        // another one; when it is this account the message counts as seen instead.
                        if (OfficialAccountChatRoomActivity.currentAccountId != officialAccountMessage.getOfficialAccountId()) {
                            Intent notifyIntent = new Intent(context, MainActivity.class);
                            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            notifyIntent.putExtra("chatOfficialAccountNotify", true);
                            notifyIntent.putExtra("officialAccountMessage", officialAccountMessage);
                            PendingIntent pendingIntent = PendingIntent.getActivity(
                                    context, payload.hashCode(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            // Official account notifications share messageNotificationId and the
                            // app logo, using the title and message from the broadcast, not from
                            // the parsed Message.
                            Bitmap notifyIcon = BitmapLoader.decodeResource(context, R.drawable.app_logo);
                            NotificationHelper
                                    .showNotification(context, NotificationHelper.messageNotificationId,
                                            title, message, notifyIcon, time, pendingIntent);

                            OfficialAccountNotifier.recordMessage(context, officialAccountMessage);
                            // The key holds the class name and the signed-in user's id, so the
                            // unread flag of 1 is stored per user.
                            String key = PushyReceiver.class.getSimpleName() +
                                    "_" + UserApi.getUid(context) +
                                    "_OfficialAccount";
                            PrefsUtil.putInt(context, key, 1);
                            OfficialAccountNotifier.notifyUnreadChanged(context);
                            return;
                        }
                        OfficialAccountNotifier.notifyMessageSeen(context);
                    } catch (Exception ex) {
                        // Any parse or database failure ends this path with no notification;
                        // fillInStackTrace neither logs nor rethrows.
                        ex.fillInStackTrace();
                    }
                }
                break;

            case "payment_history":
                if (!TextUtils.isEmpty(payload)) {
                    try {
                        // A payload without a currency key throws and raises nothing; an empty
                        // currency only leaves out the INTENT_CURRENCY extra.
                        JSONObject jsonObject = new JSONObject(payload);
                        String currency = jsonObject.getString("currency");
                        Intent notifyIntent = new Intent(context, MainActivity.class);
                        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        notifyIntent.putExtra("paymentHistoryNotify", true);
                        if (!TextUtils.isEmpty(currency)) {
                            notifyIntent.putExtra("INTENT_CURRENCY", currency);
                        }
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                context, payload.hashCode(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Bitmap notifyIcon = BitmapLoader.decodeResource(context, R.drawable.app_logo);
                        // Payment notifications use the call notification id and the broadcast's
                        // title and message, with the current time.
                        NotificationHelper
                                .showNotification(context, NotificationHelper.callNotificationId,
                                        title, message, notifyIcon, System.currentTimeMillis(), pendingIntent);
                        return;
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                }
                break;

            // Any other type opens MainActivity with no extras; the request code is the message's
            // hash, which is 0 for an empty message.
            default:
                try {
                    Intent notifyIntent = new Intent(context, MainActivity.class);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            context, message.hashCode(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Bitmap notifyIcon = BitmapLoader.decodeResource(context, R.drawable.app_logo);
                    NotificationHelper
                            .showNotification(context, NotificationHelper.defaultNotificationId,
                                    title, message, notifyIcon, System.currentTimeMillis(), pendingIntent);
                    return;
                } catch (Exception ex) {
                }
                break;
        }
    }
}
