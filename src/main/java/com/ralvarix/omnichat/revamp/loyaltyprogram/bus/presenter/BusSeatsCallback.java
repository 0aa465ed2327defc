/*
 * Handles the seat response for a tapped trip and sends the user to the next screen. Each error
 * outcome, an incomplete or unparseable response, and a trip with no free seats all post a
 * BusScheduleErrorRunnable to the main looper, which closes the dialog and toasts a message. A
 * usable response opens BusSelectSeatsActivity when a seat plan exists, and
 * BusNoSeatSelectionActivity otherwise. Both screens get the same extras: the seat data, the trip,
 * the presenter's fee, discount and GST, and both places.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusNoSeatSelectionActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusSelectSeatsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusSeatsData;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusSeatsResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusTrip;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

final class BusSeatsCallback implements LoadCallback {
    final BusSchedulePresenter presenter;
    /**
     * The tapped trip, passed on as an extra so the next screen receives the same trip.
     */
    final BusTrip trip;

    BusSeatsCallback(final BusSchedulePresenter presenter, final BusTrip trip) {
        super();
        this.presenter = presenter;
        this.trip = trip;
    }

    @Override
    public final void onException(final String message, final Exception ex, final int code) {
        // The error callbacks post a task instead of changing views directly, so the dialog and
        // toast are handled on the main thread.
        new Handler(Looper.getMainLooper()).post(new BusScheduleErrorRunnable(this.presenter, message));
    }

    @Override
    public final void onFailure(final int code, final String message) {
        new Handler(Looper.getMainLooper()).post(new BusScheduleErrorRunnable(this.presenter, message));
    }

    @Override
    public final void onMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new BusScheduleErrorRunnable(this.presenter, message));
    }

    @Override
    public final void onSuccess(final String response) {
        // With no activity, the response is dropped and nothing is posted.
        if (this.presenter.activity == null) {
            return;
        }
        // The try covers both parsing and intent building. Any exception, such as Gson rejecting
        // malformed JSON, ends in the generic multi_usage_error toast.
        try {
            final BusSeatsResult busSeatsResult = new Gson().fromJson(response, BusSeatsResult.class);
            // Every level down to data must be present. A missing level gives the same generic
            // error as an exception.
            if (busSeatsResult != null && busSeatsResult.getBusSeats() != null && busSeatsResult.getBusSeats().getData() != null) {
                final BusSeatsData data = busSeatsResult.getBusSeats().getData();
                // With zero free seats, no screen opens; a full trip shows no_seat_available
                // instead.
                if (data.getSeatAvailable() == 0) {
                    new Handler(Looper.getMainLooper()).post(new BusScheduleErrorRunnable(this.presenter, this.presenter.activity.getString(R.string.no_seat_available)));
                    return;
                }
                // Trips with a seat plan let the user pick seats; the others skip seat selection.
                if (data.getSeatLayout() != null && data.getSeatLayout().getSeatPlan() != null && data.getSeatLayout().getSeatPlan().size() != 0) {
                    final Intent intent = new Intent(this.presenter.activity, BusSelectSeatsActivity.class);
                    // Both branches send identical extras under the same keys. The fee values come
                    // from the last trip response, which BusTripCallback stored on the presenter.
                    intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_SEAT_DATA", busSeatsResult.getBusSeats().getData());
                    intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TRIP", this.trip);
                    intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_ADMIN_FEE", this.presenter.ticketAdminFee);
                    intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_DISCOUNT", this.presenter.ticketDiscount);
                    intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_GST", this.presenter.ticketGst);
                    intent.putExtra("departure", this.presenter.activity.departurePlace);
                    intent.putExtra("arrival", this.presenter.activity.arrivalPlace);
                    this.presenter.activity.startActivity(intent);
                }
                else {
                    final Intent intent2 = new Intent(this.presenter.activity, BusNoSeatSelectionActivity.class);
                    intent2.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_SEAT_DATA", busSeatsResult.getBusSeats().getData());
                    intent2.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TRIP", this.trip);
                    intent2.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_ADMIN_FEE", this.presenter.ticketAdminFee);
                    intent2.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_DISCOUNT", this.presenter.ticketDiscount);
                    intent2.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_GST", this.presenter.ticketGst);
                    intent2.putExtra("departure", this.presenter.activity.departurePlace);
                    intent2.putExtra("arrival", this.presenter.activity.arrivalPlace);
                    this.presenter.activity.startActivity(intent2);
                }
            }
            else {
                new Handler(Looper.getMainLooper()).post(new BusScheduleErrorRunnable(this.presenter, this.presenter.activity.getString(R.string.multi_usage_error)));
            }
        }
        catch (Exception ex) {
            new Handler(Looper.getMainLooper()).post(new BusScheduleErrorRunnable(this.presenter, this.presenter.activity.getString(R.string.multi_usage_error)));
        }
    }
}
