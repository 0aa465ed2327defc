package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model;

import com.google.gson.annotations.SerializedName;

/**
 * One grand prize ticket the user bought: its number, round, time and the round's outcome.
 */
public class GrandPrizePurchaseHistory {

    /** result once the round is drawn; any other value means the result is not out yet. */
    public static final int WIN = 1;
    public static final int LOSE = 2;

    @SerializedName("purchased_number")
    private String purchasedNumber;

    @SerializedName("round_number")
    private int roundNumber;

    /** Epoch milliseconds. */
    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("result")
    private int result;

    public String getPurchasedNumber() {
        return purchasedNumber;
    }

    public int getRoundNumber() {
        return roundNumber;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getResult() {
        return result;
    }
}
