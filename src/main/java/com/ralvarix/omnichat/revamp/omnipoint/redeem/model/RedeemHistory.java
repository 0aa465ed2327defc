/*
 * Carries one redemption record as Gson reads it, with the same JSON keys as Product plus a
 * timestamp, all exposed through getters only.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.model;

import com.google.gson.annotations.SerializedName;

/**
 * One product the user redeemed: the product's fields, the state of the redemption and when.
 */
public class RedeemHistory {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("image_url")
    private String imageUrl;

    /**
     * A key absent from the JSON leaves its int or long field at 0 and its String field null, so
     * callers see zero or null rather than an error.
     */
    @SerializedName("quantity")
    private int quantity;

    @SerializedName("cost")
    private int cost;

    @SerializedName("description")
    private String description;

    @SerializedName("terms")
    private String terms;

    @SerializedName("type")
    private String type;

    @SerializedName("status")
    private String status;

    @SerializedName("redeem_url")
    private String redeemUrl;

    /** Epoch milliseconds. */
    @SerializedName("timestamp")
    private long timestamp;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getCost() {
        return cost;
    }

    public String getDescription() {
        return description;
    }

    public String getTerms() {
        return terms;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getRedeemUrl() {
        return redeemUrl;
    }

    /**
     * Returns the raw stored number; any turning of it into a date is left to the caller.
     */
    public long getTimestamp() {
        return timestamp;
    }
}
