package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.model;

import com.google.gson.Gson;
import com.ralvarix.omnichat.customclasses.ApiResult;

public class PaymentReportApiResult extends ApiResult {
    private PaymentReport data;

    public PaymentReport getData() {
        return data;
    }

    public void setData(PaymentReport data) {
        this.data = data;
    }

    public String toJson(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns null instead of throwing when json fails to parse, and the exception is only printed;
     * Gson also gives null for null or empty input.
     */
    public static PaymentReportApiResult fromJson(String json){
        PaymentReportApiResult result = null;
        try{
            result = new Gson().fromJson(json,PaymentReportApiResult.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
