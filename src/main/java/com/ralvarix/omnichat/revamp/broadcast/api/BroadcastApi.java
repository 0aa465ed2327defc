/*
 * Asks the server for one page of the user's broadcasts as a form-encoded POST to
 * /message/api/broadcastList on the index URL, and hands the answer to the caller's LoadCallback.
 */
package com.ralvarix.omnichat.revamp.broadcast.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

/** The user's sent broadcasts, newest first, one page at a time. */
public final class BroadcastApi {

    public static void getBroadcastList(Context context, String page, String pageLength, LoadCallback callback) {
        // page and pageLength go as the strings the caller gives; uid is read from the stored
        // session for this context.
        Parameter params = new Parameter();
        params.add("uid", UserApi.getUid(context));
        params.add("page", page);
        params.add("pageLength", pageLength);

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(params)
                .path("/message/api/broadcastList")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback)
                .request);
    }
}
