package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.google.gson.f_2;
import com.ralvarix.omnichat.customclasses.ApiResult;

/**
 * Shares PaymentDetail with PaymentDetailsApiResult but uses SaiheyiAccountInfo. Like it, it is
 * not Serializable.
 */
public class SaiheyiPaymentDetailsApiResult extends ApiResult {

    @a_2
    @c_2(a = "account_info")
    private SaiheyiAccountInfo accountInfo;
    @a_2
    @c_2(a = "payment_detail")
    private PaymentDetail paymentDetail;

    public SaiheyiAccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(SaiheyiAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public PaymentDetail getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(PaymentDetail paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

    public String toJson() {
        f_2 jsonMapper=new f_2();
        return jsonMapper.a(SaiheyiPaymentDetailsApiResult.this);
    }
    /**
     * Null is returned for any exception, so a null result always means failure and must be
     * checked.
     */
    public static SaiheyiPaymentDetailsApiResult fromJson(String str) {
        try{
            f_2 jsonMapper=new f_2();
            return jsonMapper.a(str, SaiheyiPaymentDetailsApiResult.class);
        }
        catch (Exception ex) {

            return null;
        }
    }
}
