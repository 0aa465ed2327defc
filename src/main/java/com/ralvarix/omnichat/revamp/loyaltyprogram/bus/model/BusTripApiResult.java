/*
 * Gson target for a trip search reply: the ticket admin fee, discount and GST as numbers, plus the
 * trips under busTrips, beside the inherited ApiResult fields.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class BusTripApiResult extends ApiResult implements Serializable {

    /**
     * The three doubles default to 0 when the reply leaves their key out, so a missing fee reads
     * the same as a zero fee.
     */
    @Expose
    @SerializedName("TicketAdminFee")
    private double ticketAdminFee;

    @Expose
    @SerializedName("TicketDiscount")
    private double ticketDiscount;

    @Expose
    @SerializedName("TicketGST")
    private double ticketGST;

    /**
     * No default is assigned, so this stays null when the reply has no busTrips key and callers
     * must check it.
     */
    @Expose
    @SerializedName("busTrips")
    private BusTrips busTrips;

    public double getTicketAdminFee() {
        return ticketAdminFee;
    }

    public void setTicketAdminFee(double ticketAdminFee) {
        this.ticketAdminFee = ticketAdminFee;
    }

    public double getTicketDiscount() {
        return ticketDiscount;
    }

    public void setTicketDiscount(double ticketDiscount) {
        this.ticketDiscount = ticketDiscount;
    }

    public double getTicketGST() {
        return ticketGST;
    }

    public void setTicketGST(double ticketGST) {
        this.ticketGST = ticketGST;
    }

    public BusTrips getBusTrips() {
        return busTrips;
    }

    public void setBusTrips(BusTrips busTrips) {
        this.busTrips = busTrips;
    }
}
