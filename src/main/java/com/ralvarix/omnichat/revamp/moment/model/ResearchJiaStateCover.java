package com.ralvarix.omnichat.revamp.moment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.State;

import java.io.Serializable;

/**
 * Base of the server replies that Gson reads whole: their "state" part, beside the data the
 * subclass adds.
 */
public class ResearchJiaStateCover implements Serializable {

    @SerializedName("state")
    @Expose
    public State state;
}
