/*
 * Sends the bus ticket requests to the omnipoint server. Each static method puts the current
 * user's id from UserApi, plus its own fields, into a Parameter set. It then sends that set as a
 * form-encoded POST to one /wisepay path and hands the reply to the given LoadCallback. No state
 * is kept between calls.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class BusTicketApi {

    /**
     * Lists the user's past bus tickets one page at a time; page and pageLength are sent as the
     * strings given.
     */
    public static void getBusTicketHistory(Context context, String page,
                                           String pageLength,
                                           LoadCallback callback) {

        Parameter parameters = new Parameter();
        parameters.add("userId", UserApi.getUid(context));
        parameters.add("page", page);
        parameters.add("pageLength", pageLength);

        // The Builder gathers the base URL, the form body, the path, the method and the callback,
        // and its request field is what ApiRequest.execute sends.
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameters).path("/wisepay/listBusTicketHistory").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(callback).request);

    }


    /**
     * Lists the seats of one trip, identified by company, route and trip number on a departure
     * date.
     */
    public static void getBusSeats(Context context, String companyId, String routeId,
                                   String tripNo, String departDate, LoadCallback callback) {

        Parameter parameters = new Parameter();
        parameters.add("userId", UserApi.getUid(context));
        parameters.add("companyId", companyId);
        parameters.add("routeId", routeId);
        parameters.add("tripNo", tripNo);
        parameters.add("departDate", departDate);

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameters).path("/wisepay/listBusSeats").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(callback).request);

    }

    /** The trips from one place to another on a day (yyyy-MM-dd), with the fees a ticket adds. */
    public static void getBusTrips(Context context, String originId, String destinationId, String departDate,
                                   LoadCallback callback) {

        Parameter parameters = new Parameter();
        parameters.add("userId", UserApi.getUid(context));
        parameters.add("originID", originId);
        parameters.add("destinationID", destinationId);
        parameters.add("departDate", departDate);

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameters).path("/wisepay/listBusTrips").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(callback).request);

    }

    /** Orders and pays a trip's tickets from the user's credits; the fields are the order's, by name. */
    public static void orderBusTicket(Context context, Parameter order, LoadCallback callback) {

        // userId is added to the caller's own Parameter object, so the order passed in gains that
        // field.
        order.add("userId", UserApi.getUid(context));

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(order).path("/wisepay/orderBusTicket").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(callback).request);

    }

    /**
     * Fetches one ticket's details by its id.
     */
    public static void getBusTicketDetails(Context context, String ticketId, LoadCallback callback) {

        Parameter parameters = new Parameter();
        parameters.add("userId", UserApi.getUid(context));
        parameters.add("id", ticketId);

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameters).path("/wisepay/getBusTicketDetails").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(callback).request);

    }

    public static void getBusPlaces(Context context, String originId, LoadCallback callback) {

        Parameter parameters = new Parameter();
        parameters.add("userId", UserApi.getUid(context));
        // The cacheTrip field is sent with the value "valid" on both paths.
        parameters.add("cacheTrip", "valid");

        // Without an origin all places are listed, otherwise the destinations reachable from it
        if (!TextUtils.isEmpty(originId)) {
            parameters.add("originID", originId);
        }

        // The path follows the same test as the originID field: /wisepay/listBusPlaces for a null
        // or empty origin, /wisepay/listBusDest otherwise.
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameters).path(TextUtils.isEmpty(originId) ? "/wisepay/listBusPlaces" : "/wisepay/listBusDest").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(callback).request);

    }


}
