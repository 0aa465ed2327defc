/*
 * Plain Serializable holder pairing a document type with its number, kept in value.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import java.io.Serializable;

/**
 * A passenger's identity document: its type and number.
 */
public class Document implements Serializable {
    /**
     * Fixed so Java serialization does not derive the ID from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
