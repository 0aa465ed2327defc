/*
 * Permission callback for a file message. Once permission is granted on the chat screen, it opens
 * the message, downloads it or hands it to the adapter, depending on the state the adapter reports
 * for that position. A denial does nothing.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

final class MessageActionListener implements PermissionUtils.PermissionCallback {
    final int position;
    final MessageInfo message;
    final ForwardSelectionHandler handler;

    MessageActionListener(ForwardSelectionHandler selectionHandler, MessageInfo info, int index) {
        handler = selectionHandler;
        message = info;
        position = index;
    }

    @Override
    public void onGranted() {
        if (handler.activity instanceof ChatMainActivity) {
            ChatMainActivity chatActivity = (ChatMainActivity) handler.activity;
            try {
                // Returns early while the attachment's progress view is visible, so a repeat tap
                // at that time starts nothing.
                if (message.fileAttachmentHolder != null && message.fileAttachmentHolder.progress != null && message.fileAttachmentHolder.progress.getVisibility() == View.VISIBLE) {
                    return;
                }
                // State 1 opens the local copy and 4 passes the message to the adapter's action; 3
                // and any other state download it.
                int type = chatActivity.messageAdapter.getMessageState(position);
                if (type == 1) {
                    String showPath = ChatFileUtils.resolveLocalPath(message);
                    ChatFileUtils.openFile(showPath, chatActivity);
                } else if (type == 3) {
                    ChatFileUtils.downloadMessageFile(message, chatActivity, position);
                } else if (type == 4) {
                    chatActivity.messageAdapter.onMessageAction(message, position);
                } else {
                    ChatFileUtils.downloadMessageFile(message, chatActivity, position);
                }
            } catch (Exception e) {
                // Any exception in these steps ends in an error toast on the chat screen.
                chatActivity.showToast(handler.activity.getString(R.string.multi_usage_error));
                e.fillInStackTrace();
            }
        }
    }

    @Override
    public void onDenied() {
    }
}
