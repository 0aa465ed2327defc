/*
 * Holds one train schedule entry as an object that Realm can store and Java can serialize. Fields
 * marked @Expose map to JSON keys for Gson, while the departure, arrival, seat, duration and hour
 * fields have no @Expose and are filled through their setters. Each public getter and setter
 * forwards to a realmGet$ or realmSet$ accessor, and only those accessors touch the fields, so
 * every read and write passes through the same pair of methods. The constructor's only logic is
 * seeding both hour fields with -1. No method derives one field from another, so related values
 * agree only if the caller sets them together.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Extending RealmObject lets Realm store instances. Implementing Serializable lets a whole
 * instance travel through Java serialization, including the fields Gson ignores; this works
 * because every field is a String or a primitive.
 */
public class TrainScheduleExtension extends RealmObject implements Serializable{

    /**
     * This JSON key is snake_case while most keys below are camelCase, so each key must match
     * literally. Renaming the Java field does not change the key.
     */
    @Expose
    @SerializedName("train_number")
    private String trainNumber;

    @Expose
    @SerializedName("session_number")
    private String sessionNumber;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("soldOutReason")
    private String soldOutReason;

    /**
     * Stored as an int, so the JSON value must be numeric. A JSON true or false here makes Gson's
     * int parsing throw instead of mapping it to 1 or 0.
     */
    @Expose
    @SerializedName("canAdvanceBook")
    private int canAdvanceBook;

    @Expose
    @SerializedName("firstDepartTime")
    private String firstDepartTime;

    /**
     * The price is kept as a String, so no numeric parsing or rounding happens here, and any
     * arithmetic or comparison on it is left to callers.
     */
    @SerializedName("ticket_price")
    @Expose
    private String ticketPrice;

    @Expose
    private String firstStationCode;

    @Expose
    @SerializedName("lastStationCode")
    private String lastStationCode;

    //departure host station data
    private String departureCode;
    private String departureName;
    private String departureDate;
    /**
     * Date and time are separate Strings with no format check. departureTimeInHour is a separate
     * int and is never computed from this value here.
     */
    private String departureTime;


    //arrival host station data
    private String arrivalCode;
    private String arrivalName;
    private String arrivalDate;
    private String arrivalTime;


    /**
     * All seat fields are Strings, including the available ticket count and the price. Empty or
     * non-numeric values are stored exactly as given.
     */
    private String seatType;
    private String seatName;
    private String seatAvailableTickets;
    private String seatTicketPrice;
    private String seatNumber;

    /**
     * totalInSec is a long while days, hours and minutes are ints. None of them is computed from
     * the others here, so the four can disagree if they are set separately.
     */
    private long totalInSec;
    /**
     * Starts at the int default 0 and changes only through its setter. Nothing in this class
     * orders or compares by it.
     */
    private int seatPricePriority;

    /**
     * These duration fields share names and types with TravelDuration's, but no code here copies
     * values between the two classes.
     */
    private int days;
    private int minutes;
    private int hours;

    /**
     * Both hour fields start at -1 from the constructor rather than 0. A stored 0 therefore means
     * a setter wrote it explicitly.
     */
    private int departureTimeInHour;
    private int arrivalTimeInHour;

    /**
     * Seeds both hour fields with -1 through the setters, so the starting value takes the same
     * realmSet$ path as later writes. Every other int and long keeps 0, and every String stays
     * null.
     */
    public TrainScheduleExtension() {
        this.setDepartureTimeInHour(-1);
        this.setArrivalTimeInHour(-1);
    }

    /**
     * Getters and setters go only through realmGet$ and realmSet$. Overriding those two methods
     * therefore changes every read and write, while here they simply read and assign the field.
     */
    public String getTrainNumber() {
        return realmGet$trainNumber();
    }

    public void setTrainNumber(String trainNumber) {
        realmSet$trainNumber(trainNumber);
    }

    public String getSessionNumber() {
        return realmGet$sessionNumber();
    }

