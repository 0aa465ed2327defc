/*
 * Describes one cell of a seat map. Fields from the server give seat number, column, row, deck,
 * availability and timestamp, and the app keeps its own type and status values. Besides real
 * seats, the static factories build header or footer, index and empty cells, all with
 * STATUS_BLOCKED. A parsed seat that gets no type or status from the reply has TYPE_NORMAL and
 * STATUS_AVAIABLE, because both are 0 and Gson leaves unset ints at zero.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import java.io.Serializable;

public class SeatPlan implements Serializable {

    /**
     * Initialized to "" so that a filler cell, or a seat with no number, returns a string and not
     * null.
     */
    private String SeatNumber = "";
    private int Column;
    private int Row;
    private int Deck;
    private boolean Availability;
    private String TimeStamp = "";

    //additional field
    private int type;
    /**
     * Nothing in this class derives status from Availability; the server flag and this code are
     * kept apart.
     */
    private int status;

    /**
     * Builds a header or footer cell for the given deck, with the label in SeatNumber; Row and
     * Column stay 0.
     */
    public static SeatPlan generateHeaderFooterData(String seat, int deck) {
        SeatPlan plan = new SeatPlan();
        plan.SeatNumber = seat;
        plan.Deck = deck;
        plan.type = TYPE_HEADER_FOOTER;
        plan.status = STATUS_BLOCKED;
        return plan;
    }

    /**
     * Builds an index cell that carries only a label; Deck, Row and Column stay 0.
     */
    public static SeatPlan generateIndexData(String seat) {
        SeatPlan plan = new SeatPlan();
        plan.SeatNumber = seat;
        plan.type = TYPE_INDEX;
        plan.status = STATUS_BLOCKED;
        return plan;
    }

    /**
     * Builds a filler cell whose SeatNumber stays "".
     */
    public static SeatPlan generateEmptyData() {
        SeatPlan plan = new SeatPlan();
        plan.type = TYPE_EMPTY;
        plan.status = STATUS_BLOCKED;
        return plan;
    }

    public String getSeatNumber() {
        return SeatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        SeatNumber = seatNumber;
    }

    public int getColumn() {
        return Column;
    }

    public void setColumn(int column) {
        Column = column;
    }

    public int getRow() {
        return Row;
    }

    public void setRow(int row) {
        Row = row;
    }

    public int getDeck() {
        return Deck;
    }

    public void setDeck(int deck) {
        Deck = deck;
    }

    public boolean isAvailability() {
        return Availability;
    }

    public void setAvailability(boolean availability) {
        Availability = availability;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    /**
     * Status and type codes are plain ints rather than an enum, so setStatus and setType accept
     * any value, not only these.
     */
    public static final int STATUS_AVAIABLE = 0;
    public static final int STATUS_OCCUPIED = 1;
    public static final int STATUS_BLOCKED = 2;
    public static final int STATUS_SELECTED = 3;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HEADER_FOOTER = 1;
    public static final int TYPE_INDEX = 2;
    public static final int TYPE_EMPTY = 3;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
