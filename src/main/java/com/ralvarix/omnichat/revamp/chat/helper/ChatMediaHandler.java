/*
 * Turns videos chosen through the hosting screen's picker into outgoing chat file messages.
 * refreshChatState puts a ChatMainActivity or SendBroadcastActivity into a media-sending mode and
 * starts video capture. handlePickedMedia then moves each usable file into the app's video
 * directory under a generated name and sends it through that screen's message sender. Any other
 * activity type gets no state change and no send.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.app.Activity;

import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.bubbles.BubblesService;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.utils.AppUtils;

import java.io.File;
import java.util.List;

public class ChatMediaHandler {
    /**
     * Overwritten for every entry handlePickedMedia visits, so after a call it holds the last
     * original path read, including one that was skipped.
     */
    private String filePath = "";
    private String simpleName = ChatMediaHandler.class.getSimpleName();
    public Activity activity;

    public ChatMediaHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Flags media picking and, unless the bubbles service is running, opens the video picker.
     * */
    public final void refreshChatState() {
        if (activity instanceof ChatMainActivity) {
            ((ChatMainActivity) activity).presenter.forwardMode = true;
        } else if (activity instanceof SendBroadcastActivity) {
            ((SendBroadcastActivity) activity).broadcastState.isGroupMode = true;
        }
        // When BubblesService is running, only the flags above are set and no picker opens.
        if(!AppUtils.isServiceRunning(BubblesService.class,activity)){
            if (activity instanceof ChatMainActivity) {
                ((ChatMainActivity) activity).presenter.forwardMode = true;
                ((ChatMainActivity) activity).picker.captureVideo();
            } else if (activity instanceof SendBroadcastActivity) {
                // A broadcast with no recipient summary keeps the mode flag but never opens the
                // picker.
                if (((SendBroadcastActivity) activity).broadcastState.recipientSummary != null) {
                    ((SendBroadcastActivity) activity).broadcastState.isGroupMode = true;
                    ((SendBroadcastActivity) activity).picker.captureVideo();
                }
            }
        }
    }

    /**
     * Handle Picked Media
     * */
    public final void handlePickedMedia(List<ChosenVideo> mediaList) {
        // Created up front so the rename target directory exists before the first file is moved.
        File videoDir = new File(ChatFileUtils.getVideoDir());
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        for (ChosenVideo media : mediaList) {
            filePath = media.getOriginalPath();
            // Entries without a path are skipped silently, unlike missing or zero-length files,
            // which show a toast first.
            if (filePath == null || filePath.equals("")) {
                continue;
            }

            File file = new File(filePath);

            if (!file.exists() || file.length() <= 0) {
                if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
                    ((BaseActivity) activity).showToast(activity.getString(R.string.multi_usage_error));
                }
                continue;
            }

            // Keeps the extension from the last dot of the name, dot included: "clip.v2.mp4" gives
            // ".mp4", and a name with no dot gives an empty string.
            String fileExtension = file.getName().lastIndexOf(".") >= 0 ? file.getName().substring(file.getName().lastIndexOf(".")) : "";
            String newPath = ChatFileUtils.getVideoDir() + AttachmentHandler.createVideoFileName(fileExtension);

            // Rename file
            ChatFileUtils.renameFile(file.getAbsolutePath(), newPath);

            if (activity instanceof ChatMainActivity) {
                ChatMainActivity chatMainActivity = (ChatMainActivity) activity;
                // State is prepared again before every send, so a list of three usable videos
                // produces three separate sends, each with its renamed path.
                chatMainActivity.presenter.prepareChatState();
                chatMainActivity.messageSender.sendFile(13, newPath);
            } else if (activity instanceof SendBroadcastActivity) {
                SendBroadcastActivity broadcastActivity = (SendBroadcastActivity) activity;
                broadcastActivity.broadcastState.applySendState();
                broadcastActivity.messageSender.sendFile(13, newPath);
            }
        }
    }
}
