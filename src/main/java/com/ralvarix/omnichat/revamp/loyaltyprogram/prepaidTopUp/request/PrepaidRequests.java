/*
 * Builds and sends the two list requests of the prepaid flow. Each is a JSON POST to the omnipoint
 * base URL carrying the session user id. The caller's LoadCallback receives the reply; nothing
 * here parses or checks it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.request;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class PrepaidRequests {

    /**
     * keyword and type are sent as they are. Currency is always MYR, and userId comes from the
     * current session.
     */
    public static void listProducts(Context context, String keyword, String type, LoadCallback loadCallback) {
        Parameter parameter = new Parameter();
        parameter.add("userId", UserApi.getUid(context));
        // Both presenters in this flow pass an empty keyword here.
        parameter.add("keyword", keyword);
        parameter.add("type", type);
        parameter.add("currency", "MYR");
        // Products are requested under the wisepay path and favourite payees under the touchpay
        // path, both on the same base URL.
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameter).path("/wisepay/listProducts").contentType(ApiRequest.BodyType.JSON).method(ApiRequest.RequestMethod.POST).callback(loadCallback).request);
    }

    /**
     * type is sent as the payee type filter.
     */
    public static void listFavouritePayees(Context context, String type, LoadCallback loadCallback) {
        Parameter parameter = new Parameter();
        parameter.add("userId", UserApi.getUid(context));
        parameter.add("type", type);
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(parameter).path("/touchpay/favPayeeList").contentType(ApiRequest.BodyType.JSON).method(ApiRequest.RequestMethod.POST).callback(loadCallback).request);
    }
}
