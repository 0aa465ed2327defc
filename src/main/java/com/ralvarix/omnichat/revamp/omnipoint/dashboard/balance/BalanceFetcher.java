/*
 * Sends a GET request to the OmniPoint service's balance path, with the signed-in user's id as the
 * userId parameter and a JSON content type. The result comes back only through the given
 * LoadCallback, such as LoadCallbackBridge, and nothing is returned.
 */
package com.ralvarix.omnichat.revamp.omnipoint.dashboard.balance;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

/**
 * Fetches the user's current OmniPoint balance from the server.
 */
public final class BalanceFetcher {


    public static void fetchBalance(Context context, LoadCallback handler){
        Parameter params = new Parameter();
        // The user id is read from the session on each call, so every request carries the id
        // current at that moment.
        params.add("userId",
                UserApi.getUid(context));

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
                .params(params)
                .path("/VacGetPointBalance")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.GET)
                .callback(handler)
                .request);

    }

}
