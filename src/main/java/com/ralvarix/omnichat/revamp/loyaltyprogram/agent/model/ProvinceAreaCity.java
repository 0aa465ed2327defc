package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A province, city or area of an agent's address, built from the app's JSONObject like Currency.
 */
public class ProvinceAreaCity implements Serializable {

    private long id;
    private String name;

    public ProvinceAreaCity(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        name = jsonObject.optString("name");
    }
}
