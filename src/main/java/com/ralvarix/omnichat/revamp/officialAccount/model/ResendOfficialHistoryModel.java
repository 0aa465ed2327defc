package com.ralvarix.omnichat.revamp.officialAccount.model;

/**
 * A message to an official account waiting in the resend queue.
 */
public class ResendOfficialHistoryModel {
    private final int officialAccountId;
    private final Message message;

    public ResendOfficialHistoryModel(int officialAccountId, Message message) {
        this.officialAccountId = officialAccountId;
        this.message = message;
    }

    public int getOfficialAccountId() {
        return officialAccountId;
    }

    public Message getMessage() {
        return message;
    }
}
