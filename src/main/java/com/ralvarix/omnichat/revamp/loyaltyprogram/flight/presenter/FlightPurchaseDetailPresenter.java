/*
 * Drives the flight purchase screen. loadOrderByDepartureDate fetches the service charges, and
 * their callback stores activity.paymentDetail, clears showProgress and calls loadCreditBalance,
 * which prices the order in credits and binds the screen. loadOrder refreshes the order through
 * OrderDetailCallback, and makePayment pays it through PaymentCallback. The presenter and its
 * callbacks share state through the activity's fields (order, paymentDetail, creditBalance,
 * totalPayment) and the showProgress flag. The balance step therefore needs the service charges
 * and the order in place first.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.CreditApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity.FlightPurchaseDetailActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.api.FlightApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;
import com.ralvarix.omnichat.utils.AppUtils;

/**
 * 机票订单支付详情-presenter
 */
public class FlightPurchaseDetailPresenter {
    // 调试用
    private static final String TAG = "d";
    // 机票支付详情 activity
    public FlightPurchaseDetailActivity activity;
    // 是否显示 加载窗口
    boolean showProgress = true;

    /**
     * 构造函数
     *
     * @param activity 机票订单支付详情 activity
     */
    public FlightPurchaseDetailPresenter(FlightPurchaseDetailActivity activity) {
        this.activity = activity;
    }

    /** Reloads the order; OrderDetailCallback shows it. */
    public final void loadOrder(String orderNumber) {
        // No progress dialog is opened here; OrderDetailCallback dismisses whichever one is
        // showing.
        FlightApi.getOrderDetail(activity, orderNumber, new OrderDetailCallback(this));
    }

    /**
     * For an order opened from its details: the charges of its departure time ("yyyy-MM-dd HH:mm")
     * give the payment detail, then ServiceChargesCallback loads the balance.
     */
    public final void loadOrderByDepartureDate(String departureDate) {
        // ServiceChargesCallback closes this dialog on success and clears showProgress, so the
        // follow-up balance request runs without one.
        activity.showProgressDialog(activity.getString(R.string.multi_usage_getting_data));
        FlightApi.getServiceCharges(activity, departureDate, new ServiceChargesCallback(this));
    }

    /** Pays the order from the credits; PaymentCallback reports it. */
    public final void makePayment(String orderNumber) {
        // PaymentCallback's error paths close this dialog.
        activity.showProgressDialog(activity.getString(R.string.loading));
        FlightApi.payOrder(activity, orderNumber, new PaymentCallback(this));
    }

    /**
     * 获取余额(金)
     */
    public final void loadCreditBalance() {
        // 如果 activity 失效
        if (activity == null)
            return;
        // 如果需要显示等待窗口
        if (showProgress)
            activity.showProgressDialog(activity.getString(R.string.multi_usage_getting_data));
        // The success path acts only when activity.paymentDetail is already set, so it needs the
        // service-charges step to have succeeded first. Otherwise the response is parsed and
        // nothing is shown.
        CreditApi.getDefaultCreditBalance(activity, new LoadCallback() {
            /**
             * 当获取余额(金)成功
             * @param response 返回结果
             */
            public final void onSuccess(String response) {
                // 如果 activity 失效
                if (activity == null)
                    return;
                // The try covers parsing and posting the Runnable; the code inside run() executes
                // later on the UI thread, outside this catch.
                try {
                    // 生成 Gson
                    Gson mGson = new Gson();
                    // 解析返回结果为对象
                    final CreditBalance mCreditBalance = mGson.fromJson(response, CreditBalance.class);
                    // 如果 activity 未失效且支付详情存在
                    if (activity != null && activity.paymentDetail != null) {
                        // 在 UI 线程运行
                        activity.runOnUiThread(new Runnable() {
                            public final void run() {
                                // 关闭等待窗口
                                activity.dismissProgressDialog();
                                // 替换余额
                                activity.creditBalance = mCreditBalance;
                                // 更新显示
                                activity.balanceRemainingText.setText(activity.getString(R.string.train_balance_remaining, "" + activity.priceFormat.format(activity.paymentDetail.getBalanceRemaining())));
                                // 计算所需积分(含手续费和管理费)并显示
                                if (activity.paymentDetail != null && activity.creditBalance != null) {
                                    // rate converts the order's payable price into credits, and
                                    // the two fees are percentages added on top.
                                    double rate = activity.paymentDetail.getRate();
                                    double handlingFeePercent = activity.paymentDetail.getHandlingFeePercent();
                                    double managementFeePercent = activity.paymentDetail.getManagementFeePercent();
                                    // payablePrice is a string parsed as a double; for example,
                                    // "100" with rate 3 gives 33.333…
                                    double price = Double.valueOf(activity.order.getPayablePrice()) / rate;
                                    // Continuing the example, a handling fee of 1 and a management
                                    // fee of 0 give the factor (1 + 0 + 100) / 100 = 1.01 and the
                                    // product 33.666…, which passes through AppUtils.roundTo with
                                    // 3 and then with 2.
                                    activity.totalPayment = AppUtils.roundTo(AppUtils.roundTo(price * ((handlingFeePercent + managementFeePercent + 100.0) / 100.0), 3), 2);
                                    // The same priceFormat renders the computed total and the raw
                                    // balance.
                                    activity.totalPaymentCreditText.setText(activity.priceFormat.format(activity.totalPayment));
                                    activity.totalBalanceCreditText.setText(activity.priceFormat.format(activity.creditBalance.getBalance()));
                                    // Both unit labels are filled with the fixed string CNY.
                                    activity.creditTotalPaymentsText.setText(activity.getString(R.string.in_param_credits, "CNY"));
                                    activity.creditTotalBalanceText.setText(activity.getString(R.string.in_param_credits, "CNY"));
                                }
                                // 绑定订单详情
                                activity.bindOrderDetails();
                                // Order and bill binding run whether or not the fee block ran, for
                                // example when the balance parsed to null.
                                activity.bindBillDetails();
                                // 结束刷新
                                activity.stopRefreshing();
                            }
                        });
                    }

                } catch (Exception e) {
                    // Reached when the response cannot be parsed into CreditBalance; shows a
                    // generic error instead of the server text.
                    activity.dismissProgressDialog();
                    activity.showToast(activity.getString(R.string.multi_usage_error));
                    activity.stopRefreshing();
                }

            }
            /**
             * 当获取余额(金)失败
             * @param s 信息
             * @param e 异常
             * @param errorCode 错误码
             */
            public final void onException(String s, Exception e, int errorCode) {
                // 如果 activity 失效
                if (activity == null)
                    return;
                // Unlike the success path, the error paths do not need paymentDetail; any open
                // dialog is closed and the server message shown.
                activity.dismissProgressDialog();
                activity.showToast(s);
                activity.stopRefreshing();
            }

            /**
             * 当获取余额(金)失败
             * @param s 信息
             * @param errorCode 错误码
             */
            public final void onFailure(int errorCode, String s) {
                // 如果 activity 失效
                if (activity == null)
                    return;
                // Same handling as onException; errorCode is not used.
                activity.dismissProgressDialog();
                activity.showToast(s);
                activity.stopRefreshing();
            }
            /**
             * 当获取余额(金)非成功
             * @param s 信息
             */
            public final void onMessage(String s) {
                // 如果 activity 失效
                if (activity == null)
                    return;
                // A non-OK reply is handled exactly like a failure.
                activity.dismissProgressDialog();
                activity.showToast(s);
                activity.stopRefreshing();
            }
        });
    }
}
