package com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.cardlist;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

/**
 * API for Gas card related
 */
public final class GasCardItemList {

    /**
     * Get list of gas card items
     *
     * @param context The app context
     * @param keyword The keyword to filter the string, can be null or empty
     * @param page The page to retrieve
     * @param pageLength How many item on 1 page
     * @param callback Callback of this request
     */
    public static void loadGasCardItems(final Context context, final String keyword, final String page, final String
            pageLength, final LoadCallback callback) {
        final Parameter params = new Parameter();
        final String uid = UserApi.getUid(context);
        params.add("userId", uid);
        // Keyword, page and pageLength are left out entirely when null or empty, rather than sent
        // as blank values.
        if (!TextUtils.isEmpty(keyword)) {
            params.add("keyword", keyword);
        }
        if (!TextUtils.isEmpty(page)) {
            params.add("page", page);
        }
        if (!TextUtils.isEmpty(pageLength)) {
            params.add("pageLength", pageLength);
        }

        // Unlike the payment request, no progress dialog is shown.
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl).params(params)
                .path("/elife/gasCard/listItem").contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.GET).callback(callback).request);
    }

}
