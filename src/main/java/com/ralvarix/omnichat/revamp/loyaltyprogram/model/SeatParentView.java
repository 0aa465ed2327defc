package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.SeatView;

import java.util.ArrayList;

/**
 * One row of the train seat picker: its row number (from 0) and its cells. Two rows are equal when
 * their row numbers are, so the seats picked in one row gather in one entry.
 */
public class SeatParentView {

    private ArrayList<SeatView> seatViews;
    private int row;

    public SeatParentView(ArrayList<SeatView> seatViews, int row) {
        this.seatViews = seatViews;
        this.row = row;
    }

    public ArrayList<SeatView> getSeatViews() {
        return seatViews;
    }

    public int getRow() {
        return row;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SeatParentView && ((SeatParentView) o).row == row;
    }

    @Override
    public int hashCode() {
        return row;
    }
}
