/*
 * Reads the data object of an address response: the nested update object becomes an Address, and
 * flag and token are copied as strings when present.
 */
package com.ralvarix.omnichat.revamp.wallet.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class AddressData implements Serializable {

    public Address address;
    public String flag;
    public String token;

    public AddressData(JSONObject response){
        try {
            if(!response.isNull("update")){
                // A non-object update value makes getJSONObject throw; the exception is printed
                // and flag and token stay null.
                address = new Address(response.getJSONObject("update"));
            }
            if(!response.isNull("flag")){
                flag = response.getString("flag");
            }
            if(!response.isNull("token")){
                token = response.getString("token");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
