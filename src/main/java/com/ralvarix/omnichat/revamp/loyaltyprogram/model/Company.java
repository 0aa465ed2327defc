/*
 * Holds a company read from a JSON object. The constructor fills the contact fields, intro and
 * image list from their keys. The cashier list is never read from JSON: it stays null until
 * setCashiers supplies it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import com.ralvarix.omnichat.revamp.login.model.Login;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The company behind a merchant: its contacts, introduction, pictures and cashiers.
 */
public class Company implements Serializable {
    /**
     * Fixed at 1, so Java serialization does not derive an id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String phone;
    private String email;
    private String fax;
    private String address;
    private String intro;
    /**
     * Null when the JSON has no images array, but an empty list when it has an empty one.
     */
    private List<String> images;
    /**
     * Filled only through setCashiers; the JSON constructor leaves it null.
     */
    private ArrayList<Login> cashiers;

    /** Reads the "company" object of a merchant; absent keys stay null. */
    public Company(JSONObject obj) {
        name = obj.optString("name", null);
        phone = obj.optString("phone", null);
        email = obj.optString("email", null);
        fax = obj.optString("fax", null);
        address = obj.optString("address", null);
        intro = obj.optString("intro", null);
        // optJSONArray yields null for a missing key or a non-array value, and either case leaves
        // images null.
        JSONArray array = obj.optJSONArray("images");
        if (array != null) {
            images = new ArrayList<String>();
            // Copies the entries in array order, each taken through optString.
            for (int i = 0; i < array.length(); i++) {
                images.add(array.optString(i));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getAddress() {
        return address;
    }

    public String getIntro() {
        return intro;
    }

    public List<String> getImages() {
        return images;
    }

    public ArrayList<Login> getCashiers() {
        return cashiers;
    }

    public void setCashiers(ArrayList<Login> cashiers) {
        this.cashiers = cashiers;
    }
}
