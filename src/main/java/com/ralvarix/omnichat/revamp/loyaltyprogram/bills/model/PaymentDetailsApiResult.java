package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.google.gson.f_2;
import com.ralvarix.omnichat.customclasses.ApiResult;

/**
 * Unlike most models here, this class is not Serializable.
 */
public class PaymentDetailsApiResult extends ApiResult {

    @a_2
    @c_2(a = "account_info")
    private AccountInfo accountInfo;
    @a_2
    @c_2(a = "payment_detail")
    private PaymentDetail paymentDetail;

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public PaymentDetail getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(PaymentDetail paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

    public String toJson() {
        // A new f_2 is built on each call and none is shared between calls.
        f_2 jsonMapper=new f_2();
        return jsonMapper.a(PaymentDetailsApiResult.this);
    }
    /**
     * Any exception is caught and null returned, so null means the input could not be read.
     * Callers must check for it.
     */
    public static PaymentDetailsApiResult fromJson(String str) {
        try{
            f_2 jsonMapper=new f_2();
            return jsonMapper.a(str, PaymentDetailsApiResult.class);
        }
        catch (Exception ex) {

            return null;
        }
    }
}
