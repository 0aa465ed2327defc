/*
 * Gson mapping for a fee and refund breakdown, where each of the five values arrives and stays as
 * a String.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Price implements Serializable {
    /**
     * Each JSON key matches its Java field name. The amounts are text, so any arithmetic needs the
     * caller to parse them, and a missing key leaves the field null.
     */
    @SerializedName(value = "price12306Fee")
    @Expose
    private String price12306Fee;
    @SerializedName(value = "serviceCharge")
    @Expose
    private String serviceCharge;
    @SerializedName(value = "otherFee")
    @Expose
    private String otherFee;
    /**
     * totalRefund and priceNeedRefund are separate keys, and nothing here computes one from the
     * other.
     */
    @SerializedName(value = "totalRefund")
    @Expose
    private String totalRefund;
    @SerializedName(value = "priceNeedRefund")
    @Expose
    private String priceNeedRefund;

    public String getPrice12306Fee() {
        return price12306Fee;
    }

    public void setPrice12306Fee(String price12306Fee) {
        this.price12306Fee = price12306Fee;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    public String getTotalRefund() {
        return totalRefund;
    }

    public void setTotalRefund(String totalRefund) {
        this.totalRefund = totalRefund;
    }

    public String getPriceNeedRefund() {
        return priceNeedRefund;
    }

    public void setPriceNeedRefund(String priceNeedRefund) {
        this.priceNeedRefund = priceNeedRefund;
    }

}
