/*
 * Holds a card member's identity and contact details behind getters only. There is no constructor
 * or setter, so every field keeps its default (0 or null) until a deserializer fills it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import java.io.Serializable;

/**
 * A member card holder as the merchant knows them.
 */
public class Member implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A long that reads 0 when the id was never filled.
     */
    private long id;
    private String first_name;
    private String last_name;
    private String contact;
    private String email;
    private String address;
    private String gender;
    private String omnichat_id;

    public long getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getGender() {
        return gender;
    }

    public String getOmnichat_id() {
        return omnichat_id;
    }
}
