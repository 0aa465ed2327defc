/*
 * Requests the FAQ list for the signed-in user. The user id from UserApi goes into the parameters,
 * and a JSON GET to the /VacGetFAQ path on the omnipoint base URL is handed to ApiRequest, which
 * reports back through the given callback.
 */
package com.ralvarix.omnichat.revamp.omnipoint.faq.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class FaqFetcher {

    public static void fetchFaqs(Context context, LoadCallback callback) {
        Parameter params = new Parameter();
        params.add("userId", UserApi.getUid(context));

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(params)
                .path("/VacGetFAQ")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.GET)
                .callback(callback)
                .request);
    }
}
