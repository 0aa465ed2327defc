package com.ralvarix.omnichat.revamp.setting.model;

import com.ralvarix.omnichat.revamp.login.model.Login;

/**
 * A server answer whose "data" is one user, read with Gson (the support user).
 */
public class LoginCover {
    private Login data;

    public Login getData() {
        return data;
    }
}
