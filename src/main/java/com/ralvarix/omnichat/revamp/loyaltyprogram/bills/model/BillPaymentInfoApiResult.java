package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.google.gson.f_2;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

/**
 * Serializable, so a non-null paymentInfo must also be serializable for an instance to be written
 * out.
 */
public class BillPaymentInfoApiResult extends ApiResult implements Serializable {
    @a_2
    @c_2(a = "payment_info")
    private BillPaymentInfo paymentInfo;
    /**
     * Amounts are boxed Double, so these getters may return null, and unboxing a null into a
     * double throws NullPointerException.
     */
    @a_2
    @c_2(a = "balance")
    private Double balance;
    @a_2
    @c_2(a = "deducted_credit")
    private Double deductedCredit;
    @a_2
    @c_2(a = "payment_amount")
    private Double paymentAmount;


    public BillPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(BillPaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Double getDeductedCredit() {
        return deductedCredit;
    }

    public void setDeductedCredit(Double deductedCredit) {
        this.deductedCredit = deductedCredit;
    }

    public Double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(Double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    @Override
    public String toJson() {
        return new f_2().a(this);
    }

    /**
     * Every exception is swallowed and null returned on failure, so callers must null-check.
     */
    public static BillPaymentInfoApiResult fromJson(String jsonStr) {
        try {
            return new f_2().a(jsonStr, BillPaymentInfoApiResult.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
