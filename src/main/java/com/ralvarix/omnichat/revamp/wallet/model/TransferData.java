/*
 * Reads the data object of a transfer response: the nested transfer becomes a Transfer, and the
 * transaction id and date, flag and token are copied as strings when present.
 */
package com.ralvarix.omnichat.revamp.wallet.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class TransferData implements Serializable {
    public Transfer transfer;
    public String transaction_id;
    public String transaction_date;
    public String flag;
    public String token;

    public TransferData(JSONObject response ) {

        try{
            if(!response.isNull("transfer")){
                transfer = new Transfer(response.getJSONObject("transfer"));
            }
            // The JSON keys contain a space, "transaction id" and "transaction date", unlike the
            // field names; a key written with an underscore would be treated as absent and leave
            // the field null.
            if(!response.isNull("transaction id")) {
                transaction_id = response.getString("transaction id");
            }
            if(!response.isNull("transaction date")) {
                transaction_date = response.getString("transaction date");
            }
            if(!response.isNull("flag")) {
                flag = response.getString("flag");
            }

            if(!response.isNull("token")) {
                token = response.getString("token");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
