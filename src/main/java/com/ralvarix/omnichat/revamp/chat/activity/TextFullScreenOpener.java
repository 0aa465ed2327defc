/*
 * Opens ChatTextFullScreenActivity for the message at a list position, passing that message as the
 * INTENT_OBJECT extra.
 */
package com.ralvarix.omnichat.revamp.chat.activity;

import android.content.Intent;

import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.utils.ItemClickSupport;

/*-**** Opens a text message in full screen ****-*/
final class TextFullScreenOpener implements ItemClickSupport.OnPositionActionListener {
    final ChatMainActivity activity;

    TextFullScreenOpener(ChatMainActivity chatMainActivity) {
        this.activity = chatMainActivity;
    }

    @Override
    public final void onPositionAction(int position) {
        MessageInfo messageInfo = activity.presenter.messages.get(position);
        // Only type 1 messages open; taps on other types are ignored.
        if (messageInfo.getType() == 1) {
            Intent intent = new Intent(activity.activityContext, ChatTextFullScreenActivity.class);
            intent.putExtra("INTENT_OBJECT", messageInfo);
            activity.startActivity(intent);
        }
    }
}
