/*
 * Handles the reply to a user update. On a zero code inside the reply's "state" object, it writes
 * the in-memory actions.user, not data from the reply, to the local user table and redraws the
 * profile. A missing state, a non-zero code or unparsable JSON shows a toast. The failure
 * callbacks show the message and hide loading.
 */
package com.ralvarix.omnichat.revamp.userInfo.actions;

import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.UserTable;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

public final class UpdateUserCallback implements LoadCallback {
    final UserInfoActions actions;
    
    public UpdateUserCallback(UserInfoActions actions){
        this.actions = actions;
    }
    
    @Override
    public void onSuccess(String result) {
        if (this.actions.activity == null) return;

        this.actions.activity.hideLoading();
        try
        {
            JSONObject json = new JSONObject(result);
            // The reply must carry a non-null "state" object; otherwise the generic error text is
            // shown.
            if (!json.isNull("state"))
            {
                ApiState state = new ApiState(json.getJSONObject("state"));
                if (state.code == 0)
                {
                    SQLiteDatabase database = DBHelper.getInstance(this.actions.activity).getWritableDatabase();
                    UserTable table = new UserTable(database);
                    // Stores the current fields of actions.user, so changes meant to persist must
                    // already be on that object when the reply arrives.
                    table.update(this.actions.user);
                    if (this.actions.user != null)
                    {
                        this.actions.activity.refreshUserView();
                    }
                }
                else
                {
                    // A non-zero code shows the server's message as given.
                    this.actions.activity.showToast(state.errorMsg);
                }
            }
            else
            {
                this.actions.activity.showToast(this.actions.activity.getString(R.string.multi_usage_error));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            this.actions.activity.showToast(this.actions.activity.getString(R.string.multi_usage_error));
        }
    }

    /**
     * Each failure callback runs hideLoading after the toast, so the indicator is removed on every
     * failure path.
     */
    @Override
    public void onException(String errorMessage, Exception exception, int resourceId)
    {
        if (this.actions.activity == null) return;

        this.actions.activity.showToast(errorMessage);
        this.actions.activity.hideLoading();
    }

    @Override
    public void onMessage(String errorMessage)
    {
        if (this.actions.activity == null) return;

        this.actions.activity.showToast(errorMessage);
        this.actions.activity.hideLoading();
    }

    @Override
    public void onFailure(int stateCode, String errorMessage)
    {
        if (this.actions.activity == null) return;

        this.actions.activity.showToast(errorMessage);
        this.actions.activity.hideLoading();
    }
}
