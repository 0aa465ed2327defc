/*
 * Builds and sends a GET request with form content type for one page of a profile's withdrawal
 * histories. The path is /VacListWithdrawalHistories on the loyalty URL, and the outcome is
 * reported through the given LoadCallback.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.request;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;

public final class WithdrawalHistoriesRequest {

    public static void fetchHistories(Context context, long profileId, int page, LoadCallback callback) {
        Parameter params = new Parameter();
        params.add("mid", profileId);
        params.add("page", page);
        // Every request asks for a fixed page length of 30, whatever page number is passed.
        params.add("page_length", 30);
        ApiRequest request = new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(params)
                .path("/VacListWithdrawalHistories")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.GET)
                .callback(callback)
                .request;
        ApiRequest.execute(request);

    }



}
