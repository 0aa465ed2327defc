/*
 * Passenger on a train order. It combines fields Gson reads from the response with fields the app
 * sets while the user picks and edits passengers, plus a link to the view holder that shows it.
 * Identity, used by equals and hashCode and so by list lookups and hash collections, rests only on
 * id and fragmentPosition. getNewPassenger makes a partial copy that shares the nested document,
 * ticket and seat with its source.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.PassengerViewHolder;

import java.io.Serializable;

public class OrderPassenger implements Serializable {

    private boolean isSelected = false;
    private int id;
    private int fragmentPosition;
    private String phone;
    private String gender;
    private String dob;
    private String parent_name;
    @SerializedName("passengerName")
    @Expose
    private String passengerName;
    @SerializedName("document")
    @Expose
    private Document document;
    @SerializedName("ticket")
    @Expose
    private Ticket ticket;

    @SerializedName("seat")
    @Expose
    private Seat seat;

    /**
     * An int flag from JSON rather than a boolean; a missing key leaves 0.
     */
    @SerializedName("isCanceled")
    @Expose
    private int isCanceled;

    @SerializedName("refundPrice")
    @Expose
    private String refundPrice;

    @SerializedName("refundServiceCharge")
    @Expose
    private String refundServiceCharge;

    @SerializedName("ticket_order_no")
    @Expose
    private String ticket_order_no;

    @SerializedName("status")
    @Expose
    private Status status;

    /**
     * transient keeps the view holder out of both Java serialization and Gson, so it is null on
     * any deserialized copy.
     */
    private transient PassengerViewHolder passengerHolder;


    public PassengerViewHolder getPassengerHolder() {
        return passengerHolder;
    }

    public void setPassengerHolder(PassengerViewHolder passengerHolder) {
        this.passengerHolder = passengerHolder;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFragmentPosition() {
        return fragmentPosition;
    }

    public void setFragmentPosition(int fragmentPosition) {
        this.fragmentPosition = fragmentPosition;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public Seat getSeat() {
        return seat;
    }

    public void setSeat(Seat seat) {
        this.seat = seat;
    }

    public int getIsCanceled() {
        return isCanceled;
    }

    public void setIsCanceled(int isCanceled) {
        this.isCanceled = isCanceled;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    public String getRefundServiceCharge() {
        return refundServiceCharge;
    }

    public void setRefundServiceCharge(String refundServiceCharge) {
        this.refundServiceCharge = refundServiceCharge;
    }

    public String getTicket_order_no() {
        return ticket_order_no;
    }

    public void setTicket_order_no(String ticket_order_no) {
        this.ticket_order_no = ticket_order_no;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }


    /**
     * Two passengers are equal when id and fragmentPosition match, whatever their names, tickets
     * or selection. The same id at positions 0 and 1 gives two distinct entries.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        OrderPassenger that = (OrderPassenger) o;

        if (id != that.id)
            return false;
        return fragmentPosition == that.fragmentPosition;
    }

    /**
     * Uses the same two fields as equals, so equal objects hash alike; for id 5 and
     * fragmentPosition 2 it returns 31 * 5 + 2 = 157. Changing either field while the object sits
     * in a HashSet, or as a HashMap key, leaves it unreachable there.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + fragmentPosition;
        return result;
    }

    /**
     * Builds a new passenger from nine of the source's fields. fragmentPosition, isSelected,
     * passengerName, status, the refund fields, ticket_order_no and the view holder stay at their
     * defaults, so the copy equals the source only when the source's fragmentPosition is 0. A null
     * argument throws NullPointerException.
     */
    public static OrderPassenger getNewPassenger(OrderPassenger passenger) {
        OrderPassenger newPassenger = new OrderPassenger();
        newPassenger.setIsCanceled(passenger.isCanceled);
        newPassenger.setPhone(passenger.getPhone());
        newPassenger.setParent_name(passenger.getParent_name());
        newPassenger.setGender(passenger.getGender());
        newPassenger.setDob(passenger.getDob());
        // Document, ticket and seat are shared references, so a change made to one of these
        // objects is seen by both passengers.
        newPassenger.setDocument(passenger.getDocument());
        newPassenger.setId(passenger.getId());
        newPassenger.setTicket(passenger.getTicket());
        newPassenger.setSeat(passenger.getSeat());
        return newPassenger;
    }
}
