/*
 * Builds and sends the red packet history and detail requests, each as a JSON POST to the
 * omnipoint base URL carrying the current user's id from UserApi. Every method only fills a
 * Parameter, hands a built request to ApiRequest.execute and returns. The raw response goes to the
 * caller's LoadCallback, which does its own parsing. The two history calls send the same
 * parameters and differ only in their path.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class RedPacketApi {

    /**
     * Requests one page of received packets for a year. Page and pageLength are sent as decimal
     * strings, so page 2 with length 20 goes out as "2" and "20".
     */
    public static void getReceivedHistories(Context context, String year, String currency, int page, int pageLength, LoadCallback callback) {
        Parameter param = new Parameter();
        param.add("userId", UserApi.getUid(context));
        param.add("year", year);

        // currency filter is optional
        if (!TextUtils.isEmpty(currency))
            param.add("currency", currency);

        param.add("page", String.valueOf(page));
        param.add("pageLength", String.valueOf(pageLength));

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
                .params(param)
                .path("/redpacket/receivedHistories")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback)
                .request);
    }

    /**
     * Takes the same parameters as getReceivedHistories. A null or empty currency is left out
     * entirely, so the server receives no currency key at all rather than an empty value.
     */
    public static void getSentHistories(Context context, String year, String currency, int page, int pageLength, LoadCallback callback) {
        Parameter param = new Parameter();
        param.add("userId", UserApi.getUid(context));
        param.add("year", year);

        // currency filter is optional
        if (!TextUtils.isEmpty(currency))
            param.add("currency", currency);

        param.add("page", String.valueOf(page));
        param.add("pageLength", String.valueOf(pageLength));

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
                .params(param)
                .path("/redpacket/sentHistories")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback)
                .request);
    }

    /**
     * Fetches one packet by uuid. In this code it is called by OpenRedPacketCallback and
     * RedPacketFragmentPresenter, each through its own callback.
     */
    public static void getRedPacketDetail(Context context, String uuid, LoadCallback callback) {
        Parameter param = new Parameter();
        param.add("userId", UserApi.getUid(context));
        param.add("uuid", uuid);

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
                .params(param)
                .path("/redpacket/detail")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback)
                .request);
    }
}
