/*
 * Represents one cell of a seat map, with its label, visibility, selection and left, center or
 * right placement, and can be passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SeatView implements Parcelable {

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<SeatView> CREATOR = new Creator<SeatView>() {
        @Override
        public SeatView createFromParcel(Parcel source) {
            return new SeatView(source);
        }

        @Override
        public SeatView[] newArray(int size) {
            return new SeatView[size];
        }
    };
    private boolean isSeatShow;
    private boolean isSelected;
    private String seat;
    private boolean isLeft;
    private boolean isCenter;
    private boolean isRight;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Leaves isSelected and all three placement flags false.
     */
    public SeatView(String seat, boolean isSeatShow) {
        this.seat = seat;
        this.isSeatShow = isSeatShow;
    }

    public SeatView(String seat, boolean isSeatShow, boolean isLeft, boolean isCenter, boolean isRight) {
        this.seat = seat;
        this.isSeatShow = isSeatShow;
        this.isLeft = isLeft;
        this.isCenter = isCenter;
        this.isRight = isRight;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public void setLeft(boolean left) {
        isLeft = left;
    }

    public boolean isCenter() {
        return isCenter;
    }

    public void setCenter(boolean center) {
        isCenter = center;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public boolean isSeatShow() {
        return isSeatShow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only seat, isSeatShow and isSelected, in that order, with each boolean as byte 1
        // or 0. The placement flags are not written, so they come back false after a round trip.
        dest.writeString(this.seat);
        dest.writeByte(this.isSeatShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields back in the order they were written; any non-zero byte counts as true.
     */
    protected SeatView(Parcel in) {
        this.seat = in.readString();
        this.isSeatShow = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
    }
}
