/*
 * Handles the server reply to the unblock request that BlockListPresenter.followUserOrUnblock
 * sends in mode 0 for one block list row. The reply must hold a nested "state" object, and its
 * code decides the outcome. Code 0 removes the row at the stored position, shows a success toast
 * and sends a "research_refresh_action" broadcast; any other code shows the failure string. Every
 * callback returns early when the presenter's activity is null.
 */
package com.ralvarix.omnichat.revamp.meeting.controller;

import android.content.Intent;

import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

public final class BlockListUnblockCallback implements LoadCallback{

    /**
     * Adapter row given to followUserOrUnblock, removed when the unblock succeeds.
     */
    final int position;

    final BlockListPresenter presenter ;

    public BlockListUnblockCallback(BlockListPresenter blockListPresenter, int position ){
        this.presenter = blockListPresenter;
        this.position = position ;
    }
    public final void onSuccess(String response) {
        if (this.presenter.activity == null) {
            return;
        }
        this.presenter.activity.dismissProgressDialog();
        try {
            JSONObject resultObj = new JSONObject(response);
            // A missing or JSON-null "state" key leaves the list as it is once the dialog has
            // closed.
            if (!resultObj.isNull("state")) {
                ApiState state = new ApiState(resultObj.getJSONObject("state"));
                state.positon=this.position ;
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
     * The non-success paths show the given text and then close the dialog.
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
