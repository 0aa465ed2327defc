/*
 * Sends a GET request for one page of the signed-in user's voucher history and hands the response
 * to the caller's LoadCallback.
 */
package com.ralvarix.omnichat.revamp.omnipoint.voucher.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class VoucherHistoryApi {
    /**
     * Method to get voucher history.
     *
     * @param context  : Context object.
     * @param offset   : Voucher offset.
     * @param callback : LoadCallback.
     */
    public static void fetchVoucherHistory(Context context, int offset, LoadCallback callback) {

        Parameter params = new Parameter();
        params.add("userId", UserApi.getUid(context));
        // The offset is the number of vouchers already listed, as the presenter passes the
        // adapter's item count, so 0 asks for the first page; it is sent as text, e.g. 20 becomes
        // "20".
        params.add("offset", String.valueOf(offset));

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
                .params(params).path("/VacGetVoucherHistory").contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.GET).callback(callback).request);
    }
}
