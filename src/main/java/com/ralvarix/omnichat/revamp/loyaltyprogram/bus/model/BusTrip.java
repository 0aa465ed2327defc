/*
 * Describes one bus trip as the server sends it: route and trip number, departure date and
 * operator, seat and meal flags, fares, and the origin and destination. The origin and destination
 * are given as place, sub-place and address ids, location and counter codes, and display names and
 * addresses. Every value is a String, fares and flags included, and each field maps to a
 * capitalized JSON key through @SerializedName. No field is checked or converted, so whatever text
 * the reply holds, or null for a missing key, comes back unchanged from the getters.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so a trip can be put into an Intent or Bundle; every field is a String,
 * which serializes without extra work.
 */
public class BusTrip implements Serializable {
    /**
     * routeId here and tripNo, departureDate and companyId below are the four values
     * SeatSelectPresenter sends, as company id, route id, trip number and departure date, when it
     * asks for seats.
     */
    @Expose
    @SerializedName("RouteId")
    private String routeId;

    @Expose
    @SerializedName("RouteDesc")
    private String routeDesc;

    @Expose
    @SerializedName("TripNo")
    private String tripNo;

    /**
     * Kept as the reply's text; this class parses no date, so the format is whatever the server
     * used.
     */
    @Expose
    @SerializedName("DepartureDate")
    private String departureDate;

    @Expose
    @SerializedName("CompanyId")
    private String companyId;

    /**
     * AutoSeat and MealProvided are flags held as strings. This class turns neither into a
     * boolean, so any test of them has to compare text.
     */
    @Expose
    @SerializedName("AutoSeat")
    private String autoSeat;

    @Expose
    @SerializedName("MealProvided")
    private String mealProvided;

    @Expose
    @SerializedName("BusType")
    private String busType;

    /**
     * Trip-wide availability as text, unlike SeatPlan's boolean Availability, which belongs to a
     * single seat.
     */
    @Expose
    @SerializedName("Availability")
    private String availability;

    /**
     * The From and To groups mirror each other. Each has place, sub-place and sub-place address
     * ids, then location and counter codes, then the sub-place name and address.
     */
    @Expose
    @SerializedName("FromPlaceId")
    private String fromPlaceId;

    @Expose
    @SerializedName("FromSubPlaceId")
    private String fromSubPlaceId;

    @Expose
    @SerializedName("FromSubPlaceAddressId")
    private String fromSubPlaceAddressId;

    @Expose
    @SerializedName("ToPlaceId")
    private String toPlaceId;

    @Expose
    @SerializedName("ToSubPlaceId")
    private String toSubPlaceId;

    @Expose
    @SerializedName("ToSubPlaceAddressId")
    private String toSubPlaceAddressId;

    /**
     * The location and counter codes match the fromLocationCode, fromCounterCode, toLocationCode
     * and toCounterCode keys that TicketCollectorPresenter puts into a ticket order.
     */
    @Expose
    @SerializedName("FromLocationCode")
    private String fromLocationCode;

    @Expose
    @SerializedName("FromCounterCode")
    private String fromCounterCode;

    @Expose
    @SerializedName("ToLocationCode")
    private String toLocationCode;

    @Expose
    @SerializedName("ToCounterCode")
    private String toCounterCode;

    /**
     * Currency and fares are strings. TicketCollectorPresenter also takes adultFare, childFare and
     * ticketCurrency as strings, so no rounding happens in these classes.
     */
    @Expose
    @SerializedName("TicketCurrency")
    private String ticketCurrency;

    @Expose
    @SerializedName("AdultFare")
    private String adultFare;

    @Expose
    @SerializedName("ChildFare")
    private String childFare;

    /**
     * The ticket order built by TicketCollectorPresenter carries the company name under
     * busCompanyName, not companyName.
     */
    @Expose
    @SerializedName("CompanyName")
    private String companyName;

    @Expose
    @SerializedName("CompanyLogo")
    private String companyLogo;

    /**
     * Sub-place names and addresses are display text. The ticket order has keys with the same
     * names, such as fromSubPlaceName and toSubPlaceAddr.
     */
    @Expose
    @SerializedName("FromSubPlaceName")
    private String fromSubPlaceName;

    @Expose
    @SerializedName("FromSubPlaceAddr")
    private String fromSubPlaceAddr;

