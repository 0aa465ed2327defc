/*
 * Holds an agent's profile, filled either through setters or from a JSON object read key by key.
 * Each key is parsed in its own try block, so a missing or mistyped key leaves only that field at
 * its default (0, null or the empty currency list) and prints a stack trace while the remaining
 * keys still load. A null JSON object therefore yields an agent with every field at its default,
 * since each resulting NullPointerException is caught as well.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;

import java.io.Serializable;
import java.util.ArrayList;

public class Agent implements Serializable {

    private long id;
    private String firstName;
    private String lastName;
    private String contact;
    private String type;
    private ProvinceAreaCity province;
    private ProvinceAreaCity city;
    private ProvinceAreaCity area;
    /**
     * Starts as an empty list rather than null, so getCurrencies returns a usable list when the
     * JSON has no currencies; setCurrencies can still replace it with anything, including null.
     */
    private ArrayList<Currency> currencies = new ArrayList<>();

    public Agent() {

    }

    public Agent(JSONObject caller) {

        try {
            setId(caller.getLong("id"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            setFirstName(caller.getString("first_name"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            setLastName(caller.getString("last_name"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            setContact(caller.getString("contact"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            setType(caller.getString("type"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            // A missing or non-object "province" leaves province null rather than an empty
            // ProvinceAreaCity, so callers must null-check it; city and area below behave the same
            // way.
            setProvince(new ProvinceAreaCity(caller.getJSONObject("province")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            setCity(new ProvinceAreaCity(caller.getJSONObject("city")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            setArea(new ProvinceAreaCity(caller.getJSONObject("area")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // isNull is true both for an absent key and for a JSON null, so either case keeps the
            // empty default list.
            if (!caller.isNull("currencies")) {

                // If one element fails to parse, the loop stops there and the list keeps only the
                // earlier entries; a failure at index 2 leaves two currencies.
                currencies.clear();
                JSONArray currencyJsonArray = caller.getJSONArray("currencies");

                for (int i = 0; i < currencyJsonArray.length(); i++) {
                    currencies.add(new Currency(currencyJsonArray.getJSONObject(i)));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ProvinceAreaCity getProvince() {
        return province;
    }

    public void setProvince(ProvinceAreaCity province) {
        this.province = province;
    }

    public ProvinceAreaCity getCity() {
        return city;
    }

    public void setCity(ProvinceAreaCity city) {
        this.city = city;
    }

    public ProvinceAreaCity getArea() {
        return area;
    }

    public void setArea(ProvinceAreaCity area) {
        this.area = area;
    }

    public ArrayList<Currency> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(ArrayList<Currency> currencies) {
        this.currencies = currencies;
    }
}
