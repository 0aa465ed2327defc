/*
 * Response wrapper that adds the list of pass stations, read by Gson from the passStations key, to
 * the fields inherited from ApiResult.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PassStationApiResult extends ApiResult implements Serializable {

    /**
     * Starts empty, so a response lacking the key yields an empty list. An explicit JSON null or
     * setPassStations(null) still leaves null.
     */
    @SerializedName("passStations")
    @Expose
    private List<PassStation> passStations = new ArrayList<>();

    public List<PassStation> getPassStations() {
        return passStations;
    }

    public void setPassStations(List<PassStation> passStations) {
        this.passStations = passStations;
    }

}
