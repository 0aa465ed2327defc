/*
 * Applies a successful service-charge response to the ticket purchase form on the UI thread.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ServiceChargesApiResult;

/**
 * 조회한 서비스 수수료를 화면에 표시한다.
 */
final class ServiceChargeRunnable implements Runnable {
    final ServiceChargesApiResult result;
    final TicketPurchaseFormHelper helper;

    ServiceChargeRunnable(TicketPurchaseFormHelper helper, ServiceChargesApiResult result) {
        this.helper = helper;
        this.result = result;
    }

    /**
     * Shows the per-person charge as "¥ " plus the priceFormat output plus "/人". It stores the
     * charges and payment detail on the activity before calling updatePriceSummary, so the summary
     * reads the new values. A non-numeric charge string makes Double.parseDouble throw
     * NumberFormatException after the dialog is already gone, and a null one throws
     * NullPointerException.
     */
    @Override
    public void run() {
        helper.activity.dismissProgressDialog();

        helper.activity.serviceChargeText.setText("¥ " + helper.activity.priceFormat.format(Double.parseDouble(result.getServiceCharges().getServiceCharge())) + "/人");
        helper.activity.serviceCharges = result.getServiceCharges();
        helper.activity.paymentDetail = result.getPaymentDetail();
        helper.activity.updatePriceSummary();
    }
}
