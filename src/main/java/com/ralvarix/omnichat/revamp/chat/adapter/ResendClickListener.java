/*
 * On tap, takes the MessageInfo stored as the view's tag and passes it to the adapter's
 * onMessageAction, together with the position fixed when the listener was created during binding.
 */
package com.ralvarix.omnichat.revamp.chat.adapter;

import android.view.View;

import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

final class ResendClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    final int position;

    ResendClickListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        MessageInfo chat = (MessageInfo) v.getTag();
        MessageAdapter.class.getName();
        new StringBuilder("chat 1 = ").append(chat);
        adapter.onMessageAction(chat, position);
    }
}
