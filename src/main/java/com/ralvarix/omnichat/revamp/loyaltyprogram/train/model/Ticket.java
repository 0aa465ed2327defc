package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import java.io.Serializable;

/**
 * The kind of ticket a passenger holds (adult, child...).
 */
public class Ticket implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
