/*
 * Handles the reply to a favourite toggle for the viewed user by flipping actions.user.userType
 * between 0 and 2. It then saves the user to the local user table, broadcasts a refresh and
 * redraws the profile. A reply without a parsable state, or with a non-zero code, only shows an
 * error toast. The failure callbacks hide loading and show the given message.
 */
package com.ralvarix.omnichat.revamp.userInfo.actions;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;

public final class FavouriteToggleCallback implements LoadCallback
{
    final UserInfoActions actions;
    
    public FavouriteToggleCallback(UserInfoActions actions){
        this.actions = actions;
    }
    
    @Override
    public void onSuccess(String result)
    {
        if (this.actions.activity == null) return;

        this.actions.activity.hideLoading();
        // LoginResult leaves mState null when the reply has no usable state, which leads to the
        // generic commit-error toast.
        LoginResult res = new LoginResult(result);
        if (res.mState != null)
        {
            if (res.mState.code == 0)
            {
                SQLiteDatabase db = DBHelper.getInstance(this.actions.activity).getWritableDatabase();
                UserTable table = new UserTable(db);
                // userType 0 becomes 2 and 2 becomes 0, each with its own toast. Any other value,
                // such as 1, is left unchanged but is still written and refreshed below.
                if (this.actions.user.userType == 0)
                {
                    this.actions.user.userType = 2;
                    this.actions.activity.showToast(this.actions.activity.getString(R.string.user_info_set_as_favourite_friend_success));
                }
                else if (this.actions.user.userType == 2)
                {
                    this.actions.user.userType = 0;
                    this.actions.activity.showToast(this.actions.activity.getString(R.string.user_info_removed_from_favourite_friend_success));
                }
                // Persists the in-memory user so the table matches what the screen shows.
                table.update(this.actions.user);

                this.actions.activity.sendBroadcast(new Intent("research_refresh_action"));
                this.actions.activity.refreshUserView();
            }
            else
            {
                String tempMsg = res.mState.errorMsg;
                // An empty server message is replaced by the generic commit-error text.
                if (TextUtils.isEmpty(tempMsg))
                {
                    tempMsg = this.actions.activity.getResources().getString(R.string.multi_usage_commit_data_error);
                }
                this.actions.activity.showToast(tempMsg);
            }
        }
        else
        {
            this.actions.activity.showToast(this.actions.activity.getString(R.string.multi_usage_commit_data_error));
        }
    }

    /**
     * Each failure callback checks the activity first, since it may have been cleared.
     */
    @Override
    public void onException(String errorMessage, Exception exception, int resourceId)
    {
        if (this.actions.activity == null) return;

        this.actions.activity.hideLoading();
        this.actions.activity.showToast(errorMessage);
    }

    @Override
    public void onMessage(String errorMessage)
    {
        if (this.actions.activity == null) return;

        this.actions.activity.hideLoading();
        this.actions.activity.showToast(errorMessage);
    }

    @Override
    public void onFailure(int stateCode, String errorMessage)
    {
        if (this.actions.activity == null) return;

        this.actions.activity.hideLoading();
        this.actions.activity.showToast(errorMessage);
    }
}
