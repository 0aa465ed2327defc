/*
 * Plain Serializable holder of a contact's name and mobile number, read and written only through
 * its accessors.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import java.io.Serializable;

/**
 * Who the ticket office calls about an order.
 */
public class ContactPerson implements Serializable {
    /**
     * Fixed so Java serialization does not derive the ID from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
