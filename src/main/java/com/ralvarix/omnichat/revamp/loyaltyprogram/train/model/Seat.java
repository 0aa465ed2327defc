/*
 * Describes one seat class offered on a train, read from JSON through Gson and also storable as a
 * Realm object. The copy constructor builds a fresh, unmanaged instance from another Seat by
 * reading each field through its getter, which is how TrainSchedule turns stored seats into plain
 * objects.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

public class Seat extends RealmObject implements Serializable {
    @SerializedName(value = "train_number")
    @Expose
    private String trainNumber;
    @SerializedName(value = "type")
    @Expose
    private String type;
    @SerializedName(value = "name")
    @Expose
    private String name;
    /**
     * The ticket count is kept as a String, not a number.
     */
    @SerializedName(value = "availableTickets")
    @Expose
    private String availableTickets;
    @SerializedName(value = "ticketPrice")
    @Expose
    private String ticketPrice;
    /**
     * The only numeric field; a missing key leaves it at 0.
     */
    @SerializedName(value = "pricePriority")
    @Expose
    private int pricePriority;
    @SerializedName(value = "number")
    @Expose
    private String number;
    @SerializedName(value = "info")
    @Expose
    private String info;

    public Seat() {

    }

    /**
     * Copies all eight mapped fields through the source's getters, so a managed source is read
     * through Realm. Any field added to the class must be added here too, or the copy leaves it
     * null or 0. A null argument throws NullPointerException on the first getter.
     */
    public Seat(Seat seat) {
        setTrainNumber(seat.getTrainNumber());
        setType(seat.getType());
        setName(seat.getName());
        setAvailableTickets(seat.getAvailableTickets());
        setTicketPrice(seat.getTicketPrice());
        setPricePriority(seat.getPricePriority());
        setNumber(seat.getNumber());
        setInfo(seat.getInfo());
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvailableTickets() {
        return availableTickets;
    }

    public void setAvailableTickets(String availableTickets) {
        this.availableTickets = availableTickets;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public int getPricePriority() {
        return pricePriority;
    }

    public void setPricePriority(int pricePriority) {
        this.pricePriority = pricePriority;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

}
