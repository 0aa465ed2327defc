package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The data of a wallet withdrawal: the wallet the commission went to.
 */
public class WalletData implements Serializable {
    @Expose
    @SerializedName("wallet")
    private Wallet wallet;

    public Wallet getWallet() {
        return wallet;
    }
}
