/*
 * Holds the department detail screen plus the payment detail and account info that
 * AccountInfoCallback stores after a lookup and reads back into the extras for
 * BillPaymentDetailsActivity.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.DepartmentDetailActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiAccountInfo;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;

public class DepartmentDetailPresenter {
    public DepartmentDetailActivity activity;
    public PaymentDetail paymentDetail;
    public JiaoFeiAccountInfo accountInfo;

    public DepartmentDetailPresenter(DepartmentDetailActivity activity) {
        this.activity = activity;
    }
}
