/*
 * Compares two snapshots of the account list for DiffUtil. areItemsTheSame pairs rows by account
 * id, and areContentsTheSame decides whether a paired row must be redrawn. Both lists are read by
 * position, so neither may change while DiffUtil runs.
 */
package com.ralvarix.omnichat.revamp.officialAccount.util;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;

import java.util.List;

/**
 * Tells the followed accounts' list which rows changed: the same account has the same id, and its
 * row changes with its last message, its time or its unread mark.
 */
public class OfficialAccountDiffCallback extends DiffUtil.Callback {
    /**
     * Raw list type, so each old element is cast to OfficialAccount when read, and an element of
     * another type throws ClassCastException.
     */
    private final List oldItems;
    private final List<OfficialAccount> newItems;

    public OfficialAccountDiffCallback(List oldItems, List<OfficialAccount> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return ((OfficialAccount) oldItems.get(oldPosition)).getId() == newItems.get(newPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        OfficialAccount before = (OfficialAccount) oldItems.get(oldPosition);
        OfficialAccount after = newItems.get(newPosition);
        // Title is compared as well. TextUtils.equals counts two nulls as equal, so an account
        // with no last message on either side stays unchanged.
        return TextUtils.equals(before.getLastMessage(), after.getLastMessage())
                && before.getLastMessageTimeStamp() == after.getLastMessageTimeStamp()
                && before.isUnread() == after.isUnread()
                && TextUtils.equals(before.getTitle(), after.getTitle());
    }
}
