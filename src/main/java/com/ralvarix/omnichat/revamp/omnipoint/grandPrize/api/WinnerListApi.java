/*
 * Sends a GET to the omnipoint winner-list path carrying only the current user id, and hands the
 * response to the supplied LoadCallback; both the result screen and the purchase presenter call
 * it.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

// 결과 목록 요청 API
public final class WinnerListApi {
  
  // 결과 목록 요청
  public static void requestWinnerList(Context context, LoadCallback callback) {
    Parameter param = new Parameter();
    // No round number or offset is sent, so the server decides which round's result comes back.
    param.add("userId", UserApi.getUid(context));

    ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
        .params(param)
        .path("/VacGetWinnerList")
        .contentType(ApiRequest.BodyType.JSON)
        .method(ApiRequest.RequestMethod.GET)
        .callback(callback).request);
  }
}
