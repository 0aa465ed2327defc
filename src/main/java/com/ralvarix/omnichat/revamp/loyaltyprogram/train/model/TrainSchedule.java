/*
 * Describes one train service from a schedule search, read from JSON through Gson: its
 * identifiers, booking flags, price, duration, end stations and list of seat classes. The class
 * itself is not a Realm object, but its Seat entries are. setSeatsFromRealm rebuilds the seat list
 * from stored seats by copying each one into a plain Seat, while setSeats keeps whatever list it
 * is given.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainSchedule implements Serializable {
    @SerializedName(value = "train_number")
    @Expose
    private String trainNumber;
    @SerializedName(value = "session_number")
    @Expose
    private String sessionNumber;
    @SerializedName(value = "type")
    @Expose
    private String type;
    @SerializedName(value = "soldOutReason")
    @Expose
    private String soldOutReason;
    /**
     * Defaults to false when the key is absent, and is read through getCanAdvanceBook rather than
     * an is-prefixed getter.
     */
    @SerializedName(value = "canAdvanceBook")
    @Expose
    private boolean canAdvanceBook;
    /**
     * The price is kept as text, and no parsing happens here.
     */
    @SerializedName(value = "ticket_price")
    @Expose
    private String ticketPrice;
    /**
     * Stays null until the JSON supplies a seats array or one of the two setters runs, so getSeats
     * can return null.
     */
    @SerializedName(value = "seats")
    @Expose
    private List<Seat> seats = null;
    @SerializedName(value = "travelDuration")
    @Expose
    private TravelDuration travelDuration;
    @SerializedName(value = "departureStation")
    @Expose
    private DepartureStation departureStation;
    @SerializedName(value = "arrivalStation")
    @Expose
    private ArrivalStation arrivalStation;
    @SerializedName(value = "firstStationCode")
    @Expose
    private String firstStationCode;
    @SerializedName(value = "lastStationCode")
    @Expose
    private String lastStationCode;
    @SerializedName(value = "firstDepartTime")
    @Expose
    private String firstDepartTime;

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getSessionNumber() {
        return sessionNumber;
    }

    public void setSessionNumber(String sessionNumber) {
        this.sessionNumber = sessionNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSoldOutReason() {
        return soldOutReason;
    }

    public void setSoldOutReason(String soldOutReason) {
        this.soldOutReason = soldOutReason;
    }

    public boolean getCanAdvanceBook() {
        return canAdvanceBook;
    }

    public void setCanAdvanceBook(boolean canAdvanceBook) {
        this.canAdvanceBook = canAdvanceBook;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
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

    public String getFirstStationCode() {
        return firstStationCode;
    }

    public void setFirstStationCode(String firstStationCode) {
        this.firstStationCode = firstStationCode;
    }

    public String getLastStationCode() {
        return lastStationCode;
    }

    public void setLastStationCode(String lastStationCode) {
        this.lastStationCode = lastStationCode;
    }

    public String getFirstDepartTime() {
        return firstDepartTime;
    }

    public void setFirstDepartTime(String firstDepartTime) {
        this.firstDepartTime = firstDepartTime;
    }

    public List<Seat> getSeats() {
        return seats;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show up here.
     */
    public void setSeats(List<Seat> seats) {
        this.seats = seats;
    }

    /**
     * Replaces the current list with a new ArrayList holding one unmanaged copy per input Seat,
     * made by the Seat copy constructor, so the result no longer depends on the Realm instance it
     * came from. Three stored seats give three new objects, an empty input gives an empty list,
     * and a null input throws NullPointerException in the loop.
     */
    public void setSeatsFromRealm(List<Seat> seats) {
        this.seats = new ArrayList<>();
        this.seats.clear();
        for (Seat seat : seats) {
            this.seats.add(new Seat(seat));
        }
    }

}
