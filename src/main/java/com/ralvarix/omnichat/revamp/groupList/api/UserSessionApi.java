/*
 * Sends a form-encoded POST to /session/api/userSessionList on the index server, carrying the app
 * key and the signed-in user's uid, and passes the server's reply to the caller's LoadCallback.
 */
package com.ralvarix.omnichat.revamp.groupList.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

/**
 * <pre>
 *
 * UserSessionApi
 *
 *     1. 사용자의 방 정보를 가져오는 Url을 담고 있는 class
 *
 *     2. /session/api/userSessionList
 * </pre>
 */
public final class UserSessionApi {
    public static void getUserSessionList(Context context, LoadCallback callback) {
        // param
        Parameter parameter = new Parameter();
        parameter.add("appkey", ApiRequest.serverAppKey);
        parameter.add("uid", UserApi.getUid(context));

        // The request is built and executed in one expression and nothing is returned, so results
        // reach the caller only through the callback.
        ApiRequest.execute(
            new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(parameter)
                .path("/session/api/userSessionList")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback)
                .request
        );
    }
}
