/*
 * Handles the reply to an account lookup made from the department detail screen. A good reply with
 * both parts stores them on DepartmentDetailPresenter and opens BillPaymentDetailsActivity for
 * result with request code 190. A good reply missing either part closes the screen with RESULT_OK
 * and a no-record toast. The failure callbacks and parse errors dismiss the progress dialog and
 * show a toast. All UI work goes through presenter.activity, so each path first checks it for
 * null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.BillPaymentDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiAccountInfoCover;

public final class AccountInfoCallback implements LoadCallback {
    /**
     * Account the lookup was made for; it is passed on unchanged as the "account" extra.
     */
    final String account;
    final DepartmentDetailPresenter presenter;

    public AccountInfoCallback(DepartmentDetailPresenter presenter, String account) {
        this.presenter = presenter;
        this.account = account;
    }

    @Override
    public void onSuccess(String result) {
        // Once the presenter's activity is cleared, a late reply is dropped without touching the
        // UI.
        if (presenter.activity == null) {
            return;
        }

        try {
            // Malformed JSON throws here and lands in the catch below, which shows the generic
            // error toast.
            JiaoFeiAccountInfoCover accountInfoResult = new Gson().fromJson(result, JiaoFeiAccountInfoCover.class);
            // Only a parsed, OK reply is acted on; a null or not-OK reply returns with no further
            // step.
            if (accountInfoResult != null && accountInfoResult.isResultOK()) {
                presenter.activity.dismissProgressDialog();

                if (accountInfoResult.getAccountInfo() == null || accountInfoResult.getPaymentDetail() == null) {
                    // Either part missing counts as no record: the caller receives RESULT_OK with
                    // an empty intent and this screen closes.
                    Intent intent = new Intent();
                    presenter.activity.setResult(Activity.RESULT_OK, intent);
                    presenter.activity.showToast(presenter.activity.getString(R.string.no_record_found));
                    presenter.activity.finish();
                    return;
                }

                // Both parts are kept on the presenter, and the extras below read them from there.
                if (accountInfoResult.getPaymentDetail() != null) {
                    presenter.paymentDetail = accountInfoResult.getPaymentDetail();
                }

                if (accountInfoResult.getAccountInfo() != null) {
                    presenter.accountInfo = accountInfoResult.getAccountInfo();
                }

                Intent intent = new Intent(presenter.activity, BillPaymentDetailsActivity.class);
                intent.putExtra("INTENT_PAYMENT_DETAIL", presenter.paymentDetail);
                intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_ACCOUNT_INFO", presenter.accountInfo);
                intent.putExtra("INTENT_JIAO_FEI_DEPARTMENT", presenter.activity.department);
                intent.putExtra("account", account);
                presenter.activity.startActivityForResult(intent, 190);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            if (presenter.activity != null) {
                presenter.activity.dismissProgressDialog();
                presenter.activity.showToast(presenter.activity.getString(R.string.multi_usage_error));
            }
        }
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
