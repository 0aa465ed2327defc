package com.ralvarix.omnichat.revamp.resetPassword.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;

/**
 * Builds and sends the forgot-password API call.
 */
public class ResetPasswordRequest {
    private static final String LABEL = "a";


    /**
     * Sends a forgot password request to the user email address or phone number.
     * @param context context the request is made from
     * @param phone phone number or email address of the account
     * @param callback receives the result of the request
     */
    public static void requestForgotPassword(Context context, String phone, LoadCallback callback) {
        // Path appended to ApiRequest.indexUrl; the call goes out as a form-encoded POST.
        final String path = "/user/api/forgetpw";

        Parameter params = new Parameter();
        params.add("appkey", ApiRequest.serverAppKey);
        // The field is named phone but carries whatever identifier the caller passes, an email
        // address in email login mode.
        params.add("phone", phone);

        ApiRequest.Builder requestBuilder = new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(params)
                .path(path)
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback);
        // Nothing is returned; the outcome reaches the caller through callback.
        ApiRequest.execute(requestBuilder.request);
    }
}
