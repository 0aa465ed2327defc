/*
 * Handles the server reply to a request made from the favourite details screen. Every outcome
 * first drops out when the helper's activity is null, then dismisses the progress dialog. Success
 * closes the screen and broadcasts a refresh so the favourites list reloads; errors show their
 * text as a toast.
 */
package com.ralvarix.omnichat.revamp.favourite.loader;

import android.content.Intent;

import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

public final class FavouriteDetailsCallback implements LoadCallback {

    final FavouriteDetailsHelper helper;

    public FavouriteDetailsCallback(FavouriteDetailsHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(String response) {
        // The helper's activity field is public, so it is checked on each callback before any UI
        // call.
        if(helper.activity == null) {
            return;
        }
        helper.activity.dismissProgressDialog();
        try {
            // The ApiState object is built only as a check: getJSONObject throws when the reply
            // has no "state" object, which skips finish and the broadcast and leaves the screen
            // open.
            new ApiState(new JSONObject(response).getJSONObject("state"));
            helper.activity.finish();
            // This action matches the filter that MyFavouriteListLoader.setRefreshReceiver
            // registers, whose receiver resets to page 1 and reloads the list.
            Intent refreshIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_my_favorite");
            helper.activity.sendBroadcast(refreshIntent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onException(String url, Exception e, int statueCode) {
        if(helper.activity == null) {
            return;
        }
        helper.activity.dismissProgressDialog();
        helper.activity.showToast(url);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        if(helper.activity == null) {
            return;
        }
        helper.activity.dismissProgressDialog();
        helper.activity.showToast(errorMessage);
    }

    @Override
    public void onMessage(String message) {
        if(helper.activity == null) {
            return;
        }
        helper.activity.dismissProgressDialog();
        helper.activity.showToast(message);
    }
}
