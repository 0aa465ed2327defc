/*
 * Adds a tickets list to what ApiResult carries. Gson fills it from the "tickets" key and leaves
 * it null when that key is absent.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

/**
 * A page of the user's bus ticket history.
 */
public class TicketApiResult extends ApiResult {
    @Expose
    @SerializedName("tickets")
    private ArrayList<Ticket> tickets;

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }
}
