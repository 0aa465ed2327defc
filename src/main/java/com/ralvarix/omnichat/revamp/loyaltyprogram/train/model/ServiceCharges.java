/*
 * Gson mapping for the charge options of a booking: four amounts held as Strings plus an integer
 * passengerOrder.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceCharges implements Serializable {
    @SerializedName(value = "serviceCharge")
    @Expose
    private String serviceCharge;
    /**
     * The JSON key serviceCharge_1236 differs from the Java name serviceCharge1236, so renaming
     * the Java field does not change parsing, but the annotation value must keep matching the key.
     */
    @SerializedName(value = "serviceCharge_1236")
    @Expose
    private String serviceCharge1236;
    @SerializedName(value = "speedGrabTicket")
    @Expose
    private String speedGrabTicket;
    @SerializedName(value = "normalGrabTicket")
    @Expose
    private String normalGrabTicket;
    /**
     * Stays 0 when the key is absent, the default for an int field.
     */
    @SerializedName(value = "passengerOrder")
    @Expose
    private int passengerOrder;

    public int getPassengerOrder() {
        return passengerOrder;
    }

    public void setPassengerOrder(int passengerOrder) {
        this.passengerOrder = passengerOrder;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String getServiceCharge1236() {
        return serviceCharge1236;
    }

    public void setServiceCharge1236(String serviceCharge1236) {
        this.serviceCharge1236 = serviceCharge1236;
    }

    public String getSpeedGrabTicket() {
        return speedGrabTicket;
    }

    public void setSpeedGrabTicket(String speedGrabTicket) {
        this.speedGrabTicket = speedGrabTicket;
    }

    public String getNormalGrabTicket() {
        return normalGrabTicket;
    }

    public void setNormalGrabTicket(String normalGrabTicket) {
        this.normalGrabTicket = normalGrabTicket;
    }
}
