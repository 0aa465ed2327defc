/*
 * Handles the server reply to approving one join request on the apply list screen, through the
 * ApplyMeetingPresenter it holds and that presenter's activity. On success the row at the stored
 * position is removed from the adapter and a refresh-meeting-list broadcast is sent;
 * MeetingDetailReceiver answers that broadcast by reloading the meeting detail. Every callback
 * returns early when the presenter's activity is null, and otherwise dismisses the progress dialog
 * before it shows anything.
 */
package com.ralvarix.omnichat.revamp.meeting.controller;

import android.content.Intent;

import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.utils.AppUtils;

/**
 * Callback for approving the request to join in one list row. It keeps that row's position so
 * the row can be removed once the server accepts the change.
 */
public final class AgreeApplyCallback implements LoadCallback{
    /**
     * Adapter row to drop on success; it is copied into the parsed ApiState before use.
     */
    final int position;
    final ApplyMeetingPresenter presenter;

    public AgreeApplyCallback(ApplyMeetingPresenter presenter,int i) {
        this.presenter = presenter;
        this.position = i;
    }

    public final void onSuccess(String response) {
        if (this.presenter.activity == null) {
            return;
        }
        this.presenter.activity.dismissProgressDialog();
        try {
            // The whole response body is parsed as the state object, unlike the block list
            // callbacks, which read a nested "state" key.
            ApiState agreeStatus = new ApiState(new JSONObject(response));
            agreeStatus.positon = this.position;
            // The unread count is updated before the code is checked, so it also runs when the
            // approval fails. The end time comes from meetingDetail when it is set, else from
            // meetingItem, and with both null nothing is updated.
            if (this.presenter.activity.meetingDetail != null) {
                AppUtils.updateUnreadCount(this.presenter.activity, String.valueOf(this.presenter.meetingId), this.presenter.activity.meetingDetail.metEndTime, true);
            } else if (this.presenter.activity.meetingItem != null) {
                AppUtils.updateUnreadCount(this.presenter.activity, String.valueOf(this.presenter.meetingId), this.presenter.activity.meetingItem.metEndTime, true);
            }
            if (agreeStatus.code == 0) {
                // The row is removed only when presenter.users is non-empty; for example, a
                // callback built with position 3 removes adapter row 3.
                if (this.presenter.users != null && this.presenter.users.size() > 0) {
                    this.presenter.activity.userAdapter.removeItem(agreeStatus.positon);
                }
                Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_meeting_list");
                this.presenter.activity.sendBroadcast(intent);
            } else {
                this.presenter.activity.showToast(agreeStatus.errorMsg);
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON shows the generic error string instead of a server
            // message.
            e.printStackTrace();
            this.presenter.activity.showToast(this.presenter.activity.getString(R.string.multi_usage_error));
        }
    }

    public final void onException(String reason, Exception e, int statusResult) {
        if (this.presenter.activity == null) {
            return;
        }
        this.presenter.activity.dismissProgressDialog();
        this.presenter.activity.showToast(reason);
    }

    public final void onMessage(String result) {
        if (this.presenter.activity == null) {
            return;
        }
        this.presenter.activity.dismissProgressDialog();
        this.presenter.activity.showToast(result);
    }

    public final void onFailure(int statuscode,String errorResponse) {
        if (this.presenter.activity == null) {
            return;
        }
        this.presenter.activity.dismissProgressDialog();
        this.presenter.activity.showToast(errorResponse);
    }
}
