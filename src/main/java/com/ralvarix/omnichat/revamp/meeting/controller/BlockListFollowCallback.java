/*
 * Handles the reply to the follow request that BlockListPresenter.followUserOrUnblock sends when
 * mode is not 0, for the row index given there. Every callback returns early when the presenter's
 * activity is null. onSuccess dismisses the progress dialog before its toast, while the other
 * three callbacks show their toast first.
 */
package com.ralvarix.omnichat.revamp.meeting.controller;

import android.content.Intent;

import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

/**
 * Same unblock handling as BlockListUnblockCallback: it reads the nested "state" object and removes
 * the row at the stored position when the code is 0.
 */
public final class BlockListFollowCallback implements LoadCallback{
    final int position;
    final BlockListPresenter presenter;
    public BlockListFollowCallback(BlockListPresenter blockListPresenter,int position) {
        this.presenter = blockListPresenter;
        this.position = position;

    }

    public final void onSuccess(String response) {
        if (this.presenter.activity == null) {
            return;
        }
        this.presenter.activity.dismissProgressDialog();
        try {
            JSONObject resultObj = new JSONObject(response);
            // A missing or JSON-null "state" key ends the handling with no toast, after the dialog
            // has already closed.
            if (!resultObj.isNull("state")) {
                ApiState state = new ApiState(resultObj.getJSONObject("state"));
                state.positon = this.position;
                // Code 0 shows the success toast, removes the row at the stored position and sends
                // "research_refresh_action". Any other code only shows the failure string.
                if (state.code == 0) {
                    String msg = this.presenter.activity.getString(R.string.blocklist_remove_block_success);
                    this.presenter.activity.showToast(msg);
                    this.presenter.activity.userAdapter.removeItem(state.positon);
                    Intent intent = new Intent("research_refresh_action");
                    this.presenter.activity.sendBroadcast(intent);
                } else {
                    String msg2 = this.presenter.activity.getString(R.string.blocklist_remove_block_failed);
                    this.presenter.activity.showToast(msg2);
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON shows the generic error string.
            e.printStackTrace();
            String multi_usage_error = this.presenter.activity.getString(R.string.multi_usage_error);
            this.presenter.activity.showToast(multi_usage_error);
        }

    }

    /**
     * Exceptions, messages and HTTP failures show their text as a toast, then close the dialog.
     */
    public final void onException(String reason, Exception e, int statusResult) {
        if (this.presenter.activity == null) {
            return;
        }
        this.presenter.activity.showToast(reason);
        this.presenter.activity.dismissProgressDialog();
    }

    public final void onMessage(String result) {
        if (this.presenter.activity == null) {
            return;
        }
        this.presenter.activity.showToast(result);
        this.presenter.activity.dismissProgressDialog();
    }
    public final void onFailure(int statusCode, String errorResponse) {
        if (this.presenter.activity == null) {
            return;
        }
        this.presenter.activity.showToast(errorResponse);
        this.presenter.activity.dismissProgressDialog();
    }
}
