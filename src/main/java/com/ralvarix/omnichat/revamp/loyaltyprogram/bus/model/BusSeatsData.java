/*
 * Carries one trip's seat reply: the seat layout, fares and currency as text, bus type, departure
 * date, a status and message, and the count of free seats. With no @SerializedName, Gson matches
 * each JSON key to the field name exactly, capital first letter included. For example, a key
 * "seatAvailable" would leave SeatAvailable at 0.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import java.io.Serializable;

public class BusSeatsData implements Serializable {
    /**
     * The field shares its name with its type SeatLayout; in a type position, such as the getter's
     * return type, the name still means the class.
     */
    private SeatLayout SeatLayout;
    private String TicketCurrency;
    private String BusType;
    /**
     * Fares stay strings as received; nothing in this class parses them into numbers.
     */
    private String AdultFare;
    private String ChildFare;
    private String DepartureDate;
    private String Status;
    private String Message;
    /**
     * An int, so a missing key reads as 0 rather than as unknown.
     */
    private int SeatAvailable;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getSeatAvailable() {
        return SeatAvailable;
    }

    public void setSeatAvailable(int seatAvailable) {
        SeatAvailable = seatAvailable;
    }

    public String getTicketCurrency() {
        return TicketCurrency;
    }

    public void setTicketCurrency(String ticketCurrency) {
        TicketCurrency = ticketCurrency;
    }

    public String getAdultFare() {
        return AdultFare;
    }

    public void setAdultFare(String adultFare) {
        AdultFare = adultFare;
    }

    public String getChildFare() {
        return ChildFare;
    }

    public void setChildFare(String childFare) {
        ChildFare = childFare;
    }

    public String getBusType() {
        return BusType;
    }

    public void setBusType(String busType) {
        BusType = busType;
    }

    public String getDepartureDate() {
        return DepartureDate;
    }

    public void setDepartureDate(String departureDate) {
        DepartureDate = departureDate;
    }

    public SeatLayout getSeatLayout() {
        return SeatLayout;
    }

    public void setSeatLayout(SeatLayout seatLayout) {
        SeatLayout = seatLayout;
    }
}
