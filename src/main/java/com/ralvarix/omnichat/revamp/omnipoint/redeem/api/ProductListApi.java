/*
 * Requests one page of redeemable products for the signed-in user from the points service. It
 * sends a GET to the product-list path and hands the raw response to the caller's LoadCallback.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class ProductListApi {

    public static void fetchProducts(Context context, int page, LoadCallback callback) {
        Parameter params = new Parameter();
        params.add("userId", UserApi.getUid(context));
        // The offset is sent exactly as passed in. RedeemPresenter passes the adapter's current
        // item count, so this is an item offset rather than a page index.
        params.add("offset", String.valueOf(page));
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(params).path("/VacGetProductList").contentType(ApiRequest.BodyType.JSON).method(ApiRequest.RequestMethod.GET).callback(callback).request);
    }
}
