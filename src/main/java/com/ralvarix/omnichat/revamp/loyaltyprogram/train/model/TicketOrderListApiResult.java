/*
 * Gson fills orders and orderDetails from the reply's keys on top of the ApiResult fields; these
 * two have only getters, so they are not changed after parsing.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;
import java.util.List;

/**
 * The server's reply with ticket orders: the list, or one order in detail.
 */
public class TicketOrderListApiResult extends ApiResult implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("orders")
    @Expose
    private List<Order> orders;
    /**
     * Stays null when the reply has no orderDetails key.
     */
    @SerializedName("orderDetails")
    @Expose
    private Order orderDetails;

    public List<Order> getOrders() {
        return orders;
    }

    public Order getOrderDetails() {
        return orderDetails;
    }
}
