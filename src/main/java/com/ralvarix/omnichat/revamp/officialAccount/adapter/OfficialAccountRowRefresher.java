/*
 * Runnable that redraws the row of one account after that account has changed, so the refresh can
 * be scheduled as a task.
 */
package com.ralvarix.omnichat.revamp.officialAccount.adapter;

import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;

public final class OfficialAccountRowRefresher implements Runnable {
    final OfficialAccountAdapter adapter;
    final OfficialAccount account;

    public OfficialAccountRowRefresher(OfficialAccountAdapter officialAccountAdapter, OfficialAccount officialAccount) {
        this.adapter = officialAccountAdapter;
        this.account = officialAccount;
    }

    @Override
    public final void run() {
        // Finding the account relies on equals. The matching entry is replaced with this instance
        // and only its position is notified; an account that is not in the list changes nothing.
        if (this.adapter.items != null && this.adapter.items.size() > 0 && this.adapter.items.contains(this.account)) {
            this.adapter.items.set(this.adapter.items.indexOf(this.account), this.account);
            this.adapter.notifyItemChanged(this.adapter.items.indexOf(this.account));
        }
    }
}
