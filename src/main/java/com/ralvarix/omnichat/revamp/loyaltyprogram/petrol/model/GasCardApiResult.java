/*
 * Holds one page of gas cards parsed from a JSON reply, with paging counts and a payment detail,
 * on top of the fields of ApiResult. fromJson builds it with a plain Gson instance, and the
 * getters and setters pass the values through unchanged.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;

import java.util.ArrayList;
import java.util.List;

public class GasCardApiResult extends ApiResult {
    /**
     * Starts as an empty list, so a reply without a "cards" key still gives a usable list. A reply
     * with "cards": null replaces it with null.
     */
    @Expose
    @SerializedName("cards")
    private List<GasCard> cards = new ArrayList<>();

    @Expose
    @SerializedName("totalCount")
    private Integer totalCount;

    @Expose
    @SerializedName("pageNo")
    private Integer pageNo;

    @Expose
    @SerializedName("pageSize")
    private Integer pageSize;

    @Expose
    @SerializedName("payment_detail")
    private PaymentDetail paymentDetail;

    public List<GasCard> getCards() {
        return cards;
    }

    public void setCards(List<GasCard> cards) {
        this.cards = cards;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public static GasCardApiResult fromJson(String jsonString) {
        // Any parse error returns null instead of throwing, and Gson also returns null for null or
        // empty input, so callers must check for null. A plain Gson instance ignores the Expose
        // marks, so every field is read.
        try {
            Gson gson = new Gson();
            GasCardApiResult gasCardApiResult = gson.fromJson(jsonString, GasCardApiResult.class);
            return gasCardApiResult;
        } catch (Exception e) {
            e.fillInStackTrace();
            return null;
        }
    }

    public PaymentDetail getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(PaymentDetail paymentDetail) {
        this.paymentDetail = paymentDetail;
    }
}
