/*
 * Parses one JSON object into a status string and a list sized to its data array; AddressData
 * builds it from its nested update object. Absent or JSON-null keys leave fields null, and a
 * JSONException is printed and skips the keys after it.
 */
package com.ralvarix.omnichat.revamp.wallet.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Address implements Serializable {
    public List<Object> data = null;
    public String status;

    public Address(JSONObject response ){

        try {
            if(!response.isNull("data")) {
                String link = response.getString("data");
                // getString returns the array's JSON text, so an empty array written "[]" is
                // skipped and data stays null rather than becoming an empty list.
                if(!TextUtils.isEmpty(link) && !link.equals("[]")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    data = new ArrayList<Object>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Only the element count is kept: a data array of three items yields a
                        // list of three Boolean.TRUE entries.
                        data.add(Boolean.TRUE);
                    }
                }
            }

            if(!response.isNull("status")) {
                status = response.getString("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
