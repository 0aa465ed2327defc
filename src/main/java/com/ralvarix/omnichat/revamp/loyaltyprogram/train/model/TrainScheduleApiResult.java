/*
 * Extends the shared ApiResult response with the list of train schedules from the key trains and a
 * need_register flag.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

public class TrainScheduleApiResult extends ApiResult {

    /**
     * Starts as an empty list, so a response without a trains key yields an empty list rather than
     * null; an explicit null in the JSON still replaces it.
     */
    @SerializedName(value = "trains")
    @Expose
    private ArrayList<TrainSchedule> trains = new ArrayList<>();

    /**
     * False when the key is absent.
     */
    @SerializedName(value = "need_register")
    @Expose
    private boolean needRegister;

    public boolean getNeedRegister() {
        return needRegister;
    }

    public void setNeedRegister(boolean needRegister) {
        this.needRegister = needRegister;
    }

    public ArrayList<TrainSchedule> getTrains() {
        return trains;
    }

    public void setTrains(ArrayList<TrainSchedule> trains) {
        this.trains = trains;
    }

}
