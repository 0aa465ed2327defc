package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

/**
 * Amounts and the flag are primitives, so an unset value reads as 0 or false and cannot be told
 * apart from a real zero.
 */
public class JiaoFeiPaymentInfoCover extends ApiResult implements Serializable {

    @a_2
    @c_2(a = "payment_info")
    private JiaoFeiPaymentInfo paymentInfo;
    /**
     * Unlike SaiheyiBillPaymentInfoApiResult, which uses boxed types, these never return null.
     */
    @a_2
    @c_2(a = "deducted_credit")
    private double deductedCredit;
    @a_2
    @c_2(a = "payment_amount")
    private double paymentAmount;
    @a_2
    @c_2(a = "balance")
    private double balance;
    @a_2
    @c_2(a = "debug")
    private boolean debug;

    public JiaoFeiPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(JiaoFeiPaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public double getDeductedCredit() {
        return deductedCredit;
    }

    public void setDeductedCredit(double deductedCredit) {
        this.deductedCredit = deductedCredit;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

}
