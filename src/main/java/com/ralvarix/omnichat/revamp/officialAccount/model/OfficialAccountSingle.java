package com.ralvarix.omnichat.revamp.officialAccount.model;

import com.ralvarix.omnichat.customclasses.ApiResult;

/**
 * The server's answer with one official account, under data.offical_account.
 */
public class OfficialAccountSingle extends ApiResult {
    private OfficialAccountResult.Data data;

    /** The account of this answer (response is the same answer's text, already parsed here). */
    public OfficialAccount getOfficialAccount(String response) {
        return data == null ? null : data.getOffical_account();
    }
}
