/*
 * Asks the server for the current user's support account with a GET to the support-user path under
 * the index URL, sending the stored uid as a form parameter. The reply goes to the given callback.
 */
package com.ralvarix.omnichat.revamp.setting.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class SupportUserApi {
  public static void fetchSupportUser(Context context, LoadCallback callback) {
    Parameter parameter = new Parameter();
    parameter.add("uid", UserApi.getUid(context));

    ApiRequest.Builder builder = new ApiRequest.Builder(context, ApiRequest.indexUrl)
        .params(parameter)
        .path("/user/api/getSupportUser")
        .contentType(ApiRequest.BodyType.FORM)
        .method(ApiRequest.RequestMethod.GET)
        .callback(callback);

    ApiRequest.execute(builder.request);
  }
}
