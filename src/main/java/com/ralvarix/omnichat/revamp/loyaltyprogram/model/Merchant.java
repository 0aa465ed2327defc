/*
 * Represents a merchant with name, contact, company, point balance, identifiers, an attached
 * member, a card token and a currency. It is built either empty for the setters or from a
 * JSONObject. The JSON constructor reads keys one by one, each in its own try block, so a missing
 * or mistyped key is printed and skipped while the rest still load.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import org.json.JSONObject;

import java.io.Serializable;

public class Merchant implements Serializable {

    private long id;
    private String first_name;
    private String last_name;
    private String contact;
    private Company company;
    private long available_points;
    private String uuid;
    private Member member;
    private String card_token;
    private String currency;

    public Merchant() {
    }

    /**
     * Member, card_token and currency are not read here; they stay null until their setters are
     * called. For example, an object lacking company but holding available_points 40 yields
     * company null and points 40.
     */
    public Merchant(JSONObject obj) {
        try {
            // getLong throws JSONException when the key is absent, which leaves id at 0.
            setId(obj.getLong("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setFirst_name(obj.getString("first_name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setLast_name(obj.getString("last_name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setContact(obj.getString("contact"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The nested object is handed to the Company constructor; if the key is missing,
            // getJSONObject throws first and company stays null.
            setCompany(new Company(obj.getJSONObject("company")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A missing value leaves the point balance at 0, which cannot be told apart from a
            // real zero.
            setAvailable_points(obj.getLong("available_points"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setUuid(obj.getString("uuid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public long getAvailable_points() {
        return available_points;
    }

    public void setAvailable_points(long available_points) {
        this.available_points = available_points;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public String getCard_token() {
        return card_token;
    }

    public void setCard_token(String card_token) {
        this.card_token = card_token;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
