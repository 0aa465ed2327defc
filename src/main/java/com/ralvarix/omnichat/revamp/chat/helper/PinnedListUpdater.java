/*
 * Replaces the current chat's pinned message ids with the ones listed in a group-introduction
 * reply, then refreshes the pinned list on the main looper. Unlike PinMessageCallback it does not
 * add to the stored list; it rebuilds the list from the reply, in the reply's order.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.chat.model.GroupIntroduction;
import com.ralvarix.omnichat.revamp.chat.model.GroupIntroductionCover;
import com.ralvarix.omnichat.revamp.chat.pinned.PinnedListRefreshTask;
import com.ralvarix.omnichat.revamp.chat.pinned.PinnedMessages;

import java.util.ArrayList;

final class PinnedListUpdater implements Runnable {

    final String json;
    final ChatMainController controller;
    PinnedListUpdater(ChatMainController controller, String json) {
        this.controller = controller;
        this.json = json;
    }

    public void run() {
        GroupIntroductionCover groupIntroductionCover = new GroupIntroductionCover(json);
        ArrayList<String> pinnedMessageIds = new ArrayList<>();
        // When the reply has no data nothing is written. An empty data list still saves an empty
        // string, which clears the stored pins.
        if (groupIntroductionCover.getData() != null) {
            for (GroupIntroduction groupIntroduction : groupIntroductionCover.getData()) {
                pinnedMessageIds.add(groupIntroduction.getMsgid());
            }

            PinnedMessages pinnedMessages = new PinnedMessages(controller.activity, controller.activity.presenter.chatUser.uid);
            // A missing context or stored session skips both the write and the refresh.
            if (pinnedMessages.context != null && pinnedMessages.session != null) {
                // The ids are joined with commas; for example, m1 and m2 become "m1,m2".
                String messageIdString = TextUtils.join(",", pinnedMessageIds);
                SQLiteDatabase db = DBHelper.getInstance(pinnedMessages.context).getReadableDatabase();
                SessionTable sessionTable = new SessionTable(db);
                sessionTable.updatePinedMessageIdList(pinnedMessages.session, messageIdString);
                new Handler(Looper.getMainLooper()).post(new PinnedListRefreshTask(pinnedMessages));
            }
        }
    }
}
