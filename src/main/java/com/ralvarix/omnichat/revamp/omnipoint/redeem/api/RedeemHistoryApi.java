/*
 * Requests one page of the signed-in user's redeem history from the points service. It sends a GET
 * to the history path and returns the raw response through the caller's LoadCallback.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class RedeemHistoryApi {

    public static void fetchRedeemHistory(Context context, int page, LoadCallback callback) {
        Parameter params = new Parameter();
        params.add("userId", UserApi.getUid(context));
        // RedeemHistoryPresenter passes the adapter's row count here, so a list holding 20 rows
        // asks for offset 20.
        params.add("offset", String.valueOf(page));
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(params).path("/VacGetRedeemHistory").contentType(ApiRequest.BodyType.JSON).method(ApiRequest.RequestMethod.GET).callback(callback).request);
    }
}
