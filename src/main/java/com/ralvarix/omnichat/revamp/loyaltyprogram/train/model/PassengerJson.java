/*
 * Holds one order passenger's name, mobile number, document type and number, and seat type; the
 * five fields are only set through setters and have no getters here.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import java.io.Serializable;

/**
 * One passenger of a ticket order, as the order request sends them.
 */
public class PassengerJson implements Serializable {
    /**
     * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String mobile;
    private String docType;
    private String docNum;
    private String seatType;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setDocNum(String docNum) {
        this.docNum = docNum;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }
}
