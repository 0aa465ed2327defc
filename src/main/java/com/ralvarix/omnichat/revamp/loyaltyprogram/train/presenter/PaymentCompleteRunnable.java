/*
 * Ends a successful payment on the UI thread by showing the payment-complete toast. If the
 * purchase screen was opened from an order's detail, it closes that screen; otherwise it posts a
 * TrainCloseActivity event carrying true on the default EventBus for its subscribers.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.TrainCloseActivity;

import org.greenrobot.eventbus.EventBus;

final class PaymentCompleteRunnable implements Runnable {
    final TicketPurchasePresenter presenter;

    PaymentCompleteRunnable(TicketPurchasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.activity.showToast(presenter.activity.getString(R.string.payment_complete));
        if (presenter.activity.fromTrainOrderDetail) {
            presenter.activity.finish();
        } else {
            TrainCloseActivity activity = new TrainCloseActivity(true);
            EventBus.getDefault().post(activity);
        }
    }
}
