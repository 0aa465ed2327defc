/*
 * Sends the two agent commission requests, one fetching a page of commissions and one asking for a
 * withdrawal, each as a JSON POST to ApiRequest.loyaltyUrl built through ApiRequest.Builder. Both
 * methods return as soon as the request is handed to ApiRequest.execute, and results reach the
 * caller only through the given LoadCallback. Neither keeps state between calls.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.commissionapi;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;

public final class CommissionApi {
    /**
     * page and pageLength are sent as decimal strings; the caller tracks paging, so page 2 with
     * pageLength 20 simply sends "2" and "20".
     */
    public static void loadCommissions(Context context, String agentId, int page, int pageLength, String currency, LoadCallback loadCallback) {

        String baseUrl = ApiRequest.loyaltyUrl;
        String url = "/agent/listComission";

        Parameter parameter = new Parameter();
        parameter.add("agent_id", agentId);
        parameter.add("page", String.valueOf(page));
        parameter.add("pageLength", String.valueOf(pageLength));
        parameter.add("currency", currency);

        ApiRequest apiRequest = new ApiRequest.Builder(context, baseUrl)
                .params(parameter)
                .path(url)
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.POST)
                .callback(loadCallback)
                .request;

        ApiRequest.execute(apiRequest);

    }

    public static void withdraw(Context context, String agentId, String currency, WithdrawMethod withdrawMethod, LoadCallback loadCallback) {

        String baseUrl = ApiRequest.loyaltyUrl;
        String url = "/agent/withdraw";

        Parameter parameter = new Parameter();
        parameter.add("agent_id", agentId);
        parameter.add("currency", currency);

        // A null method falls back to wallet, so withdraw_method is always "bank" or "wallet".
        if (withdrawMethod == null)
            withdrawMethod = WithdrawMethod.wallet;

        parameter.add("withdraw_method", withdrawMethod.name());

        ApiRequest apiRequest = new ApiRequest.Builder(context, baseUrl)
                .params(parameter)
                .path(url)
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.POST)
                .callback(loadCallback)
                .request;

        ApiRequest.execute(apiRequest);

    }


    /**
     * Constant names go to the server verbatim through name(), so renaming a constant changes the
     * value sent.
     */
    public enum WithdrawMethod {
        bank, wallet
    }


}
