/*
 * Carries a transaction list that Gson maps from the "transaction_history" key. Its helpers turn
 * the whole object into a JSON string and back, using a new Gson instance each time.
 */
package com.ralvarix.omnichat.omniwallet.history.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

public class OmniWalletTransactionApiResult extends ApiResult {
    @SerializedName("transaction_history")
    private ArrayList<OmniWalletTransaction> omniWalletTransactionArrayList;

    public OmniWalletTransactionApiResult() {
    }

    public ArrayList<OmniWalletTransaction> getOmniWalletTransactionArrayList() {
        return omniWalletTransactionArrayList;
    }

    public void setOmniWalletTransactionArrayList(ArrayList<OmniWalletTransaction> omniWalletTransactionArrayList) {
        this.omniWalletTransactionArrayList = omniWalletTransactionArrayList;
    }
    public String toJson()
    {
        Gson gson = new Gson();
        // Gson with default settings serialises every non-transient field, including any declared
        // in ApiResult.
        return gson.toJson(this);
    }

    public static OmniWalletTransactionApiResult fromJson(String json)
    {
        // Any exception while parsing, such as malformed JSON, is swallowed and null is returned,
        // so callers must check for null.
        try {
            Gson gson = new Gson();
            OmniWalletTransactionApiResult data = gson.fromJson(json, OmniWalletTransactionApiResult.class);
            return data;
        }catch (Exception e)
        {
            return null;
        }
    }

}
