package com.ralvarix.omnichat.revamp.officialAccount.model;

import com.ralvarix.omnichat.customclasses.ApiResult;

/**
 * The server's answer to a message sent to an official account: the stored message, under
 * data.message.
 */
public class MessageResult extends ApiResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Message message;

        public Message getMessage() {
            return message;
        }
    }
}
