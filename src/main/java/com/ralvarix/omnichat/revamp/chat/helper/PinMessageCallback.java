/*
 * Handles the server's reply to pinning a message and keeps the local session's pinned list in
 * step with it. On state code 0 it adds the message id to the session's comma-separated pinned
 * ids, saves them through SessionTable and posts a PinnedListRefreshTask to the main looper. Code
 * 121 shows the error toast and then, on the main looper, a yes/no dialog whose callback opens
 * GroupIntroductionDetailsActivity for the current chat user. Any other code only shows the
 * server's message in a toast.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.chat.pinned.PinnedListRefreshTask;
import com.ralvarix.omnichat.revamp.chat.pinned.PinnedMessages;
import com.ralvarix.omnichat.revamp.groupIntroduction.activity.GroupIntroductionDetailsActivity;
import com.ralvarix.omnichat.utils.DialogUtils;

import java.util.ArrayList;

final class PinMessageCallback implements LoadCallback {

    /**
     * The id passed to pinMessage; it is added to the list only after the server reports code 0.
     */
    final String messageId;
    final ChatMainController controller;

    PinMessageCallback(ChatMainController controller, String messageId) {
        this.controller = controller;
        this.messageId = messageId;
    }

    @Override
    public void onSuccess(String json) {

        if (controller.activity == null) {
            return;
        }

        try {
            JSONObject root = new JSONObject(json);
            ApiState state = new ApiState(root.getJSONObject("state"));
            switch (state.code) {
                case 0:
                    // Built for the current chat user's uid; if it has no context or no stored
                    // session, the server has the pin but it is not recorded locally.
                    PinnedMessages pinnedMessages = new PinnedMessages(controller.activity, controller.activity.presenter.chatUser.uid);
                    String pinnedId = messageId;
                    if (pinnedMessages.context != null && pinnedMessages.session != null) {
                        ArrayList<String> pinnedMessageIds = pinnedMessages.getPinnedMessageIds();
                        // The id is added without checking whether it is already there. For
                        // example, with m1 and m2 stored, pinning m3 saves "m1,m2,m3".
                        pinnedMessageIds.add(pinnedId);
                        String messageIdString = TextUtils.join(",", pinnedMessageIds);
                        new SessionTable(DBHelper.getInstance(pinnedMessages.context).getReadableDatabase())
                                .updatePinedMessageIdList(pinnedMessages.session, messageIdString);
                        // The refresh is posted to the main looper only after the database write
                        // above has finished.
                        new Handler(Looper.getMainLooper()).post(new PinnedListRefreshTask(pinnedMessages));
                    }
                    break;
                case 121:
                    // The toast comes first; the dialog is posted to the main looper because
                    // Android views must be created on the main thread.
                    controller.activity.showToast(state.errorMsg);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showTextDialog(controller.activity, "", controller.activity.getString(R.string.dialog_error_message_121),
                                    controller.activity.getString(R.string.yes), controller.activity.getString(R.string.no), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    Intent intent = new Intent(controller.activity, GroupIntroductionDetailsActivity.class);
                                    // The "session_id" extra carries the chat user's uid, the same
                                    // id the pin request was sent with.
                                    intent.putExtra("session_id", controller.activity.presenter.chatUser.uid);
                                    controller.activity.startActivity(intent);
                                }
                            }, null);
                        }
                    });
                    break;
                default:
                    controller.activity.showToast(state.errorMsg);
                    break;
            }

        } catch (JSONException e) {
            // A reply that is not JSON, or that has no "state" object, logs the stack trace and
            // shows a generic error.
            e.printStackTrace();
            controller.activity.showToast(controller.activity.getString(R.string.multi_usage_error));
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        if (controller.activity == null) {
            return;
        }
        // The failure paths only show a toast: the server message here, and the request url in the
        // next two.
        controller.activity.showToast(msg);
    }

    @Override
    public void onException(String url, Exception e, int responseCode) {
        if (controller.activity == null) {
            return;
        }
        controller.activity.showToast(url);
    }

    @Override
    public void onMessage(String url) {
        if (controller.activity == null) {
            return;
        }
        controller.activity.showToast(url);
    }
}
