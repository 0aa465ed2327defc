package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.google.gson.f_2;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

/**
 * Boxed fields stay null when unset. Unboxing them, as in "if (getDebug())" or assigning to a
 * double, throws NullPointerException.
 */
public class SaiheyiBillPaymentInfoApiResult extends ApiResult implements Serializable {

    @a_2
    @c_2(a = "payment_info")
    private SaiheyiPaymentInfo paymentInfo;
    @a_2
    @c_2(a = "balance")
    private Double balance;
    @a_2
    @c_2(a = "deducted_credit")
    private Double deductedCredit;
    @a_2
    @c_2(a = "payment_amount")
    private Double paymentAmount;
    @a_2
    @c_2(a = "debug")
    private Boolean debug;

    public SaiheyiPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(SaiheyiPaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    /**
     * Unlike JiaoFeiPaymentInfoCover, a missing amount here can be told apart from a zero.
     */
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

    public Boolean getDebug() {
        return debug;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    public String toJson() {
        f_2 jsonMapper=new f_2();
        return jsonMapper.a(SaiheyiBillPaymentInfoApiResult.this);
    }
    /**
     * Every exception is swallowed and null returned, so callers must treat null as failure.
     */
    public static SaiheyiBillPaymentInfoApiResult fromJson(String str) {
        try{
            f_2 jsonMapper=new f_2();
            return jsonMapper.a(str, SaiheyiBillPaymentInfoApiResult.class);
        }
        catch (Exception ex) {

            return null;
        }
    }
}
