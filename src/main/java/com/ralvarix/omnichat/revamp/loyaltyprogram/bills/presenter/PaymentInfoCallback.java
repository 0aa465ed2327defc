/*
 * Handles the reply to the bill charge posted by CreditBalancePresenter.initOmnipointBillCharge.
 * Each callback first dismisses the progress dialog that call showed. A parsed reply opens
 * OmniCreditPaymentInfoActivity for result with request code 190, while a null parse or any error
 * callback shows a toast instead. Nothing happens once the presenter's activity is cleared.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.presenter;

import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditPaymentInfoActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiPaymentInfoCover;

public final class PaymentInfoCallback implements LoadCallback {
    /**
     * Gives access to the activity, whose department and paymentDetail fields feed the extras.
     */
    final CreditBalancePresenter presenter;

    public PaymentInfoCallback(CreditBalancePresenter balancePresenter) {
        presenter = balancePresenter;
    }

    @Override
    public void onSuccess(String resultCode) {
        if (presenter.activity == null) {
            return;
        }
        // Dismissed before parsing so the dialog closes even when the reply is unusable.
        presenter.activity.dismissProgressDialog();
        JiaoFeiPaymentInfoCover cover = new Gson().fromJson(resultCode, JiaoFeiPaymentInfoCover.class);
        // Any non-null parse goes on to the next screen; the cover's own status is not read here.
        if (cover == null) {
            presenter.activity.showToast(presenter.activity.getString(R.string.multi_usage_error));
            return;
        }

        Intent intent = new Intent(presenter.activity, OmniCreditPaymentInfoActivity.class);
        intent.putExtra("isFromJiaoFei", true);
        intent.putExtra("INTENT_JIAO_FEI_BILL_PAYMENT_INFO", cover);
        intent.putExtra("INTENT_JIAO_FEI_DEPARTMENT", presenter.activity.department);
        intent.putExtra("INTENT_PAYMENT_DETAIL", presenter.activity.paymentDetail);
        presenter.activity.startActivityForResult(intent, 190);
    }

    @Override
    public void onMessage(String message) {
        if (presenter.activity != null) {
            presenter.activity.dismissProgressDialog();
            presenter.activity.showToast(message);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        if (presenter.activity != null) {
            presenter.activity.dismissProgressDialog();
            presenter.activity.showToast(message);
        }
    }

    @Override
    public void onException(String message, Exception e, int code) {
        if (presenter.activity != null) {
            presenter.activity.dismissProgressDialog();
            presenter.activity.showToast(message);
        }
    }
}
