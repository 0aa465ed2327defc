/*
 * Finishes the unread scroll 500 ms after handleAdapterResult posts it. It makes sure the message
 * list exists, reruns a pending search and asks to confirm a pending contact card send.
 */
package com.ralvarix.omnichat.revamp.chat.activity;

import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.helper.ChatPresenter;
import com.ralvarix.omnichat.revamp.chat.helper.CardMessageSender;
import com.ralvarix.omnichat.utils.DialogUtils;

import java.util.ArrayList;

final class UnreadScrollFollowUp implements Runnable {
    final ChatMainActivity activity;

    UnreadScrollFollowUp(ChatMainActivity chatMainActivity) {
        this.activity = chatMainActivity;
    }

    @Override
    public final void run() {
        if (activity.presenter.messages == null) {
            activity.presenter.messages = new ArrayList<>();
        }

        if (activity.presenter.searchContent != null && !activity.presenter.searchContent.equals(""))
            activity.presenter.searchMessage();

        // Fewer messages than a page clears showDialogOnResume.
        if (activity.presenter.messages.size() < ChatPresenter.pageSize) {
            activity.presenter.showDialogOnResume = false;
        }

        // The confirmation shows only for cardType 1 with a card message; CardMessageSender
        // handles the confirm.
        if (activity.presenter.cardType == 1 && activity.presenter.cardMessage != null) {
            DialogUtils.showSimpleDialog(activity.presenter.activity,
                    activity.presenter.activity.getString(R.string.chat_contact_card_confirm_send) + activity.presenter.cardMessage.cardOwerName + activity.presenter.activity.getString(R.string.chat_contact_card_card_to_chat),
                    activity.presenter.activity.getString(R.string.confirm), activity.presenter.activity.getString(R.string.cancel),
                    new CardMessageSender(activity.presenter));
        }

        // showDialogFlag 1 shows the search toolbar and expands its action view; the same flag
        // keeps a search FinishActivityEvent from closing the screen.
        if (activity.presenter.showDialogFlag == 1) {
            activity.presenter.activity.searchBarHelper.toolbar.setVisibility(View.VISIBLE);
            activity.presenter.activity.searchBarHelper.searchMenuItem.expandActionView();

        }

    }
}
