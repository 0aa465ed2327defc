package com.ralvarix.omnichat.revamp.omnipoint.history.model;

import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.util.Date;

/**
 * One row of the point history: what the points were for, how many, earned or spent, and when.
 */
public class OmniPointTransaction {

    @SerializedName("title")
    private String title;

    @SerializedName("amount")
    private int amount;

    /** "EARN" for points received; any other type is points spent. */
    @SerializedName("type")
    private String type;

    /** Epoch milliseconds. */
    @SerializedName("timestamp")
    private long timestamp;

    public String getTitle() {
        return title;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isEarnTransaction() {
        return "EARN".equalsIgnoreCase(type);
    }

    public String getDateInString() {
        return LocalizedDateUtils.formatLocalized(new Date(timestamp), LocalizedDateUtils.dateFormats[1]);
    }
}
