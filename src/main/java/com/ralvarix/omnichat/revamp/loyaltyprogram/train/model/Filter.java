/*
 * Holds a set of train filter choices that can be passed around as a Serializable. Six public
 * fields are read and written directly. Six private lists of the same six element types are
 * reached only through their get and set pairs, and nothing here links the two groups.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Filter implements Serializable {

    public ArrayList<SeatType> seatType;
    public ArrayList<CarType> carType;
    public ReachTime reachTime;
    public DepartureTime departureTime;
    public ArrayList<DepartureLocation> departureLocation;
    public ArrayList<ReachLocation> reachLocation;
    /**
     * Java serialization of a Filter needs every element type in these lists and in the public
     * fields to be Serializable, or writeObject throws NotSerializableException. Null lists are
     * simply written as null.
     */
    private ArrayList<SeatType> sT;
    private ArrayList<CarType> cT;
    private ArrayList<DepartureTime> dt;
    private ArrayList<ReachTime> rt;
    private ArrayList<DepartureLocation> dL;
    private ArrayList<ReachLocation> rL;

    public ArrayList<CarType> getcT() {
        return cT;
    }

    public void setcT(ArrayList<CarType> cT) {
        this.cT = cT;
    }

    public ArrayList<SeatType> getsT() {
        return sT;
    }

    public void setsT(ArrayList<SeatType> sT) {
        this.sT = sT;
    }

    public ArrayList<DepartureTime> getDt() {
        return dt;
    }

    public void setDt(ArrayList<DepartureTime> dt) {
        this.dt = dt;
    }

    public ArrayList<ReachTime> getRt() {
        return rt;
    }

    public void setRt(ArrayList<ReachTime> rt) {
        this.rt = rt;
    }

    public ArrayList<DepartureLocation> getdL() {
        return dL;
    }

    public void setdL(ArrayList<DepartureLocation> dL) {
        this.dL = dL;
    }

    public ArrayList<ReachLocation> getrL() {
        return rL;
    }

    public void setrL(ArrayList<ReachLocation> rL) {
        this.rL = rL;
    }
}
