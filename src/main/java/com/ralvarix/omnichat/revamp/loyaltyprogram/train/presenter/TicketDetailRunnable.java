/*
 * Opens the purchase detail screen once an order has been created, passing the order and payment
 * detail along.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import android.content.Intent;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.TicketPurchaseDetailActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.CreateOrderApiResult;

/**
 * 생성된 주문 정보로 구매 상세 화면을 연다.
 */
final class TicketDetailRunnable implements Runnable {
    final CreateOrderApiResult result;
    final TicketPurchaseFormHelper helper;

    TicketDetailRunnable(TicketPurchaseFormHelper helper, CreateOrderApiResult result) {
        this.helper = helper;
        this.result = result;
    }

    /**
     * The order goes under the extra key order and the activity's current paymentDetail under
     * paymentDetail, which ServiceChargeRunnable sets when service charges load. The receiving
     * screen must read these same two keys.
     */
    @Override
    public void run() {
        helper.activity.dismissProgressDialog();

        Intent intent = new Intent(helper.activity, TicketPurchaseDetailActivity.class);
        intent.putExtra("order", result.getOrderDetails());
        intent.putExtra("paymentDetail", helper.activity.paymentDetail);
        helper.activity.startActivity(intent);
    }
}
