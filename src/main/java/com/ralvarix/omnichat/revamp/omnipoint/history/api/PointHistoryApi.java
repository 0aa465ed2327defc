/*
 * Requests one page of the signed-in user's point history from the omnipoint service.
 */
package com.ralvarix.omnichat.revamp.omnipoint.history.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class PointHistoryApi {

    /**
     * The offset i is sent as a string next to the user id, so 20 becomes "20". The reply, or any
     * error, is passed to loadCallback.
     */
    public static void fetchHistory(Context context, int i, LoadCallback loadCallback) {
        Parameter parameter = new Parameter();
        parameter.add("userId", UserApi.getUid(context));
        parameter.add("offset", String.valueOf(i));
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameter).path("/VacGetPointHistory").contentType(ApiRequest.BodyType.JSON).method(ApiRequest.RequestMethod.GET).callback(loadCallback).request);
    }
}
