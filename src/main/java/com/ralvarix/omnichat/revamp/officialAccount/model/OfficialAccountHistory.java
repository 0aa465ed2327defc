package com.ralvarix.omnichat.revamp.officialAccount.model;

import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

/**
 * The server's answer with an official account's messages since a time, under data.messages,
 * oldest first.
 */
public class OfficialAccountHistory extends ApiResult {
    private Data data;

    public ArrayList<Message> getMessages() {
        return data == null || data.messages == null ? new ArrayList<Message>() : data.messages;
    }

    static class Data {
        ArrayList<Message> messages;
    }
}
