/*
 * Passes a fetched history page's message list to the local history table's insertOrUpdateList for
 * one account on a separate thread, keeping that database work out of fetchHistory's callback.
 */
package com.ralvarix.omnichat.revamp.officialAccount.history;

import com.ralvarix.omnichat.db.OfficialAccountHistoryTable;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccountHistory;

final class HistorySaveThread extends Thread {
    final OfficialAccountHistory history;
    final OfficialAccountChatController controller;
    final int accountId;

    HistorySaveThread(OfficialAccountChatController controller, OfficialAccountHistory history, int accountId) {
        this.controller = controller;
        this.history = history;
        this.accountId = accountId;
    }

    public final void run() {
        (new OfficialAccountHistoryTable(this.controller.activity, true)).insertOrUpdateList(history.getMessages(), accountId);
    }
}
