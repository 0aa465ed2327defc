/*
 * Serves two hosts, the chat screen and the broadcast screen, and checks the Activity's class at
 * each step. It resets the activity delegate when a selection is cleared and sends files picked
 * through FilePicker as type 101. Before each send, the chat path prepares the presenter's chat
 * state and the broadcast path applies its send state.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.app.Activity;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.FilePicker;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;

import java.util.List;

public final class ForwardSelectionHandler {
    public Activity activity;
    /**
     * Holds the path currently being handled by onPicked; each picked file overwrites it.
     */
    String selectedItem = "";

    public ForwardSelectionHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Leaves forward mode only on the chat screen, but resets the delegate on either host.
     */
    public final void onSelectionCleared() {
        if (activity instanceof ChatMainActivity) {
            ((ChatMainActivity) activity).presenter.forwardMode = false;
        }
        refreshPanel();
    }

    private void refreshPanel() {
        if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
            ((BaseActivity) activity).activityDelegate.reset();
        }
    }

    public FilePicker.PickerListener callback = new FilePicker.PickerListener() {
        @Override
        public final void onPicked(List<String> files) {
            // Sends each picked path separately. A null or empty entry shows an error toast on a
            // supported host, and the loop continues with the next path.
            for (String s : files) {
                selectedItem = s;
                if (selectedItem != null && !selectedItem.equals("")) {
                    if (activity instanceof ChatMainActivity) {
                        ChatMainActivity chatActivity = (ChatMainActivity) activity;
                        chatActivity.presenter.prepareChatState();
                        chatActivity.messageSender.sendFile(101, selectedItem);
                    } else if (activity instanceof SendBroadcastActivity) {
                        SendBroadcastActivity broadcastActivity = (SendBroadcastActivity) activity;
                        broadcastActivity.broadcastState.applySendState();
                        broadcastActivity.messageSender.sendFile(101, selectedItem);
                    }
                } else if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
                    ((BaseActivity) activity).showToast(activity.getString(R.string.multi_usage_error));
                }
            }
        }

        @Override
        public final void onFailed() {
            // Hosts other than these two get no feedback when picking fails.
            if (activity instanceof ChatMainActivity || activity instanceof SendBroadcastActivity) {
                ((BaseActivity) activity).showToast(activity.getString(R.string.multi_usage_error));
            }
        }
    };
}
