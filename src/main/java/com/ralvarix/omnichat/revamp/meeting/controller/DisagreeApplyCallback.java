package com.ralvarix.omnichat.revamp.meeting.controller;

import android.content.Intent;

import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.utils.AppUtils;

/**
 * Callback for rejecting the request to join in one row, which it removes by position. It
 * mirrors AgreeApplyCallback except in how non-zero codes and the refresh broadcast are handled.
 */
public final class DisagreeApplyCallback implements LoadCallback{
    final int position;
    final ApplyMeetingPresenter presenter;

    public DisagreeApplyCallback(ApplyMeetingPresenter presenter,int i) {
        this.presenter = presenter;
        this.position = i;
    }

    public final void onSuccess(String response) {
        if (this.presenter.activity == null) {
            return;
        }
        this.presenter.activity.dismissProgressDialog();
        try {
            ApiState disAgreeStatus = new ApiState(new JSONObject(response));
            disAgreeStatus.positon = this.position;
            // As in AgreeApplyCallback, the unread count is refreshed before the code check, from meetingDetail
            // first and meetingItem second.
            if (this.presenter.activity.meetingDetail != null) {
                AppUtils.updateUnreadCount(this.presenter.activity, String.valueOf(this.presenter.meetingId), this.presenter.activity.meetingDetail.metEndTime, true);
            } else if (this.presenter.activity.meetingItem != null) {
                AppUtils.updateUnreadCount(this.presenter.activity, String.valueOf(this.presenter.meetingId), this.presenter.activity.meetingItem.metEndTime, true);
            }
            if (disAgreeStatus.code == 0) {
                if (this.presenter.users != null && this.presenter.users.size() > 0) {
                    this.presenter.activity.userAdapter.removeItem(disAgreeStatus.positon);
                }
            } else if (disAgreeStatus.errorMsg.equals("移除失败")) {
                this.presenter.activity.showToast(disAgreeStatus.errorMsg);
            }
            // Unlike AgreeApplyCallback, the meeting list refresh is broadcast after every parsed response,
            // whatever the code.
            Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_meeting_list");
            this.presenter.activity.sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            String multi_usage_error = this.presenter.activity.getString(R.string.multi_usage_error);
            this.presenter.activity.showToast(multi_usage_error);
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

    public final void onFailure(int statusCode, String errorResponse) {
        if (this.presenter.activity == null) {
            return;
        }
        this.presenter.activity.dismissProgressDialog();
        this.presenter.activity.showToast(errorResponse);
    }
}
