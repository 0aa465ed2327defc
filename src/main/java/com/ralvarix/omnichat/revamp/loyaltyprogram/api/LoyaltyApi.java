/*
 * Wraps the loyalty service endpoints for member cards, merchant search and info, card joining,
 * and merchant transaction, top-up and payment reports. Every method follows one path: copy its
 * arguments into a Parameter as strings, then build an ApiRequest on the loyalty base URL with a
 * fixed endpoint path, content type and HTTP method. It then attaches the caller's LoadCallback
 * and passes the request to execute. No state is kept between calls, so they can be made in any
 * order. Paging is driven by the caller's page argument, while page sizes are fixed here.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.api;

import static com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest.execute;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest.BodyType;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest.RequestMethod;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class LoyaltyApi {
    /**
     * Lists the member cards for the given uid with a JSON GET. The uid is added as given, with no
     * emptiness check.
     */
    public static void getMemberCards(Context context, String selectedUId, LoadCallback callback) {
        Parameter parameter = new Parameter();
        parameter.add("uid", selectedUId);

        ApiRequest apiRequest = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameter)
                .path("/VacListMemberCards")
                .contentType(BodyType.JSON)
                .method(RequestMethod.GET)
                .callback(callback)
                .request;
        execute(apiRequest);
    }


    /**
     * Searches merchants ten per page. Page is sent as text, so page 2 becomes "2", and keyword
     * and uid are passed through unchanged without any check.
     */
    public static void listMerchants(Context context, String keyword, String selectedUId, int page,
                                     LoadCallback callback) {
        Parameter parameter = new Parameter();
        parameter.add("page", String.valueOf(page));
        parameter.add("page_length", "10");
        parameter.add("keyword", keyword);
        parameter.add("uid", selectedUId);

        ApiRequest apiRequest = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameter)
                .path("/VacListMerchants")
                .contentType(BodyType.JSON)
                .method(RequestMethod.GET)
                .callback(callback)
                .request;
        execute(apiRequest);
    }

    /**
     * Fetches one card's detail by its token. Unlike the listing calls, it is a form-encoded POST.
     */
    public static void getMemberCardDetail(Context context,
                                           String cardToken,
                                           String selectedUId,
                                           LoadCallback callback) {
        Parameter parameter = new Parameter();
        parameter.add("card_token", cardToken);
        parameter.add("uid", selectedUId);

        ApiRequest apiRequest = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameter)
                .path("/VacGetMemberCardDetail")
                .contentType(BodyType.FORM)
                .method(RequestMethod.POST)
                .callback(callback)
                .request;
        execute(apiRequest);
    }

    /**
     * Registers the user as a member of a merchant's card in a single form POST. Each profile
     * field maps one to one onto a snake_case key, with phone sent as contact and emailAddress as
     * email. No field is checked or trimmed here.
     */
    public static void joinMember(Context context,
                                  String cardToken,
                                  String merchantId,
                                  String selectedUserId,
                                  String firstName,
                                  String lastName,
                                  String emailAddress,
                                  String phone,
                                  String gender,
                                  String address,
                                  final LoadCallback callback) {
        Parameter parameter = new Parameter();
        parameter.add("card_token", cardToken);
        parameter.add("merchant_id", merchantId);
        parameter.add("uid", selectedUserId);
        parameter.add("first_name", firstName);
        parameter.add("last_name", lastName);
        parameter.add("email", emailAddress);
        parameter.add("contact", phone);
        parameter.add("gender", gender);
        parameter.add("address", address);


        ApiRequest apiRequest = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameter)
                .path("/VacJoinMember")
                .contentType(BodyType.FORM)
                .method(RequestMethod.POST)
                .callback(callback)
                .request;
        execute(apiRequest);
    }

    /**
     * Loads the merchant info tied to the given uid with a JSON GET.
     */
    public static void getMerchantInfo(Context context,
                                       String selectedUserId,
                                       LoadCallback callback) {
        Parameter parameter = new Parameter();
        parameter.add("uid", selectedUserId);

        ApiRequest apiRequest = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameter)
                .path("/VacGetMerchantInfo")
                .contentType(BodyType.JSON)
                .method(RequestMethod.GET)
                .callback(callback)
                .request;
        execute(apiRequest);
    }

    /**
     * The merchant id is a primitive long, so mid is always sent. For example, 42 becomes "42",
     * and 0 is sent as "0" rather than being left out.
     */
    public static void getMerchantCurrency(Context context,
                                           long selectedMerchantId,
                                           LoadCallback callback) {
        Parameter parameter = new Parameter();
        parameter.add("mid", String.valueOf(selectedMerchantId));

        ApiRequest apiRequest = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameter)
                .path("/VacMerchantCurrency")
                .contentType(BodyType.JSON)
                .method(RequestMethod.GET)
                .callback(callback)
                .request;
        execute(apiRequest);
    }


    /**
     * Pages through one merchant's transactions using GET with form content type, the same
     * combination used by the top-up and today-summary calls.
     */
    public static void listMerchantTransactions(Context context,
                                                long selectedMerchantId,
                                                int page,
                                                LoadCallback callback) {
        Parameter parameter = new Parameter();
        parameter.add("mid", String.valueOf(selectedMerchantId));
        parameter.add("page", String.valueOf(page));
        // Twenty per page, twice the page size of the merchant search.
        parameter.add("page_length", "20");


        ApiRequest apiRequest = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameter)
                .path("/VacListTransactionByMerchant")
                .contentType(BodyType.FORM)
                .method(RequestMethod.GET)
                .callback(callback)
                .request;
        execute(apiRequest);
    }

    public static void listTopupHistory(Context context,
                                        int page,
                                        LoadCallback callback) {
        Parameter parameter = new Parameter();
        // The uid comes from the session through UserApi, not from a caller argument, so this
        // always lists the current user's top-ups.
        parameter.add("uid", UserApi.getUid(context));
        parameter.add("page", String.valueOf(page));
        parameter.add("page_length", "20");


        ApiRequest apiRequest = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameter)
                .path("/VacTopupTransactionHistory")
                .contentType(BodyType.FORM)
                .method(RequestMethod.GET)
                .callback(callback)
                .request;
        execute(apiRequest);
    }


    /**
     * A boxed Long lets the caller pass null to leave out mid, in which case the request is sent
     * with no parameters at all.
     */
    public static void getTodayPaymentSummary(Context context,
                                              Long selectedMerchantId,
                                              LoadCallback callback) {
        Parameter parameter = new Parameter();
        if (selectedMerchantId != null)
            parameter.add("mid", selectedMerchantId.toString());

        ApiRequest apiRequest = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameter)
                .path("/VacGetTodayPaymentSummary")
                .contentType(BodyType.FORM)
                .method(RequestMethod.GET)
                .callback(callback)
                .request;
        execute(apiRequest);
    }


    /**
     * Each filter is added only when it is non-null, so a call with all three null posts an empty
     * form. Date strings are forwarded as given, without parsing or ordering checks.
     */
    public static void listTransactionSummary(Context context,
                                              Long selectedMerchantId,
                                              String dateFrom,
                                              String dateTo,
                                              LoadCallback callback) {
        Parameter parameter = new Parameter();
        if (selectedMerchantId != null)
            parameter.add("mid", selectedMerchantId.toString());
        if (dateFrom != null)
            parameter.add("date_from", dateFrom);
        if (dateTo != null)
            parameter.add("date_to", dateTo);

        ApiRequest apiRequest = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameter)
                .path("/VacListTransactionSummary")
                .contentType(BodyType.FORM)
                .method(RequestMethod.POST)
                .callback(callback)
                .request;
        execute(apiRequest);
    }

    /**
     * Follows the same optional-filter rules as listTransactionSummary but targets the payment
     * report endpoint. For example, mid 7 with only dateFrom set sends mid and date_from but no
     * date_to.
     */
    public static void listPaymentReport(Context context,
                                              Long selectedMerchantId,
                                              String dateFrom,
                                              String dateTo,
                                              LoadCallback callback) {
        Parameter parameter = new Parameter();
        if (selectedMerchantId != null)
            parameter.add("mid", selectedMerchantId.toString());
        if (dateFrom != null)
            parameter.add("date_from", dateFrom);
        if (dateTo != null)
            parameter.add("date_to", dateTo);

        ApiRequest apiRequest = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameter)
                .path("/VacListPaymentReport")
                .contentType(BodyType.FORM)
                .method(RequestMethod.POST)
                .callback(callback)
                .request;
        execute(apiRequest);
    }
}
