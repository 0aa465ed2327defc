/*
 * Appends the app's fixed conversation rows to the session list loaded from the database, then
 * publishes the result. It runs on a worker thread started by SessionLoader and reads resource
 * switches, the saved login and stored preferences through the loader's context. In order it may
 * add a broadcast row (type 900) and an official-account row (800), both only when the
 * broadcast-official switch is on, then an announcement row (700) and a payment-assistant row
 * (1000). Finally the list is stored in MyApplication.sessions and ACTION_SESSION_FINISH_LOADED is
 * broadcast.
 */
package com.ralvarix.omnichat.utils;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.OfficialAccountTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.announcement.model.Announcement;
import com.ralvarix.omnichat.revamp.broadcast.model.BroadcastMessage;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.storage.PaymentAssistantStorage;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class SessionListBuilder implements Runnable {
    /**
     * The list from SessionLoader; rows are appended in place, and this same object becomes
     * MyApplication.sessions.
     */
    final List sessionList;
    /**
     * Supplies the context for resources, preferences, the database read and the final broadcast.
     */
    final SessionLoader loader;

    SessionListBuilder(SessionLoader loader, List sessionList) {
        this.loader = loader;
        this.sessionList = sessionList;
    }

    @Override
    public final void run() {
        boolean showBroadcastOfficial = loader.context.getResources().getBoolean(R.bool.is_broadcast_official_on_history);
        boolean showAnnouncement = loader.context.getResources().getBoolean(R.bool.is_announcement_enable);
        boolean showOfficialAccount = loader.context.getResources().getBoolean(R.bool.is_official_account_enable);
        boolean showBroadcast = loader.context.getResources().getBoolean(R.bool.is_broadcast_enable);
        Login login = UserApi.loadLogin(loader.context);
        // Needs a saved login with at least one cashier merchant and the resource switch on; a
        // login with an empty cashier_merchants list hides the row even when the switch is true.
        boolean showPaymentAssistant = !(login == null || login.cashier_merchants == null || login.cashier_merchants.size() == 0) && loader.context.getResources().getBoolean(R.bool.is_payment_assistant_enable);
        // The broadcast and official-account rows need this outer switch as well as their own, so
        // turning it off hides both.
        if (showBroadcastOfficial) {
            if (showBroadcast && login != null) {
                // Sets the loaded Login's uid to "-1", which then becomes the row's
                // lastMessageFromId; each later block does the same.
                login.uid = "-1";
                Session session = SessionTable.createEmptySessionForBroadcast();
                // The stored broadcast is keyed per user; uid 42 gives "900_42_broadcast".
                String key = "900_" + UserApi.getUid(loader.context) + "_broadcast";
                String broadcastStr = PrefsUtil.getString(loader.context, key);
                // The row gets an empty preview stamped with the current time, which a stored
                // broadcast replaces. If parsing fails or content is missing, the empty preview
                // stays; setFromId("-12") is skipped, but the row is still added.
                session.type = 900;
                session.lastMessage = "";
                session.lastMessageFromId = login.uid;
                session.lastMessageTypeFile = 1;
                session.lastMessageTime = System.currentTimeMillis();
                if (!TextUtils.isEmpty(broadcastStr)) {
                    try {
                        BroadcastMessage broadcastMessage = new Gson().fromJson(broadcastStr, BroadcastMessage.class);
                        session.lastMessage = broadcastMessage.getContent().content;
                        session.lastMessageFromId = login.uid;
                        session.lastMessageTypeFile = broadcastMessage.getContent().typefile;
                        session.lastMessageTime = broadcastMessage.getContent().time;
                        session.lastMessageUidTags = broadcastMessage.getContent().uidtags;
                        session.setFromId("-12");
                    } catch (Exception e) {
                        Log.w("SessionListBuilder", "Unable to read stored broadcast", e);
                    }
                }
                sessionList.add(session);
            }
            if (showOfficialAccount && login != null) {
                login.uid = "-1";
                Session session = SessionTable.createEmptySessionForOfficialAccount();
                OfficialAccount account = new OfficialAccountTable(loader.context, false).getLastestData();
                String accountKey = "MiPushMessageReceiver_" + UserApi.getUid(loader.context) + "_OfficialAccount";
                int accountUnreadCount = PrefsUtil.getInt(loader.context, accountKey);
                if (account != null) {
                    session.lastMessageTime = account.getLastMessageTimeStamp();
                    session.type = 800;
                    // The preview is "title:message", so title "News" and message "Hi" give
                    // "News:Hi"; an empty message leaves the preview empty even when there is a
                    // title.
                    session.lastMessage = TextUtils.isEmpty(account.getLastMessage()) ? ""
                            : (account.getTitle() + ":" + account.getLastMessage());
                    session.lastMessageFromId = login.uid;
                    session.lastMessageTypeFile = 1;
                } else {
                    session.type = 800;
                    session.lastMessage = "";
                    session.lastMessageFromId = login.uid;
                    session.lastMessageTypeFile = 1;
                }
                // Set in both branches from the preference read above.
                session.mUnreadCount = accountUnreadCount;
                sessionList.add(session);
            }
        }
        // Add for announcement
        // the same as account.
        if (showAnnouncement) {
            String accountKey = "700_" + UserApi.getUid(loader.context);
            String announcementsStr = PrefsUtil.getString(loader.context, accountKey);
            String keyCount = "700_" + UserApi.getUid(loader.context)
                    + "_announcement_unread_count";
            int announUnreadCount = PrefsUtil.getInt(loader.context, keyCount);
            // Starts empty so that a missing stored string leads to the empty-preview branch.
            List<Announcement> list1 = new ArrayList();
            Session session = SessionTable.createEmptySessionForAnnouncement();
            // With no saved login, no announcement row is added, though the preferences above were
            // already read.
            if (login != null) {
                login.uid = "-1";
                if (!TextUtils.isEmpty(announcementsStr)) {
                    // Expects a JSON array; this parse is outside any try, so invalid JSON throws
                    // out of run, and the list is then neither published nor broadcast.
                    list1 = Arrays.asList(new Gson().fromJson(announcementsStr, Announcement[].class));
                }
                if (list1.size() > 0) {
                    // The first array element supplies the row's time and preview.
                    session.lastMessageTime = AppDateUtils.parseDateTimeToMillis(list1.get(0).getCreatedOn());
                    session.type = 700;
                    session.lastMessage = list1.get(0).getMessage();
                    session.lastMessageFromId = login.uid;
                    session.lastMessageTypeFile = 1;
                } else {
                    session.type = 700;
                    session.lastMessage = "";
                    session.lastMessageFromId = login.uid;
                    session.lastMessageTypeFile = 1;
                }

                String isAnnouncementTopKey = "KEY_ANNOUNMENT_IS_TOP_" + UserApi.getUid(loader.context);
                boolean isAnnouncementTop = PrefsUtil.getBoolean(loader.context, isAnnouncementTopKey);
                // The per-user pin preference is a boolean stored as 1 or 0.
                session.isTop = isAnnouncementTop ? 1 : 0;
                session.mUnreadCount = announUnreadCount;
                sessionList.add(session);
            }
        }
        // Add for payment assistant
        if (showPaymentAssistant) {
            Session session = SessionTable.createEmptySessionForPaymentAssistant();
            if (login != null) {
                login.uid = "-1";

                MerchantTransactionHistory transactionHistory = PaymentAssistantStorage.loadLastHistory(loader.context);
                if (null != transactionHistory) {
                    // updatedAt goes through "yyyy-MM-dd HH:mm:ss" and back, so whole seconds remain.
                    session.lastMessageTime = AppDateUtils.parseDateTimeToMillis(LocalizedDateUtils
                            .formatMillis(transactionHistory.getUpdatedAt(), "yyyy-MM-dd HH:mm:ss"));
                    session.type = 1000;
                    // An empty sender falls back to the payment_from_empty string.
                    session.lastMessage = TextUtils.isEmpty(transactionHistory.getFrom())
                            ? loader.context.getString(R.string.payment_from_empty) : transactionHistory.getFrom();
                    session.lastMessageFromId = login.uid;
                    session.lastMessageTypeFile = 1;
                } else {
                    session.type = 1000;
                    session.lastMessage = "";
                    session.lastMessageFromId = login.uid;
                    session.lastMessageTypeFile = 1;
                }
                String isPaymentAssistantTopKey = "KEY_PAYMENT_ASSISTANT_IS_TOP_" + UserApi.getUid(loader.context);
                boolean isPaymentAssistantIsTop = PrefsUtil.getBoolean(loader.context, isPaymentAssistantTopKey);
                session.isTop = isPaymentAssistantIsTop ? 1 : 0;
                // Unlike the official-account and announcement rows, this row gets no unread
                // count.
                sessionList.add(session);
            }
        }

        // The field is set before the broadcast goes out, so a receiver reacting to it reads the
        // finished list.
        MyApplication.getInstance().sessions = sessionList;
        Intent intent = new Intent();
        intent.setAction("com.ralvarix.omnichat.intent.action.ACTION_SESSION_FINISH_LOADED");
        loader.context.sendBroadcast(intent);
    }
}
