/*
 * Sends the two group-member changes, owner handover and member removal, to the server as
 * form-encoded POST requests built through ApiRequest.Builder. Both methods send the app key and
 * the signed-in user's uid from UserApi, and put the group id under "sessionid". Each hands the
 * caller's LoadCallback to ApiRequest so the outcome arrives there, and neither returns a value.
 */
package com.ralvarix.omnichat.revamp.groupMemberList.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class MemberOperations {

    /**
     * The new owner's uid goes out under "fid", while removeMember below sends the removed member
     * under "fuid".
     */
    public static void transferOwnership(Context context, String groupId, String uid, LoadCallback loadCallback) {
        Parameter parameter = new Parameter();

        parameter.add("appkey", ApiRequest.serverAppKey);
        parameter.add("uid", UserApi.getUid(context));
        parameter.add("sessionid", groupId);
        parameter.add("fid", uid);

        // The request goes to ApiRequest.indexUrl with the path appended, and only the path
        // differs between the two methods.
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(parameter)
                .path("/session/api/transferOwnership")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(loadCallback)
                .request
        );
    }

    public static void removeMember(Context context, String groupId, String uid, LoadCallback loadCallback) {
        Parameter parameter = new Parameter();

        parameter.add("appkey", ApiRequest.serverAppKey);
        parameter.add("uid", UserApi.getUid(context));
        parameter.add("sessionid", groupId);
        parameter.add("fuid", uid);

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(parameter)
                .path("/session/api/remove")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(loadCallback)
                .request
        );
    }
}
