/*
 * Train order as returned by the server, parsed by Gson and carried between screens as a
 * Serializable. Each field maps one JSON key, mostly in camelCase, but bill_id and train_number
 * use snake case. The nested objects hold the passengers, statuses, contact person, stations,
 * travel duration, bill details, cancellations and a flight. There is no logic beyond get and set
 * pairs, so every value is exactly what the response or a caller put in.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an Order walks every nested object, so each nested type, including the
 * elements of the two lists, must be Serializable or the write fails.
 */
public class Order implements Serializable {

    /**
     * This is an int, so a missing or null bill_id leaves 0, and callers cannot tell an absent
     * value from a real zero.
     */
    @SerializedName("bill_id")
    @Expose
    private int billId;
    @SerializedName("train_number")
    @Expose
    private String trainNumber;
    @SerializedName("orderNumber")
    @Expose
    private String orderNumber;
    @SerializedName("collectTickerNum")
    @Expose
    private String collectTickerNum;
    @SerializedName("sessionNumber")
    @Expose
    private String sessionNumber;
    /**
     * Kept as a String rather than a boolean, so any check on it is a string comparison against
     * whatever the server sends.
     */
    @SerializedName("canCancel")
    @Expose
    private String canCancel;
    @SerializedName("cancelRules")
    @Expose
    private String cancelRules;
    /**
     * Prices and refund amounts here and below are Strings taken as sent. Arithmetic on them needs
     * parsing and can throw NumberFormatException on malformed text.
     */
    @SerializedName("payablePrice")
    @Expose
    private String payablePrice;
    /**
     * Explicitly null, as is canceledOrders: a response without these keys leaves null rather than
     * an empty list, so callers check before iterating.
     */
    @SerializedName("passengers")
    @Expose
    private List<OrderPassenger> passengers = null;
    @SerializedName("paymentStatus")
    @Expose
    private PaymentStatus paymentStatus;
    @SerializedName("orderStatus")
    @Expose
    private OrderStatus orderStatus;
    @SerializedName("contactPerson")
    @Expose
    private ContactPerson contactPerson;
    @SerializedName("canceledOrders")
    @Expose
    private List<CanceledOrder> canceledOrders = null;
    /**
     * Typed with FlightInfo from the flight package, so Order depends on that package, and
     * FlightInfo must be Serializable for an Order to be serialized.
     */
    @SerializedName("flight")
    @Expose
    private FlightInfo flight;
    @SerializedName("errorMessage12306")
    @Expose
    private String errorMessage12306;
    @SerializedName("travelDuration")
    @Expose
    private TravelDuration travelDuration;
    /**
     * A RealmObject nested in a plain object. Gson builds it as an unmanaged instance, and it is
     * not stored unless a caller copies it into Realm.
     */
    @SerializedName("departureStation")
    @Expose
    private DepartureStation departureStation;
    @SerializedName("arrivalStation")
    @Expose
    private ArrivalStation arrivalStation;
    @SerializedName("totalRefundFee")
    @Expose
    private String totalRefundFee;
    @SerializedName("totalRefund")
    @Expose
    private String totalRefund;
    @SerializedName("billDetails")
    @Expose
    private BillDetails billDetails;

    public int getBillId() {
        return billId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCollectTickerNum() {
        return collectTickerNum;
    }

    public void setCollectTickerNum(String collectTickerNum) {
        this.collectTickerNum = collectTickerNum;
    }

    public String getSessionNumber() {
        return sessionNumber;
    }

    public void setSessionNumber(String sessionNumber) {
        this.sessionNumber = sessionNumber;
    }


    public String getPayablePrice() {
        return payablePrice;
    }

    public void setPayablePrice(String payablePrice) {
        this.payablePrice = payablePrice;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getCanCancel() {
        return canCancel;
    }

    public void setCanCancel(String canCancel) {
        this.canCancel = canCancel;
    }


    public BillDetails getBillDetails() {
        return billDetails;
    }

    public void setBillDetails(BillDetails billDetails) {
        this.billDetails = billDetails;
    }

    public TravelDuration getTravelDuration() {
        return travelDuration;
    }

    public void setTravelDuration(TravelDuration travelDuration) {
        this.travelDuration = travelDuration;
    }

    public DepartureStation getDepartureStation() {
        return departureStation;
    }

    public void setDepartureStation(DepartureStation departureStation) {
        this.departureStation = departureStation;
    }

    public ArrivalStation getArrivalStation() {
        return arrivalStation;
    }

    public void setArrivalStation(ArrivalStation arrivalStation) {
        this.arrivalStation = arrivalStation;
    }

    public String getCancelRules() {
        return cancelRules;
    }

    public void setCancelRules(String cancelRules) {
        this.cancelRules = cancelRules;
    }

    public ContactPerson getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
    }

    public List<OrderPassenger> getPassengers() {
        return passengers;
    }

    public void setPassengers(List<OrderPassenger> passengers) {
        this.passengers = passengers;
    }

    public List<CanceledOrder> getCanceledOrders() {
        return canceledOrders;
    }

    public void setCanceledOrders(List<CanceledOrder> canceledOrders) {
        this.canceledOrders = canceledOrders;
    }

    public String getErrorMessage12306() {
        return errorMessage12306;
    }

    public void setErrorMessage12306(String errorMessage12306) {
        this.errorMessage12306 = errorMessage12306;
    }


    public String getTotalRefundFee() {
        return totalRefundFee;
    }

    public void setTotalRefundFee(String totalRefundFee) {
        this.totalRefundFee = totalRefundFee;
    }

    public String getTotalRefund() {
        return totalRefund;
    }

    public void setTotalRefund(String totalRefund) {
        this.totalRefund = totalRefund;
    }

    public FlightInfo getFlight() {
        return flight;
    }

    public void setFlight(FlightInfo flight) {
        this.flight = flight;
    }
}
