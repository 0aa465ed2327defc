package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ServiceChargesApiResult;

/**
 * 机票购买详情-手续费用回调
 */
public final class ServiceChargesCallback implements LoadCallback {
    final FlightPurchaseDetailPresenter presenter;// 机票购买详情presenter

    /**
     * 构造函数
     *
     * @param presenter 机票购买详情presenter
     */
    public ServiceChargesCallback(FlightPurchaseDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * These error paths mirror the balance callbacks: close the dialog, show a toast and end the
     * refresh.
     */
    @Override
    public final void onFailure(int statusCode, String message) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        // 释放等待画面
        presenter.activity.dismissProgressDialog();
        // 弹窗message
        presenter.activity.showToast(message);
        // 结束刷新
        presenter.activity.stopRefreshing();
    }

    @Override
    public final void onException(String message, Exception e, int statusCode) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        // 释放等待画面
        presenter.activity.dismissProgressDialog();
        // 弹窗message
        presenter.activity.showToast(message);
        // 结束刷新
        presenter.activity.stopRefreshing();
    }

    @Override
    public final void onSuccess(String response) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        // 生成 gson
        Gson gson = new Gson();
        // 解析数据
        final ServiceChargesApiResult result = gson.fromJson(response, ServiceChargesApiResult.class);
        // A null or not-OK result returns here; missing service charges end like the error paths,
        // with the generic error.
        if (result == null || !result.isResultOK())
            return;
        // 支付费用数据不存在
        if (result.getServiceCharges() == null) {
            onMessage(presenter.activity.getString(R.string.multi_usage_error));
            return;
        }
        // 如果 activity 未失效
        if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new Runnable() {
                // Order matters here. paymentDetail must be set first, because the balance
                // callback posts its update only when paymentDetail is non-null. showProgress must
                // be false before loadCreditBalance, or the dialog just closed would reopen.
                public final void run() {
                    // 释放等待画面
                    presenter.activity.dismissProgressDialog();
                    // 价格详情
                    presenter.activity.paymentDetail = result.getPaymentDetail();
                    // 不显示等待画面
                    presenter.showProgress = false;
                    // 获取余额
                    presenter.loadCreditBalance();
                }
            });
        }
    }

    @Override
    public final void onMessage(String message) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        // 释放等待画面
        presenter.activity.dismissProgressDialog();
        // 弹窗message
        presenter.activity.showToast(message);
        // 结束刷新
        presenter.activity.stopRefreshing();
    }
}
