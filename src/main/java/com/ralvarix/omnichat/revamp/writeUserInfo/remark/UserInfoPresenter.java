/*
 * Holds a public, mutable activity reference that WriteUserInfoActivity resets in onResume and its
 * remark callbacks check for null.
 */
package com.ralvarix.omnichat.revamp.writeUserInfo.remark;

import com.ralvarix.omnichat.revamp.writeUserInfo.activity.WriteUserInfoActivity;

public class UserInfoPresenter {

    private static final String TAG = "a";

    public WriteUserInfoActivity activity;

    public UserInfoPresenter(WriteUserInfoActivity activity) {
        this.activity = activity;
    }
}
