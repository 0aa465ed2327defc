/*
 * Reports the result of FlightPurchaseDetailPresenter.makePayment. Any reply that parses to a
 * non-null PaymentApiResult is treated as paid and the user is told. The screen then either
 * finishes, when it was opened from order details, or posts a FlightCompletePaymentEvent on the
 * default EventBus for its subscribers. Errors close the progress dialog and show the message.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.FlightCompletePaymentEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.PaymentApiResult;

/**
 * 机票支付-回调类
 */
public final class PaymentCallback implements LoadCallback {
    final FlightPurchaseDetailPresenter presenter;// 机票购买详情presenter

    /**
     * 构造方法
     *
     * @param presenter 机票购买详情presenter
     */
    public PaymentCallback(FlightPurchaseDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String response) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        // 生成 Gson 对象
        Gson gson = new Gson();
        // 数据模型
        PaymentApiResult result = gson.fromJson(response, PaymentApiResult.class);
        // Only a null parse, such as an empty body, stops the success path.
        if (result == null) {
            return;
        }
        if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 支付成功
                    presenter.activity.showToast(presenter.activity.getString(R.string.payment_complete));
                    // 如果页面是从机票详情页跳转过来的
                    if (presenter.activity.fromOrderDetail) {
                        // Finishing ends this screen, and no event is posted in this case.
                        presenter.activity.finish();
                    }
                    // 不是直接从机票详情跳转的
                    else {
                        // Eventbus通信
                        FlightCompletePaymentEvent event = new FlightCompletePaymentEvent(true);
                        // The activity stays open here; the event carries true and is delivered to
                        // whatever is registered on the default bus.
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                }
            });
        }
    }

    @Override
    public final void onException(String message, Exception e, int code) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        // The error paths do not call stopRefreshing, since makePayment starts only the dialog.
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }

    @Override
    public final void onFailure(int code, String message) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }

    @Override
    public final void onMessage(String message) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }
}
