/*
 * Wraps the flight endpoints of the omnipoint server as static calls. Each call builds a Parameter
 * set that starts with the session user's id, posts it as a form to a fixed path and hands the
 * reply to the caller's LoadCallback. The calls share no state. Any order between them is up to
 * the caller, who must supply, for example, the orderNumber for payOrder and getOrderDetail.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class FlightApi {

    public static void getFlightSchedule(Context context, String date, String departure, String arrival, LoadCallback loadCallback) {
        // If any of the three values is empty, the method returns without sending a request, so
        // the callback is never invoked and callers must not wait on it.
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(departure) || TextUtils.isEmpty(arrival)) {
            return;
        }

        Parameter p = new Parameter();
        p.add("userId", UserApi.getUid(context));
        p.add("date", date);
        p.add("depart", departure);
        p.add("arrival", arrival);

        // Form-encoded POST to the schedule path; FlightTicketInquiryActivity formats the date it
        // hands on as yyyy-MM-dd.
        ApiRequest.Builder b = new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
                .params(p)
                .path("/elife/flight/listFlightSchedule")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(loadCallback);

        ApiRequest.execute(b.request);
    }

    public static void getServiceCharges(Context context, String departTime, LoadCallback loadCallback) {
        // An empty departure time skips the request in the same way, and the callback does not
        // run.
        if(TextUtils.isEmpty(departTime))
            return;

        Parameter p = new Parameter();
        p.add("userId", UserApi.getUid(context));
        p.add("departTime", departTime);

        ApiRequest.Builder b = new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
                .params(p)
                .path("/elife/flight/getServiceCharges")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(loadCallback);

        ApiRequest.execute(b.request);
    }

    /** The cities flights leave from and go to, as the bundled list has them. */
    public static void getCities(Context context, LoadCallback loadCallback) {
        // Sends only the user id; the reply goes straight to the callback.
        Parameter p = new Parameter();
        p.add("userId", UserApi.getUid(context));

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(p).path("/elife/flight/listCities")
                .contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(loadCallback).request);
    }

    /** An order for the passengers (a JSON list) on a flight's seat class; it waits for payment. */
    public static void createOrder(Context context, String seatCode, String departure, String arrival, String date,
                                   String contactName, String contactMobile, String companyCode, String companyName,
                                   String flightNo, String passengers, LoadCallback loadCallback) {
        // Every argument is sent as given with no empty check, so blank fields still reach the
        // server; passengers travels as a single string value.
        Parameter p = new Parameter();
        p.add("userId", UserApi.getUid(context));
        p.add("seatCode", seatCode);
        p.add("depart", departure);
        p.add("arrival", arrival);
        p.add("date", date);
        p.add("contactName", contactName);
        p.add("contactMobile", contactMobile);
        p.add("companyCode", companyCode);
        p.add("companyName", companyName);
        p.add("flightNo", flightNo);
        p.add("passengers", passengers);

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(p).path("/elife/flight/createOrder")
                .contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(loadCallback).request);
    }

    /** Pays the order from the user's credits. */
    public static void payOrder(Context context, String orderNumber, LoadCallback loadCallback) {
        // orderNumber is not checked here, so an empty value is still posted.
        Parameter p = new Parameter();
        p.add("userId", UserApi.getUid(context));
        p.add("orderNumber", orderNumber);

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(p).path("/elife/flight/payOrder")
                .contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(loadCallback).request);
    }

    public static void getOrderDetail(Context context, String orderNumber, LoadCallback loadCallback){
        // Builds the same two parameters as payOrder but posts them to the detail path, and passes
        // the reply to the callback.
        Parameter p = new Parameter();
        p.add("userId", UserApi.getUid(context));
        p.add("orderNumber", orderNumber);

        ApiRequest.Builder b = new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
                .params(p)
                .path("/elife/flight/getOrderDetail")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(loadCallback);

        ApiRequest.execute(b.request);

    }
}
