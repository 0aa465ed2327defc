/*
 * Requests one page of the user's lucky spin history from the omnipoint service. It sends the user
 * id and a page offset as parameters of a GET to the spin history path, and it passes the raw
 * response to the caller's LoadCallback.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class LuckySpinHistoryApi {
    public static void fetchSpinHistory(Context context, int pageOffset, LoadCallback callback) {
        Parameter params = new Parameter();
        params.add("userId", UserApi.getUid(context));
        // The offset is sent as a string. LuckySpinHistoryPresenter passes the number of rows
        // already listed, so with 20 rows loaded the request asks from offset 20.
        params.add("offset", String.valueOf(pageOffset));
        ApiRequest.Builder request = new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
                .params(params)
                .path("/VacPurchaseSpinHistory")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.GET)
                .callback(callback);
        ApiRequest.execute(request.request);
    }
}
