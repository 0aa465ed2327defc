/*
 * Holds the price breakdown of a ticket purchase as Gson reads it from JSON: a total, nested parts
 * for adults, children and the disability/army category, and separate service charge, insurance
 * and other-fee amounts. All money values stay strings exactly as received, so callers must parse
 * them before doing arithmetic. Keys absent from the JSON leave their fields null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * 결제 세부 비용 정보를 처리하기 위해 사용되는 모델 클래스
 * </p>
 */
public class BillDetails implements Serializable {
    @Expose
    @SerializedName("totalPrice")
    private String totalPrice;
    @Expose
    @SerializedName("adult")
    private Adult adult;
    @Expose
    @SerializedName("kid")
    private Kid kid;
    /**
     * Mapped from the snake_case key disability_army, unlike the camelCase keys of the other
     * fields, so this name must match the payload exactly.
     */
    @Expose
    @SerializedName("disability_army")
    private DisabilityArmy disabilityArmy;
    @Expose
    @SerializedName("serviceCharge")
    private String serviceCharge;

    @Expose
    @SerializedName("insurance")
    private String insurance;

    @Expose
    @SerializedName("totalOtherFee")
    private String totalOtherFee;


    public Adult getAdult() {
        return adult;
    }

    public void setAdult(Adult adult) {
        this.adult = adult;
    }

    public Kid getKid() {
        return kid;
    }

    public void setKid(Kid kid) {
        this.kid = kid;
    }

    public DisabilityArmy getDisabilityArmy() {
        return disabilityArmy;
    }

    public void setDisabilityArmy(DisabilityArmy disabilityArmy) {
        this.disabilityArmy = disabilityArmy;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalOtherFee() {
        return totalOtherFee;
    }

    public void setTotalOtherFee(String totalOtherFee) {
        this.totalOtherFee = totalOtherFee;
    }

}
