package com.ralvarix.omnichat.revamp.officialAccount.model;

import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;
import java.util.List;

/**
 * The server's answer about official accounts: under "data", a list of accounts
 * (offical_accounts) or a single one (offical_account), as the request asked for.
 */
public class OfficialAccountResult extends ApiResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<OfficialAccount> offical_accounts;
        private OfficialAccount offical_account;

        public List<OfficialAccount> getOffical_accounts() {
            return offical_accounts;
        }

        public OfficialAccount getOffical_account() {
            return offical_account;
        }
    }
}
