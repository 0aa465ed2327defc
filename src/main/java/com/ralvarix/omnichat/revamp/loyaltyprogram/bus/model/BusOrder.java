package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bus ticket order: whether it was placed, the message when it was not, its id and the link of
 * its PDF ticket.
 */
public class BusOrder implements Serializable {
    @Expose
    @SerializedName("status")
    private boolean status;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("sId")
    private String sId;
    @Expose
    @SerializedName("pdfLink")
    private String pdfLink;

    public boolean getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getsId() {
        return sId;
    }

    public String getPdfLink() {
        return pdfLink;
    }
}
