/*
 * Sends registration requests to the server at ApiRequest.indexUrl as form-encoded POSTs. One
 * method requests a verification code for a phone number, and the other submits the account
 * details together with that code. Results come back only through the LoadCallback passed in.
 */
package com.ralvarix.omnichat.revamp.register.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;

public class RegisterApi {
    private static final String TAG = "a";

    /**
     * TextUtils.isEmpty treats both null and "" as empty. In that case the method returns without
     * sending a request and without calling the callback.
     */
    public static void sendVerificationCode(Context context, String phone, LoadCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        Parameter parameter = new Parameter();
        parameter.add("phone", phone);
        // The value "0" is always sent with this request.
        parameter.add("type", "0");

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(parameter)
                .path("/user/apiother/getCode")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback)
                .request);
    }

    /**
     * Unlike sendVerificationCode, this method does not check its inputs, and every value is sent
     * as given. The invite code goes in the "upline" field.
     */
    public static void register(Context context, String phone, String password, String code, String invite, boolean skipVerify, LoadCallback callback) {
        Parameter parameter = new Parameter();
        parameter.add("phone", phone);
        parameter.add("password", password);
        parameter.add("code", code);
        parameter.add("upline", invite);
        // The skip_verify field is sent only when skipVerify is true and is left out otherwise.
        if (skipVerify) {
            parameter.add("skip_verify", "1");
        }

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(parameter)
                .path("/user/api/regist")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback)
                .request);
    }
}
