/*
 * Adds a TimeStamp payload under data to a StateResult, null until set.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import java.io.Serializable;

public class TimeStampResult extends StateResult implements Serializable {
    private TimeStamp data;

    public TimeStamp getData() {
        return data;
    }

    public void setData(TimeStamp data) {
        this.data = data;
    }
}