    public void setSessionNumber(String sessionNumber) {
        realmSet$sessionNumber(sessionNumber);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getSoldOutReason() {
        return realmGet$soldOutReason();
    }

    public void setSoldOutReason(String soldOutReason) {
        realmSet$soldOutReason(soldOutReason);
    }

    /**
     * Returns the raw int from JSON. Nothing here maps it to a boolean.
     */
    public int getCanAdvanceBook() {
        return realmGet$canAdvanceBook();
    }

    public void setCanAdvanceBook(int canAdvanceBook) {
        realmSet$canAdvanceBook(canAdvanceBook);
    }

    public String getTicketPrice() {
        return realmGet$ticketPrice();
    }

    public void setTicketPrice(String ticketPrice) {
        realmSet$ticketPrice(ticketPrice);
    }

    public String getFirstStationCode() {
        return realmGet$firstStationCode();
    }

    public void setFirstStationCode(String firstStationCode) {
        realmSet$firstStationCode(firstStationCode);
    }

    public String getLastStationCode() {
        return realmGet$lastStationCode();
    }

    public void setLastStationCode(String lastStationCode) {
        realmSet$lastStationCode(lastStationCode);
    }

    public String getFirstDepartTime() {
        return realmGet$firstDepartTime();
    }

    public void setFirstDepartTime(String firstDepartTime) {
        realmSet$firstDepartTime(firstDepartTime);
    }

    public int getDays() {
        return realmGet$days();
    }

    public void setDays(int days) {
        realmSet$days(days);
    }

    public int getMinutes() {
        return realmGet$minutes();
    }

    public void setMinutes(int minutes) {
        realmSet$minutes(minutes);
    }

    public int getHours() {
        return realmGet$hours();
    }

    public void setHours(int hours) {
        realmSet$hours(hours);
    }

    public long getTotalInSec() {
        return realmGet$totalInSec();
    }

    public void setTotalInSec(long totalInSec) {
        realmSet$totalInSec(totalInSec);
    }

    public String getDepartureCode() {
        return realmGet$departureCode();
    }

    public void setDepartureCode(String departureCode) {
        realmSet$departureCode(departureCode);
    }

    public String getDepartureName() {
        return realmGet$departureName();
    }

    public void setDepartureName(String departureName) {
        realmSet$departureName(departureName);
    }

    public String getDepartureTime() {
        return realmGet$departureTime();
    }

    public void setDepartureTime(String departureTime) {
        realmSet$departureTime(departureTime);
    }

    public String getDepartureDate() {
        return realmGet$departureDate();
    }

    public void setDepartureDate(String departureDate) {
        realmSet$departureDate(departureDate);
    }

    /**
     * Returns -1 until a setter stores another value, because of the constructor.
     */
    public int getDepartureTimeInHour() {
        return realmGet$departureTimeInHour();
    }

    public void setDepartureTimeInHour(int departureTimeInHour) {
        realmSet$departureTimeInHour(departureTimeInHour);
    }

    public String getArrivalCode() {
        return realmGet$arrivalCode();
    }

    public void setArrivalCode(String arrivalCode) {
        realmSet$arrivalCode(arrivalCode);
    }

    public String getArrivalName() {
        return realmGet$arrivalName();
    }

    public void setArrivalName(String arrivalName) {
        realmSet$arrivalName(arrivalName);
    }

    public String getArrivalTime() {
        return realmGet$arrivalTime();
    }

    public void setArrivalTime(String arrivalTime) {
        realmSet$arrivalTime(arrivalTime);
    }

    public String getArrivalDate() {
        return realmGet$arrivalDate();
    }

    public void setArrivalDate(String arrivalDate) {
        realmSet$arrivalDate(arrivalDate);
    }

    /**
     * Like the departure hour, this returns -1 until a setter writes it.
     */
    public int getArrivalTimeInHour() {
        return realmGet$arrivalTimeInHour();
    }

    public void setArrivalTimeInHour(int arrivalTimeInHour) {
        realmSet$arrivalTimeInHour(arrivalTimeInHour);
    }

    public String getSeatType() {
        return realmGet$seatType();
    }

    public void setSeatType(String seatType) {
        realmSet$seatType(seatType);
    }

    public String getSeatName() {
        return realmGet$seatName();
    }

    public void setSeatName(String seatName) {
        realmSet$seatName(seatName);
    }

    public String getSeatAvailableTickets() {
        return realmGet$seatAvailableTickets();
    }

    public void setSeatAvailableTickets(String seatAvailableTickets) {
        realmSet$seatAvailableTickets(seatAvailableTickets);
    }

    public String getSeatTicketPrice() {
        return realmGet$seatTicketPrice();
    }

    public void setSeatTicketPrice(String seatTicketPrice) {
        realmSet$seatTicketPrice(seatTicketPrice);
    }

    public int getSeatPricePriority() {
        return realmGet$seatPricePriority();
    }

    public void setSeatPricePriority(int seatPricePriority) {
        realmSet$seatPricePriority(seatPricePriority);
    }

    public String getSeatNumber() {
        return realmGet$seatNumber();
    }

    public void setSeatNumber(String seatNumber) {
        realmSet$seatNumber(seatNumber);
    }

    /**
     * The realmGet$ methods are the only readers of the fields, and each returns the field as it
     * is, with no null or default substitution. A String never set reads back null, and a number
     * never set reads 0, except the two hour fields, which read -1.
     */
    public String realmGet$arrivalCode() {
        return arrivalCode;
    }

    public String realmGet$arrivalDate() {
        return arrivalDate;
    }

    public String realmGet$arrivalName() {
        return arrivalName;
    }

    public String realmGet$arrivalTime() {
        return arrivalTime;
    }

    public int realmGet$arrivalTimeInHour() {
        return arrivalTimeInHour;
    }

    public int realmGet$canAdvanceBook() {
        return canAdvanceBook;
    }

    public int realmGet$days() {
        return days;
    }

    public String realmGet$departureCode() {
        return departureCode;
    }

    public String realmGet$departureDate() {
        return departureDate;
    }

    public String realmGet$departureName() {
        return departureName;
    }

    public String realmGet$departureTime() {
        return departureTime;
    }

    public int realmGet$departureTimeInHour() {
        return departureTimeInHour;
    }

    public String realmGet$firstDepartTime() {
        return firstDepartTime;
    }

    public String realmGet$firstStationCode() {
        return firstStationCode;
    }

    public int realmGet$hours() {
        return hours;
    }

    public String realmGet$lastStationCode() {
        return lastStationCode;
    }

    public int realmGet$minutes() {
        return minutes;
    }

    public String realmGet$seatAvailableTickets() {
        return seatAvailableTickets;
    }

    public String realmGet$seatName() {
        return seatName;
    }

    public String realmGet$seatNumber() {
        return seatNumber;
    }

    public int realmGet$seatPricePriority() {
        return seatPricePriority;
    }

    public String realmGet$seatTicketPrice() {
        return seatTicketPrice;
    }

    public String realmGet$seatType() {
        return seatType;
    }

    public String realmGet$sessionNumber() {
        return sessionNumber;
    }

    public String realmGet$soldOutReason() {
        return soldOutReason;
    }

    public String realmGet$ticketPrice() {
        return ticketPrice;
    }

    public long realmGet$totalInSec() {
        return totalInSec;
    }

    public String realmGet$trainNumber() {
        return trainNumber;
    }

    public String realmGet$type() {
        return type;
    }

    /**
     * The realmSet$ methods are the only writers, and each assigns without validation. Null,
     * empty, negative or out-of-range values are stored unchanged.
     */
    public void realmSet$arrivalCode(String arrivalCode) {
        this.arrivalCode = arrivalCode;
    }

    public void realmSet$arrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void realmSet$arrivalName(String arrivalName) {
        this.arrivalName = arrivalName;
    }

    public void realmSet$arrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void realmSet$arrivalTimeInHour(int arrivalTimeInHour) {
        this.arrivalTimeInHour = arrivalTimeInHour;
    }

    public void realmSet$canAdvanceBook(int canAdvanceBook) {
        this.canAdvanceBook = canAdvanceBook;
    }

    public void realmSet$days(int days) {
        this.days = days;
    }

    public void realmSet$departureCode(String departureCode) {
        this.departureCode = departureCode;
    }

    public void realmSet$departureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void realmSet$departureName(String departureName) {
        this.departureName = departureName;
    }

    public void realmSet$departureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    /**
     * The constructor's -1 for the departure hour is written through this method as well.
     */
    public void realmSet$departureTimeInHour(int departureTimeInHour) {
        this.departureTimeInHour = departureTimeInHour;
    }

    public void realmSet$firstDepartTime(String firstDepartTime) {
        this.firstDepartTime = firstDepartTime;
    }

    public void realmSet$firstStationCode(String firstStationCode) {
        this.firstStationCode = firstStationCode;
    }

    public void realmSet$hours(int hours) {
        this.hours = hours;
    }

    public void realmSet$lastStationCode(String lastStationCode) {
        this.lastStationCode = lastStationCode;
    }

    public void realmSet$minutes(int minutes) {
        this.minutes = minutes;
    }

    public void realmSet$seatAvailableTickets(String seatAvailableTickets) {
        this.seatAvailableTickets = seatAvailableTickets;
    }

    public void realmSet$seatName(String seatName) {
        this.seatName = seatName;
    }

    public void realmSet$seatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public void realmSet$seatPricePriority(int seatPricePriority) {
        this.seatPricePriority = seatPricePriority;
    }

    public void realmSet$seatTicketPrice(String seatTicketPrice) {
        this.seatTicketPrice = seatTicketPrice;
    }

    public void realmSet$seatType(String seatType) {
        this.seatType = seatType;
    }

    public void realmSet$sessionNumber(String sessionNumber) {
        this.sessionNumber = sessionNumber;
    }

    public void realmSet$soldOutReason(String soldOutReason) {
        this.soldOutReason = soldOutReason;
    }

    public void realmSet$ticketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    /**
     * Accepts any long, including negatives, and is not checked against days, hours or minutes.
     */
    public void realmSet$totalInSec(long totalInSec) {
        this.totalInSec = totalInSec;
    }

    public void realmSet$trainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public void realmSet$type(String type) {
        this.type = type;
    }

}
