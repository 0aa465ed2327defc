/*
 * Drives the ticket collector screen's two requests: the credit balance and the ticket order.
 * getCreditBalance asks for the balance in the user's currency and lets CreditBalanceCallback fill
 * in the balance text. orderBusTicketCollector shows a progress dialog, packs its arguments under
 * fixed keys into one Parameter and sends it with BusTicketApi. TicketOrderCallback later
 * dismisses that dialog and acts on the reply. Both callbacks hold this presenter, not a screen,
 * and read its activity field only when the reply arrives.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.CreditApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusTicketCollectorActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.api.BusTicketApi;
import com.ralvarix.omnichat.utils.CurrencyPrefs;

public final class TicketCollectorPresenter {

    /**
     * Public so that both callbacks can reach the screen. It may be null, which
     * orderBusTicketCollector checks first.
     */
    public BusTicketCollectorActivity activity;

    public TicketCollectorPresenter(BusTicketCollectorActivity mActivity) {
        this.activity = mActivity;
    }

    /**
     * Replaces the screen that pending and later callbacks update, because they look it up through
     * this presenter.
     */
    public void setActivity(BusTicketCollectorActivity activity) {
        this.activity = activity;
    }

    /** The credits of the selected currency (MYR when none is picked) go to the balance text. */
    public void getCreditBalance() {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to MYR.
        String currency = CurrencyPrefs.getSelectedCurrency(activity);
        CreditApi.getCreditBalance(activity, TextUtils.isEmpty(currency) ? "MYR" : currency, new CreditBalanceCallback(this));
    }

    /**
     * Orders the trip's tickets for the passenger and pays payAmount from the credits;
     * TicketOrderCallback opens the ticket.
     */
    public void orderBusTicketCollector(boolean noSeatSelection, String seatNumbers, String seatTimestamps, int pax,
                                        String adultFare, String childFare, String ticketCurrency, String payAmount,
                                        String routeId, String tripNo, String companyId, int adultPax, int childPax,
                                        boolean meal, String departDate, String name, String contact, String ic,
                                        String email, String nationality, String fromLocationCode, String fromCounterCode,
                                        String toLocationCode, String toCounterCode, String companyName,
                                        String fromPlaceId, String fromPlaceName, String fromSubPlaceName,
                                        String fromSubPlaceAddr, String toPlaceId, String toPlaceName,
                                        String toSubPlaceName, String toSubPlaceAddr) {
        // With no screen there is nowhere to show progress or the result, so nothing is sent.
        if (activity == null) return;
        // Shown before the request. Every TicketOrderCallback path that finds a screen dismisses
        // it.
        activity.showProgressDialog(activity.getString(R.string.loading));
        // The keys form the request body. Several differ from the argument names: name goes out as
        // passengerName, ic as passengerIc and companyName as busCompanyName.
        Parameter order = new Parameter();
        // Values are added with their Java types: booleans for noSeatSelection and meal, ints for
        // the pax counts, and strings for fares and payAmount.
        order.add("noSeatSelection", noSeatSelection);
        // seatNumbers and seatTimestamps are sent as single strings, exactly as given; this method
        // neither splits nor checks them.
        order.add("seatNumbers", seatNumbers);
        order.add("seatTimestamps", seatTimestamps);
        order.add("pax", pax);
        order.add("adultFare", adultFare);
        order.add("childFare", childFare);
        order.add("ticketCurrency", ticketCurrency);
        order.add("payAmount", payAmount);
        order.add("routeId", routeId);
        order.add("tripNo", tripNo);
        order.add("companyId", companyId);
        order.add("adultPax", adultPax);
        order.add("childPax", childPax);
        order.add("meal", meal);
        order.add("departDate", departDate);
        order.add("passengerName", name);
        order.add("passengerContact", contact);
        order.add("passengerIc", ic);
        order.add("passengerEmail", email);
        order.add("passengerNationality", nationality);
        order.add("fromLocationCode", fromLocationCode);
        order.add("fromCounterCode", fromCounterCode);
        order.add("toLocationCode", toLocationCode);
        order.add("toCounterCode", toCounterCode);
        order.add("busCompanyName", companyName);
        order.add("fromPlaceId", fromPlaceId);
        order.add("fromPlaceName", fromPlaceName);
        order.add("fromSubPlaceName", fromSubPlaceName);
        order.add("fromSubPlaceAddr", fromSubPlaceAddr);
        order.add("toPlaceId", toPlaceId);
        order.add("toPlaceName", toPlaceName);
        order.add("toSubPlaceName", toSubPlaceName);
        order.add("toSubPlaceAddr", toSubPlaceAddr);
        // The callback gets this presenter rather than the activity, so it sees any setActivity
        // made before the reply.
        BusTicketApi.orderBusTicket(activity, order, new TicketOrderCallback(this));
    }
}
