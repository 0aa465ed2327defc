package com.ralvarix.omnichat.revamp.omnipoint.voucher.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A voucher the user holds. Serializable, as it travels in the "voucher" extra.
 */
public class MyVoucher implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("image_url")
    private String imageUrl;

    /** Count held, as text. */
    @SerializedName("quantity")
    private String quantity;

    /** PENDING, COMPLETED, EXPIRED or NOT START. */
    @SerializedName("status")
    private String status;

    @SerializedName("description")
    private String description;

    @SerializedName("terms")
    private String terms;

    @SerializedName("redeem_url")
    private String redeemUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getTerms() {
        return terms;
    }

    public String getRedeemUrl() {
        return redeemUrl;
    }
}
