package com.ralvarix.omnichat.revamp.chat.model;

import com.ralvarix.omnichat.revamp.login.model.Login;

/**
 * One cell of the chat details' member grid: a member (mLogin) with type 0, or, with no member,
 * one of the grid's buttons by type: 1 add, 2 remove, 3 close.
 */
public class ChatDetailEntity {
    public Login mLogin;
    public int mType;

    public ChatDetailEntity(Login login, int type) {
        mLogin = login;
        mType = type;
    }
}
