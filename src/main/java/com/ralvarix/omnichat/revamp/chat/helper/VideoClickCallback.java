/*
 * Acts on a tapped video message once permission is granted. Taps are ignored while the message's
 * progress view is visible. On a chat screen the adapter's message state decides the action: 1
 * plays the file full screen, 4 goes to the adapter's onMessageAction, and any other value
 * downloads the file. Denial and other activity types do nothing.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;
import android.view.View;

import com.ralvarix.omnichat.activities.FullScreenVideoPlayerActivity;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

final class VideoClickCallback implements PermissionUtils.PermissionCallback {

    final AttachmentHandler handler;
    final MessageInfo info;
    final int position;

    VideoClickCallback(AttachmentHandler handler, MessageInfo info, int position) {
        this.handler = handler;
        this.info = info;
        this.position = position;
    }

    @Override
    public final void onGranted() {

        // Each link is checked for null, and the tap is ignored only when a progress view exists
        // and is visible.
        if (info.videoHolder != null) {
            if (info.videoHolder.progressView != null) {
                if (info.videoHolder.progressView.getVisibility() == View.VISIBLE) {
                    return;
                }
            }
        }
        if (handler.activity instanceof ChatMainActivity) {
            ChatMainActivity chatActivity = (ChatMainActivity) handler.activity;
            int chatType = chatActivity.messageAdapter.getMessageState(position);
            if (chatType == 1) {
                Intent intent = new Intent(handler.activity, FullScreenVideoPlayerActivity.class);
                // The video's local path is found through resolveLocalImageUrl, the same lookup
                // used for the message's file.
                intent.putExtra("videoUri", ChatFileUtils.resolveLocalImageUrl(info));
                handler.activity.startActivity(intent);
            } else if (chatType == 4) {

                chatActivity.messageAdapter.onMessageAction(info, position);
            } else {
                // The position is passed so the download can be tied to the adapter row.
                ChatFileUtils.downloadMessageFile(info, handler.activity, position);
            }
        }

    }

    @Override
    public final void onDenied() {

    }
}
