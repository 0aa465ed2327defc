/*
 * Holds the full record of one bus ticket as Gson reads it from JSON, repeating every key of
 * Ticket under the same names. It adds seat and meal fields, per-passenger-type fares and counts,
 * passenger contact fields, a ticket PDF string, and admin fee, discount and GST amounts. It does
 * not extend Ticket, so a change to a shared key has to be made in both classes. Like Ticket it
 * only stores values, with setters assigning and getters returning and nothing computed or
 * validated. Missing keys leave Strings null and numbers zero.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketDetails {

    @Expose
    @SerializedName(value = "id")
    private int id;

    @Expose
    @SerializedName(value = "busCompanyName")
    private String busCompanyName;

    @Expose
    @SerializedName(value = "busCompanyLogo")
    private String busCompanyLogo;

    @Expose
    @SerializedName(value = "fromPlaceName")
    private String fromPlaceName;

    @Expose
    @SerializedName(value = "toPlaceName")
    private String toPlaceName;

    /**
     * totalFare, journeyFare, adultFare and childFare arrive as separate keys. The class never
     * sums them or checks them against each other or against adultPax and childPax, so each holds
     * whatever the JSON sent, or 0.0 when its key is absent.
     */
    @Expose
    @SerializedName(value = "totalFare")
    private double totalFare;

    @Expose
    @SerializedName(value = "status")
    private String status;

    @Expose
    @SerializedName(value = "departDate")
    private String departDate;

    /**
     * As in Ticket, the date string and the timestamp are filled independently, and nothing keeps
     * the two consistent.
     */
    @Expose
    @SerializedName(value = "departDateTimestamp")
    private long departDateTimestamp;

    @Expose
    @SerializedName(value = "fromSubPlaceName")
    private String fromSubPlaceName;

    @Expose
    @SerializedName(value = "fromSubPlaceAddr")
    private String fromSubPlaceAddr;

    @Expose
    @SerializedName(value = "toSubPlaceName")
    private String toSubPlaceName;

    @Expose
    @SerializedName(value = "toSubPlaceAddr")
    private String toSubPlaceAddr;

    @Expose
    @SerializedName(value = "seat")
    private String seat;

    @Expose
    @SerializedName(value = "mealType")
    private String mealType;

    /**
     * With adultPax 2 and childPax 1, the class still keeps only the two amounts the JSON gives
     * here and builds no total from them.
     */
    @Expose
    @SerializedName(value = "childFare")
    private double childFare;

    @Expose
    @SerializedName(value = "adultFare")
    private double adultFare;

    @Expose
    @SerializedName(value = "journeyFare")
    private double journeyFare;

    /**
     * This is the only snake-case key in the class. The field can be renamed without affecting the
     * JSON, but changing the annotation value stops Gson from matching payment_id.
     */
    @Expose
    @SerializedName(value = "payment_id")
    private String paymentId;

    /**
     * Each passenger field is a single string, so one record carries one set of passenger data
     * whatever adultPax and childPax hold.
     */
    @Expose
    @SerializedName(value = "passengerName")
    private String passengerName;

    @Expose
    @SerializedName(value = "passengerContact")
    private String passengerContact;

    @Expose
    @SerializedName(value = "passengerIc")
    private String passengerIc;

    @Expose
    @SerializedName(value = "passengerEmail")
    private String passengerEmail;

    @Expose
    @SerializedName(value = "passengerNationality")
    private String passengerNationality;

    /**
     * adultPax and childPax default to 0 when their keys are missing, and no lower bound or
     * combined total is enforced.
     */
    @Expose
    @SerializedName(value = "adultPax")
    private int adultPax;

    @Expose
    @SerializedName(value = "childPax")
    private int childPax;

    /**
     * ticketPdf is kept as a String; the class neither opens nor decodes it.
     */
    @Expose
    @SerializedName(value = "ticketPdf")
    private String ticketPdf;

    /**
     * Admin fee, discount and GST are stored as given and none of them is applied to totalFare
     * here; a discount of 5.0 leaves totalFare unchanged.
     */
    @Expose
    @SerializedName(value = "ticketAdminFee")
    private double ticketAdminFee;

    @Expose
    @SerializedName(value = "ticketDiscount")
    private double ticketDiscount;

    @Expose
    @SerializedName(value = "ticketGST")
    private double ticketGST;

    /**
     * Currency code for the amounts above, held separately from them and null when the key is
     * missing.
     */
    @Expose
    @SerializedName(value = "ticketCurrency")
    private String ticketCurrency;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBusCompanyName() {
        return busCompanyName;
    }

    public void setBusCompanyName(String busCompanyName) {
        this.busCompanyName = busCompanyName;
    }

    public String getBusCompanyLogo() {
        return busCompanyLogo;
    }

    public void setBusCompanyLogo(String busCompanyLogo) {
        this.busCompanyLogo = busCompanyLogo;
    }

    public String getFromPlaceName() {
        return fromPlaceName;
    }

    public void setFromPlaceName(String fromPlaceName) {
        this.fromPlaceName = fromPlaceName;
    }

    public String getFromSubPlaceName() {
        return fromSubPlaceName;
    }

    public void setFromSubPlaceName(String fromSubPlaceName) {
        this.fromSubPlaceName = fromSubPlaceName;
    }

    public String getToPlaceName() {
        return toPlaceName;
    }

    public void setToPlaceName(String toPlaceName) {
        this.toPlaceName = toPlaceName;
    }

    public String getToSubPlaceName() {
        return toSubPlaceName;
    }

    public void setToSubPlaceName(String toSubPlaceName) {
        this.toSubPlaceName = toSubPlaceName;
    }

    public double getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(double totalFare) {
        this.totalFare = totalFare;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDepartDate() {
        return departDate;
    }

    public void setDepartDate(String departDate) {
        this.departDate = departDate;
    }

    public long getDepartDateTimestamp() {
        return departDateTimestamp;
    }

    public void setDepartDateTimestamp(long departDateTimestamp) {
        this.departDateTimestamp = departDateTimestamp;
    }

    public String getFromSubPlaceAddr() {
        return fromSubPlaceAddr;
    }

    public void setFromSubPlaceAddr(String fromSubPlaceAddr) {
        this.fromSubPlaceAddr = fromSubPlaceAddr;
    }

    public String getToSubPlaceAddr() {
        return toSubPlaceAddr;
    }

    public void setToSubPlaceAddr(String toSubPlaceAddr) {
        this.toSubPlaceAddr = toSubPlaceAddr;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getMealType() {
        return mealType;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public double getChildFare() {
        return childFare;
    }

    public void setChildFare(double childFare) {
        this.childFare = childFare;
    }

    public double getAdultFare() {
        return adultFare;
    }

    public void setAdultFare(double adultFare) {
        this.adultFare = adultFare;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getPassengerContact() {
        return passengerContact;
    }

    public void setPassengerContact(String passengerContact) {
        this.passengerContact = passengerContact;
    }

    public String getPassengerIc() {
        return passengerIc;
    }

    public void setPassengerIc(String passengerIc) {
        this.passengerIc = passengerIc;
    }

    public String getPassengerEmail() {
        return passengerEmail;
    }

    public void setPassengerEmail(String passengerEmail) {
        this.passengerEmail = passengerEmail;
    }

    public String getPassengerNationality() {
        return passengerNationality;
    }

    public void setPassengerNationality(String passengerNationality) {
        this.passengerNationality = passengerNationality;
    }

    public int getAdultPax() {
        return adultPax;
    }

    public void setAdultPax(int adultPax) {
        this.adultPax = adultPax;
    }

    public int getChildPax() {
        return childPax;
    }

    public void setChildPax(int childPax) {
        this.childPax = childPax;
    }

    public String getTicketPdf() {
        return ticketPdf;
    }

    public void setTicketPdf(String ticketPdf) {
        this.ticketPdf = ticketPdf;
    }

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

    public String getTicketCurrency() {
        return ticketCurrency;
    }

    public void setTicketCurrency(String ticketCurrency) {
        this.ticketCurrency = ticketCurrency;
    }

    /**
     * The journeyFare accessors sit after the rest rather than beside the other fares. Gson reads
     * and writes the fields directly, so where the accessors sit has no effect on parsing.
     */
    public double getJourneyFare() {
        return journeyFare;
    }

    public void setJourneyFare(double journeyFare) {
        this.journeyFare = journeyFare;
    }
}
