package com.ralvarix.omnichat.revamp.profileInfo.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public class ProfileApi {
    private static final String TAG = "a";

    /**
     * To call editProfile api to edit profile information.'
     *
     * @param context         : Context.
     * @param picturePath     : String of picture path.
     * @param nickname        : String of nickname.
     * @param gender          : int of gender.
     * @param personalMessage : String of personalMessage.
     * @param province        : String of province.
     * @param city            : String of city.
     * @param callback        : LoadCallback.
     */
    public static void editProfile(Context context, String picturePath, String nickname, int gender, String personalMessage, String province, String city, LoadCallback callback) {

        Parameter params = new Parameter();
        params.add("appkey", ApiRequest.serverAppKey);
        params.add("uid", UserApi.getUid(context));

        Parameter fileParams = new Parameter();

        // Set value for params and fileParams
        if (picturePath != null && !picturePath.equals("") && picturePath.length() > 0) {
            fileParams.add("pic", picturePath);
        }
        if (nickname != null && !nickname.equals(""))
            params.add("nickname", nickname);

        // Gender and sign are always sent, unlike nickname, province and city.
        params.add("gender", String.valueOf(gender));
        params.add("sign", personalMessage);

        // Province and city must not be null. An empty string leaves the field out.
        if (!province.equals(""))
            params.add("province", province);
        if (!city.equals(""))
            params.add("city", city);

        // Both branches call the same endpoint. Only the method and the file parameters differ.
        if (fileParams.size() != 0) {
            ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
                    .params(params).fileParams(fileParams).path("/user/api/edit").contentType(ApiRequest.BodyType.FORM)
                    .method(ApiRequest.RequestMethod.UPLOAD).callback(callback).request);
        } else {
            ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
                    .params(params).path("/user/api/edit").contentType(ApiRequest.BodyType.FORM)
                    .method(ApiRequest.RequestMethod.POST).callback(callback).request);
        }
    }
}
