/*
 * Gson-mapped state of an order as three strings: a code, a display status and a creation time,
 * each kept as text without parsing.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The state of a train or flight order: code, shown status and when the order was made.
 */
public class OrderStatus implements Serializable {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * The JSON key is created_on, not the field name, so the field can be renamed freely but the
     * key must stay as is.
     */
    @SerializedName("created_on")
    @Expose
    private String createdOn;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

}
