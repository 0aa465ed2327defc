package com.ralvarix.omnichat.revamp.chat.unread.impl;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

/**
 * Acknowledges a message that arrived over the live connection, so the server takes it off the
 * user's offline queue and does not hand it out again at the next offline sync.
 */
public final class UnreadSessionRefresher {
    private final Context context;

    public UnreadSessionRefresher(Context context) {
        this.context = context;
    }

    /**
     * Sends the receipt of this message id; without a signed-in user or an id nothing is sent.
     * A failed receipt is only dropped: the message then comes again with the offline messages,
     * where it is acknowledged.
     */
    public void sendUpdateIq(String receiptId) {
        String uid = UserApi.getUid(context);
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(receiptId)) {
            return;
        }
        Parameter parameter = new Parameter();
        parameter.add("uid", uid);
        parameter.add("receiptIDs[0]", receiptId);
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(parameter)
                .path("/message/api/sendMessageReceipts")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(new LoadCallback() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onException(String logMessage, Exception e, int errorCode) {
                    }

                    @Override
                    public void onMessage(String logMessage) {
                    }
                })
                .request);
    }
}
