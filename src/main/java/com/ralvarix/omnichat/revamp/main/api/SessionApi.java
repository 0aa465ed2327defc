/*
 * Static helpers that each build a Parameter set and send one request through ApiRequest.execute
 * against the index URL, with the caller's LoadCallback receiving the result. Most calls add the
 * server app key and the uid read from UserApi for the given context, while updateScanInfo and
 * listAds take the uid from the caller and send no app key. Nothing is shared between calls and no
 * call order is required.
 */
package com.ralvarix.omnichat.revamp.main.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class SessionApi {
    /**
     * The invite flag is sent as the text "true" or "false" through String.valueOf, and uids goes
     * out unchanged, so the caller builds its format.
     */
    public static void addUserToSession(Context context, String sessionId, String uids, boolean invite, LoadCallback cb) {
        Parameter param = new Parameter();
        param.add("appkey", ApiRequest.serverAppKey);
        param.add("uid", UserApi.getUid(context));
        param.add("sessionid", sessionId);
        param.add("uids", uids);
        param.add("qr_invite", String.valueOf(invite));
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl).params(param).path("/session/api/addUserToSession").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(cb).request);
    }

    /**
     * Paging is optional: when start is null or empty neither page nor pageLength is sent, so
     * pageLength is ignored even if given; fromId is sent as sessionid.
     */
    public static void getSessionDetail(Context context, String fromId, String start, String pageLength, LoadCallback cb) {
        Parameter param = new Parameter();
        param.add("appkey", ApiRequest.serverAppKey);
        param.add("uid", UserApi.getUid(context));
        param.add("sessionid", fromId);
        if (!TextUtils.isEmpty(start)) {
            param.add("page", start);
            param.add("pageLength", pageLength);
        }

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl).params(param).path("/session/api/detail").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(cb).request);
    }

    /**
     * roomList is wrapped into a JSON object by plain string concatenation without escaping, so it
     * must already be JSON text; for example "[1,2]" becomes {"roomList":[1,2]}.
     */
    public static void updateScanInfo(Context context, String currentUid, String secCode, String roomList, LoadCallback cb) {
        Parameter param = new Parameter();
        param.add("uid", currentUid);
        param.add("security_code", secCode);
        param.add("room_list", "{\"roomList\":" + roomList + "}");

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl).params(param).path("/WebChat/api/updateScanInfo").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(cb).request);
    }

    /**
     * Returns without sending a request, and without calling cb, when fromPhone is null or empty.
     */
    public static void addNewFriend(Context context, String fromPhone, LoadCallback cb) {
        context.getClass().getSimpleName();
        if (TextUtils.isEmpty(fromPhone)) return;
        Parameter param = new Parameter();
        param.add("appkey", ApiRequest.serverAppKey);
        param.add("phone", fromPhone);
        param.add("uid", UserApi.getUid(context));

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl).params(param).path("/user/api/newFriend").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(cb).request);
    }

    /**
     * Unlike the other calls this one is a GET with the JSON body type, and it sends only the uid.
     */
    public static void listAds(Context context, String currUid, LoadCallback cb) {
        Parameter param = new Parameter();
        param.add("uid", currUid);

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl).params(param).path("/user/api/listAds").contentType(ApiRequest.BodyType.JSON).method(ApiRequest.RequestMethod.GET).callback(cb).request);
    }

}
