/*
 * Maps a payment response onto ApiResult plus a nested JiaoFeiPaymentInfo and four primitive
 * values. SaiheyiBillPaymentInfoApiResult reads the same five JSON keys, but into boxed types.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class JiaoFeiPaymentInfoCover extends ApiResult implements Serializable {

    @Expose
    @SerializedName("payment_info")
    private JiaoFeiPaymentInfo paymentInfo;
    /**
     * Primitive fields stay at 0.0 or false when the key is missing or null, so a zero here cannot
     * be told apart from an absent value; SaiheyiBillPaymentInfoApiResult keeps such a value as
     * null instead.
     */
    @Expose
    @SerializedName("deducted_credit")
    private double deductedCredit;
    @Expose
    @SerializedName("payment_amount")
    private double paymentAmount;
    @Expose
    @SerializedName("balance")
    private double balance;
    @Expose
    @SerializedName("debug")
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
