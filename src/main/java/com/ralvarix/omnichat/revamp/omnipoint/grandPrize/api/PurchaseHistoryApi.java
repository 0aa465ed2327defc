/*
 * Sends a GET to the omnipoint purchase-ticket-history path with the current user id and a paging
 * offset, and passes the response to the given LoadCallback.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

// 이력 요청 API
public final class PurchaseHistoryApi {
  
  // 이력 목록 요청
  public static void requestPurchaseHistory(Context context, int offset, LoadCallback callback) {
    Parameter param = new Parameter();
    param.add("userId", UserApi.getUid(context));
    // HistoryGrandPrizePresenter passes the adapter's item count as the offset; for example, 20
    // rows shown gives offset "20", so the next page starts after them.
    param.add("offset", String.valueOf(offset));

    ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
        .params(param)
        .path("/VacPurchaseTicketHistory")
        .contentType(ApiRequest.BodyType.JSON)
        .method(ApiRequest.RequestMethod.GET)
        .callback(callback).request);
  }
}
