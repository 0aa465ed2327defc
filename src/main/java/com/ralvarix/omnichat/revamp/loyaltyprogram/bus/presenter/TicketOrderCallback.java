/*
 * Handles the reply to a bus ticket order. Every path first returns early if the presenter has no
 * activity, then dismisses the progress dialog. On success it parses BusOrderApiResult. If the
 * order status is true, it opens the payment info screen with the whole result as an extra,
 * finishes the current screen and posts finish events naming four earlier booking screens.
 * Otherwise it toasts the order's message if there is one. An exception, a failure or a server
 * message toasts its text.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusNoSeatSelectionActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusScheduleActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusSelectSeatsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusTicketInquiryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusTicketPaymentInfoActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusOrderApiResult;
import com.ralvarix.omnichat.utils.EventBusUtils;

public final class TicketOrderCallback implements LoadCallback {

    final TicketCollectorPresenter presenter;

    public TicketOrderCallback(TicketCollectorPresenter mPresenter) {
        this.presenter = mPresenter;
    }

    @Override
    public void onSuccess(final String result) {

        if (presenter.activity == null) return;
        // Dismissed before parsing, so every outcome below, a parse error included, leaves no
        // dialog showing.
        presenter.activity.dismissProgressDialog();
        try {
            BusOrderApiResult data = new Gson().fromJson(result, BusOrderApiResult.class);
            // A null result, or a reply without busOrder, throws here and ends in the generic
            // error toast.
            if (data.getBusOrder().getStatus()) {
                Intent i = new Intent(presenter.activity, BusTicketPaymentInfoActivity.class);
                // The whole reply, with credit, amount, balance and order, goes in as a
                // Serializable extra; the payment info screen has to read it with this same key.
                i.putExtra("bus_order_payment_info", data);
                presenter.activity.startActivity(i);
                presenter.activity.finish();

                //base on this order, finish some activity already
                EventBusUtils.postEvent(new FinishActivityEvent(BusTicketInquiryActivity.class.getSimpleName()));
                // Events are matched by simple class name, so renaming one of these activity
                // classes changes the string posted.
                EventBusUtils.postEvent(new FinishActivityEvent(BusSelectSeatsActivity.class.getSimpleName()));
                EventBusUtils.postEvent(new FinishActivityEvent(BusNoSeatSelectionActivity.class.getSimpleName()));
                EventBusUtils.postEvent(new FinishActivityEvent(BusScheduleActivity.class.getSimpleName()));
            } else {
                // If the status is false and there is no message, the user sees nothing beyond the
                // dismissed dialog.
                if (data.getBusOrder().getMsg() != null) {
                    presenter.activity.showToast(data.getBusOrder().getMsg());
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            presenter.activity.showToast(presenter.activity.getString(R.string.multi_usage_error));
        }
    }

    @Override
    public void onException(String errorMsg, Exception e, int code) {

        // Same order as onSuccess: null check, dismiss the dialog, then toast the text from the
        // request layer.
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(errorMsg);
    }

    @Override
    public void onFailure(int code, String errorMsg) {

        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(errorMsg);
    }

    @Override
    public void onMessage(String msg) {

        // A server message is shown the same way as an error, and the screen stays open.
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(msg);
    }
}