    @Expose
    @SerializedName("ToSubPlaceName")
    private String toSubPlaceName;

    @Expose
    @SerializedName("ToSubPlaceAddr")
    private String toSubPlaceAddr;

    /**
     * The accessors below are plain reads and writes with no checks; a null left by a missing JSON
     * key passes straight through.
     */
    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteDesc() {
        return routeDesc;
    }

    public void setRouteDesc(String routeDesc) {
        this.routeDesc = routeDesc;
    }

    public String getTripNo() {
        return tripNo;
    }

    public void setTripNo(String tripNo) {
        this.tripNo = tripNo;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAutoSeat() {
        return autoSeat;
    }

    public void setAutoSeat(String autoSeat) {
        this.autoSeat = autoSeat;
    }

    public String getMealProvided() {
        return mealProvided;
    }

    public void setMealProvided(String mealProvided) {
        this.mealProvided = mealProvided;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getFromPlaceId() {
        return fromPlaceId;
    }

    public void setFromPlaceId(String fromPlaceId) {
        this.fromPlaceId = fromPlaceId;
    }

    public String getFromSubPlaceId() {
        return fromSubPlaceId;
    }

    public void setFromSubPlaceId(String fromSubPlaceId) {
        this.fromSubPlaceId = fromSubPlaceId;
    }

    public String getFromSubPlaceAddressId() {
        return fromSubPlaceAddressId;
    }

    public void setFromSubPlaceAddressId(String fromSubPlaceAddressId) {
        this.fromSubPlaceAddressId = fromSubPlaceAddressId;
    }

    public String getToPlaceId() {
        return toPlaceId;
    }

    public void setToPlaceId(String toPlaceId) {
        this.toPlaceId = toPlaceId;
    }

    public String getToSubPlaceId() {
        return toSubPlaceId;
    }

    public void setToSubPlaceId(String toSubPlaceId) {
        this.toSubPlaceId = toSubPlaceId;
    }

    public String getToSubPlaceAddressId() {
        return toSubPlaceAddressId;
    }

    public void setToSubPlaceAddressId(String toSubPlaceAddressId) {
        this.toSubPlaceAddressId = toSubPlaceAddressId;
    }

    public String getFromLocationCode() {
        return fromLocationCode;
    }

    public void setFromLocationCode(String fromLocationCode) {
        this.fromLocationCode = fromLocationCode;
    }

    public String getFromCounterCode() {
        return fromCounterCode;
    }

    public void setFromCounterCode(String fromCounterCode) {
        this.fromCounterCode = fromCounterCode;
    }

    public String getToLocationCode() {
        return toLocationCode;
    }

    public void setToLocationCode(String toLocationCode) {
        this.toLocationCode = toLocationCode;
    }

    public String getToCounterCode() {
        return toCounterCode;
    }

    public void setToCounterCode(String toCounterCode) {
        this.toCounterCode = toCounterCode;
    }

    public String getTicketCurrency() {
        return ticketCurrency;
    }

    public void setTicketCurrency(String ticketCurrency) {
        this.ticketCurrency = ticketCurrency;
    }

    public String getAdultFare() {
        return adultFare;
    }

    public void setAdultFare(String adultFare) {
        this.adultFare = adultFare;
    }

    public String getChildFare() {
        return childFare;
    }

    public void setChildFare(String childFare) {
        this.childFare = childFare;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getFromSubPlaceName() {
        return fromSubPlaceName;
    }

    public void setFromSubPlaceName(String fromSubPlaceName) {
        this.fromSubPlaceName = fromSubPlaceName;
    }

    public String getFromSubPlaceAddr() {
        return fromSubPlaceAddr;
    }

    public void setFromSubPlaceAddr(String fromSubPlaceAddr) {
        this.fromSubPlaceAddr = fromSubPlaceAddr;
    }

    public String getToSubPlaceName() {
        return toSubPlaceName;
    }

    public void setToSubPlaceName(String toSubPlaceName) {
        this.toSubPlaceName = toSubPlaceName;
    }

    public String getToSubPlaceAddr() {
        return toSubPlaceAddr;
    }

    public void setToSubPlaceAddr(String toSubPlaceAddr) {
        this.toSubPlaceAddr = toSubPlaceAddr;
    }
}
