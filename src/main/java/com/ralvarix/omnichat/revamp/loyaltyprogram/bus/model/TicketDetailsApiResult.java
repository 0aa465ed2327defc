/*
 * Wraps one TicketDetails under the JSON key ticketDetails, next to whatever ApiResult declares;
 * ticketDetails stays null when that key is absent.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class TicketDetailsApiResult extends ApiResult implements Serializable {

    @Expose
    @SerializedName(value = "ticketDetails")
    private TicketDetails ticketDetails;

    public TicketDetails getTicketDetails() {
        return ticketDetails;
    }

    public void setTicketDetails(TicketDetails ticketDetails) {
        this.ticketDetails = ticketDetails;
    }

}
