/*
 * Loads the seat layout for the activity's trip and hands it to the activity. loadSeats shows a
 * loading state, requests seats with the trip's company id, route id, trip number and departure
 * date, and passes a usable reply to populateSeats. Any other outcome posts an ErrorRunnable to
 * the main looper, and its retry calls loadSeats again. That covers a null or incomplete reply, a
 * parse error, an exception, a failure or a server message.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusSelectSeatsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.api.BusTicketApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusSeatsResult;

public class SeatSelectPresenter {

    private static final String TAG = "e";

    public SeatSelectPresenter(BusSelectSeatsActivity activity) {
        this.activity = activity;
    }

    /**
     * Public and mutable. loadSeats, onSuccess and ErrorRunnable each test it for null before
     * touching the screen.
     */
    public BusSelectSeatsActivity activity;

    public final void loadSeats(){
        if (activity == null) return;
        // The flag is true only while seatPlans is empty, which tells a first load apart from a
        // reload over seats already shown.
        activity.showLoadingLayout(activity.seatPlans.size() == 0);
        // Needs activity.trip to be set; a null trip throws here, before any request goes out.
        BusTicketApi.getBusSeats(activity, activity.trip.getCompanyId(),
                activity.trip.getRouteId(), activity.trip.getTripNo(),
                activity.trip.getDepartureDate(), new LoadCallback(){

                    @Override
                    public void onSuccess(final String result) {
                        if (activity == null) return;
                        try {
                            BusSeatsResult data = new Gson().fromJson(result, BusSeatsResult.class);
                            // Each link in the chain is checked, so a reply missing busSeats or
                            // its data is shown as an error instead of crashing.
                            if (data == null || data.getBusSeats() == null || data.getBusSeats().getData() == null){
                                new Handler(Looper.getMainLooper())
                                        .post(new ErrorRunnable(SeatSelectPresenter.this, activity.getString(R.string.multi_usage_error)));
                                return;
                            }
                            // populateSeats is called directly from this callback, while the error
                            // paths are posted to the main looper.
                            activity.populateSeats(data.getBusSeats().getData());
                        }catch (Exception e){
                            String msg = activity.getString(R.string.multi_usage_error);
                            new Handler(Looper.getMainLooper())
                                    .post(new ErrorRunnable(SeatSelectPresenter.this, msg));
                        }
                    }

                    @Override
                    public void onException(final String errorMsg, Exception e, int code) {
                        // The request layer's error text is shown as given, with a retry.
                        new Handler(Looper.getMainLooper())
                                .post(new ErrorRunnable(SeatSelectPresenter.this, errorMsg));
                    }

                    @Override
                    public void onFailure(int code, final String errorMsg) {
                        new Handler(Looper.getMainLooper())
                                .post(new ErrorRunnable(SeatSelectPresenter.this, errorMsg));
                    }

                    // A server message is treated as an error too: it is toasted and offers a
                    // retry.
                    @Override
                    public void onMessage(final String msg) {
                        new Handler(Looper.getMainLooper())
                                .post(new ErrorRunnable(SeatSelectPresenter.this, msg));
                    }

                }
        );
    }


}
