/*
 * Permission callback that, once granted, either opens a tapped video message in the full-screen
 * player or starts downloading its file. Which one happens depends on the adapter's state for that
 * row. It keeps the handler, message and adapter position given at creation and acts only when the
 * handler's activity is a ChatMainActivity. A denial does nothing.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;
import android.view.View;

import com.ralvarix.omnichat.activities.FullScreenVideoPlayerActivity;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

final class VideoOpenPermissionCallback implements PermissionUtils.PermissionCallback {
    final ChatMediaHandler handler;
    final MessageInfo message;
    final int position;

    VideoOpenPermissionCallback(ChatMediaHandler handler,
                       MessageInfo message, int position) {
        this.handler = handler;
        this.message = message;
        this.position = position;
    }


    @Override
    public final void onGranted() {
        if (handler.activity instanceof ChatMainActivity) {
            ChatMainActivity activity = (ChatMainActivity) handler.activity;
            // While the holder's progress view is shown, the tap is ignored.
            if (message.mVideoSightHolder != null && message.mVideoSightHolder.downloadProgress != null &&
                    message.mVideoSightHolder.downloadProgress.getVisibility() == View.VISIBLE) {
                return;
            }
            // The state is looked up by position rather than from the message, so position must be
            // this message's current adapter index. States 1 and 5 play the video, 4 downloads it,
            // and any other state leaves the tap with no effect.
            int state = activity.messageAdapter.getMessageState(this.position);
            if (state == 1 || state == 5) {
                Intent intent = new Intent(activity, FullScreenVideoPlayerActivity.class);
                intent.putExtra("videoUri", ChatFileUtils.resolveLocalImageUrl(this.message));
                activity.startActivity(intent);
            } else if (state == 4) {
                ChatFileUtils.downloadMessageFile(message, activity, position);
            }
        }
    }


    @Override
    public final void onDenied() {
    }
}
