/*
 * Holds one redeemable product: Gson fills each private field from the JSON key named in its
 * annotation, or the constructor sets them all at once, and the getters read them back with no
 * setters to change them later.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A product that points can be redeemed for; also a redeemed item shown from the redeem history.
 * Serializable, as it travels in the "product" extra.
 */
public class Product implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("quantity")
    private int quantity;

    @SerializedName("cost")
    private int cost;

    @SerializedName("description")
    private String description;

    @SerializedName("terms")
    private String terms;

    /** "VOUCHER" for a voucher, whose redeemed copy shows a QR code. */
    @SerializedName("type")
    private String type;

    @SerializedName("status")
    private String status;

    @SerializedName("redeem_url")
    private String redeemUrl;

    /**
     * Takes every field in declaration order, so swapping two of the many String arguments still
     * compiles but stores, say, the name as the id.
     */
    public Product(String id, String name, String imageUrl, int quantity, int cost, String description,
                   String terms, String type, String status, String redeemUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.quantity = quantity;
        this.cost = cost;
        this.description = description;
        this.terms = terms;
        this.type = type;
        this.status = status;
        this.redeemUrl = redeemUrl;
    }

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

    /**
     * Compares ignoring case, so "voucher" or "Voucher" counts too; a type missing from the JSON
     * leaves the field null, and equalsIgnoreCase(null) returns false rather than throwing.
     */
    public boolean isVoucher() {
        return "VOUCHER".equalsIgnoreCase(type);
    }

    public String getRedeemUrl() {
        return redeemUrl;
    }
}
