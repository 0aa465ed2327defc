/*
 * Wraps the product-list response for prepaid top-up. It extends ApiResult with the list of
 * products on offer and a payment detail object, both mapped by Gson.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;

import java.util.ArrayList;

public class ProductCover extends ApiResult {
    /**
     * Starts as an empty list, so it stays non-null when the response has no "products" key. An
     * explicit JSON null, or a null passed to setProducts, still replaces it.
     */
    @Expose
    @SerializedName("products")
    private ArrayList<PrepaidTopUpProduct> products = new ArrayList<>();
    @Expose
    @SerializedName("payment_detail")
    private PaymentDetail paymentDetail;

    public ArrayList<PrepaidTopUpProduct> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<PrepaidTopUpProduct> products) {
        this.products = products;
    }

    public PaymentDetail getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(PaymentDetail paymentDetail) {
        this.paymentDetail = paymentDetail;
    }
}
