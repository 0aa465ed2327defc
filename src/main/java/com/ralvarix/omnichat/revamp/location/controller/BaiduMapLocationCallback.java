/*
 * Handles the reply to the favourite deletion that BaiduMapLocationController.unFavourite starts,
 * acting on that controller's activity. Each callback returns early when the activity field is
 * null. Otherwise it first dismisses the progress dialog the controller showed.
 */
package com.ralvarix.omnichat.revamp.location.controller;

import android.content.Intent;

import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

/** Closes the screen and asks for a favourites refresh once the request succeeds. */
public final class BaiduMapLocationCallback implements LoadCallback {
    /**
     * The activity is read through this controller on every callback, so the reply reaches
     * whatever activity the field holds at that moment.
     */
    final BaiduMapLocationController controller;

    public BaiduMapLocationCallback(BaiduMapLocationController controller) {
        this.controller = controller;
    }

    @Override
    public final void onSuccess(String result) {
        if (controller.activity == null) {
            return;
        }
        controller.activity.dismissProgressDialog();
        try {
            // The reply must be JSON with a "state" object; if parsing throws, finish and the
            // broadcast are skipped and the screen stays open.
            JSONObject object = new JSONObject(result);
            new ApiState(object.getJSONObject("state"));
            controller.activity.finish();
            // The broadcast is sent only after a parsed reply, so listeners refresh the favourites
            // list once the entry is gone.
            controller.activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_my_favorite"));
        } catch (Exception e1) {
            e1.fillInStackTrace();
        }
    }

    @Override
    public final void onException(String result, Exception e, int statusCode) {
        if (controller.activity == null) {
            return;
        }
        new StringBuilder("Exception : ").append(e.getMessage());
        controller.activity.dismissProgressDialog();
        // The text that came with the error is shown as the toast.
        controller.activity.showToast(result);
    }

    @Override
    public final void onFailure(int statusCode, String content) {
        if (controller.activity == null) {
            return;
        }
        new StringBuilder("Error code: ").append(content).append("\nError: ").append(content);
        controller.activity.dismissProgressDialog();
        controller.activity.showToast(content);
    }

    @Override
    public final void onMessage(String message) {
        if (controller.activity == null) {
            return;
        }
        controller.activity.dismissProgressDialog();
        controller.activity.showToast(message);
    }

}
