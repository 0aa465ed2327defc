package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import java.io.Serializable;

/**
 * The server's time, in the data of a TimeStampResult.
 */
public class TimeStamp implements Serializable {
    private long timestamp;
}
