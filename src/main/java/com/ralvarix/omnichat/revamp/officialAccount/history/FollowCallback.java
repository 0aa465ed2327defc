/*
 * Handles the server reply to a follow request made from the account info screen. A reply whose
 * data holds no official account, or one that fails to parse, ends with the generic error toast.
 * Otherwise the UI thread saves the returned account for the signed-in user and copies its
 * subscribed flag onto the screen's account. It then closes the screen, announces the close and a
 * success toast over EventBus, and opens the chat room for that account. Apart from the early
 * return when no screen remains, every path hides the progress dialog, and the error callbacks
 * also show the given message.
 */
package com.ralvarix.omnichat.revamp.officialAccount.history;

import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.OfficialAccountTable;
import com.ralvarix.omnichat.eventbusevent.OfficialAccountCloseEvent;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccountResult;

import org.greenrobot.eventbus.EventBus;

public final class FollowCallback implements LoadCallback {
    final OfficialAccountActions actions;

    public FollowCallback(OfficialAccountActions act) {
        this.actions = act;
    }

    @Override
    public void onSuccess(String response) {
        if (actions.activity == null)
            return;

        try {
            Gson gson = new Gson();
            final OfficialAccountResult result = gson.fromJson(response, OfficialAccountResult.class);
            // Each link of the chain is checked because Gson leaves absent JSON fields null, and
            // an empty body parses to a null result.
            if (result == null || result.getData() == null || result.getData().getOffical_account() == null) {
                actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
                actions.activity.dismissProgressDialog();
                return;
            }

            actions.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new OfficialAccountTable(actions.activity, true).insertOrUpdate(result.getData().getOffical_account(), UserApi.getUid(actions.activity), false);
                    //update object's subscribed status
                    actions.activity.officialAccount.setSubscribed(result.getData().getOffical_account().isSubscribed());
                    // finish only schedules the close, so the events and the chat room launch
                    // below still run from this Runnable.
                    actions.activity.finish();

                    OfficialAccountCloseEvent event = new OfficialAccountCloseEvent(true, false);
                    EventBus.getDefault().post(event);
                    ToastEvent eventToast = new ToastEvent(actions.activity.getString(R.string.follow_success));
                    EventBus.getDefault().post(eventToast);

                    Intent intent = new Intent(actions.activity, OfficialAccountChatRoomActivity.class);
                    // The chat room receives the account returned by the server, not the screen's
                    // own copy.
                    intent.putExtra("official_account", result.getData().getOffical_account());
                    actions.activity.startActivity(intent);
                }
            });
        } catch (Exception e) {
            actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
        }

        // Reached as soon as the Runnable is queued, so the dialog may go away before the table
        // write and the navigation run.
        actions.activity.dismissProgressDialog();
    }

    @Override
    public void onFailure(int resutlCode, String resultMsg) {
        actions.activity.dismissProgressDialog();
        actions.activity.showToast(resultMsg);
    }

    @Override
    public void onMessage(String msg) {
        actions.activity.dismissProgressDialog();
        actions.activity.showToast(msg);
    }

    @Override
    public void onException(String msg, Exception e, int code) {
        actions.activity.dismissProgressDialog();
        actions.activity.showToast(msg);
    }
}
