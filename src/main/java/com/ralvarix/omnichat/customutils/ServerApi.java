/*
 * Wraps calls to the app's web API. The base addresses and app key are read from string resources
 * when the class loads, so MyApplication must already have an instance. The form-posting methods
 * build a RequestParams, send it through executeRequest and parse the trimmed reply into a model
 * object. They return null when the reply is null, empty, the literal "null" or does not begin
 * with '{'. verifyPassword instead posts with OkHttp asynchronously and reports through a
 * VerificationCallback.
 */
package com.ralvarix.omnichat.customutils;

import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.utils.PrefsUtil;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ServerApi implements Serializable {

    /**
     * Every endpoint path is appended to this index.php base; apiUrl holds the same string.
     */
    public static final String indexUrl = MyApplication.getInstance().getResources().getString(R.string.server_url) + "/index.php";
    public static final String serverUrl = MyApplication.getInstance().getResources().getString(R.string.server_url);
    public static final String apiUrl = indexUrl;

    public static final String appKey = MyApplication.getInstance().getResources().getString(R.string.server_app_key);

    int counter = 0;

    public ServerApi() {
    }

    // Sends the request and strips everything before the first '{' of the response
    private static String executeRequest(String url, RequestParams params, String method) throws ResearchException {
        String response = HttpRequestClient.sendRequest(url, method, params);
        if (null != response) {
            int startIndex = 0;

            try {
                if (0 != response.length()) {
                    // For example, a reply of xx{"a":1} has '{' at index 2 and becomes {"a":1}.
                    // With no '{', indexOf gives -1, subSequence throws, the catch swallows it and
                    // the reply comes back unchanged, which the callers' startsWith check then
                    // rejects.
                    startIndex = response.indexOf("{");

                    if (0 != startIndex) {
                        response = response.subSequence(startIndex,
                                response.length()).toString();
                    }
                    startIndex = 0;
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        return response;
    }

    /**
     * Returns the ApiState built from the reply, or null when the reply is not a JSON object or
     * fails to parse.
     */
    public static ApiState registerPush(String udid) throws ResearchException {
        String jsonString = null;
        ApiState msg = null;
        RequestParams params = new RequestParams();
        params.put("uid", UserUtils.getUserId(MyApplication.getInstance()));
        params.put("udid", udid);
        // The service whose id this is: the app registers with Pushy or, with Pushy off, with MiPush.
        params.put("service", MyApplication.getInstance().pushyEnabled ? "pushy" : "mipush");
        params.put("appkey", appKey);

        jsonString = executeRequest(indexUrl + "/user/api/registerAndroidPush", params, "POST");
        if (null != jsonString && !jsonString.equals("") && !jsonString.equals("null") && jsonString.startsWith("{")) {
            try {
                JSONObject jObject = new JSONObject(jsonString);
                msg = new ApiState(jObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return msg;
    }

    /**
     * Posts only uid and appkey; handles the result the same way registerPush does.
     */
    public static ApiState removeNoticeHost() throws ResearchException {

        String jsonString = null;
        ApiState msg = null;
        RequestParams params = new RequestParams();
        params.put("uid", UserUtils.getUserId(MyApplication.getInstance()));
        params.put("appkey", appKey);

        jsonString = executeRequest(indexUrl + "/user/api/removeNoticeHostForIphone", params, "POST");
        if (null != jsonString && !jsonString.equals("") && !jsonString.equals("null") && jsonString.startsWith("{")) {
            try {
                JSONObject jObject = new JSONObject(jsonString);
                msg = new ApiState(jObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return msg;
    }

    public static String getDownloadUrl() {
        return indexUrl + "/app/download/android";
    }

    /**
     * Sends the given uid as fuid and the current user's id as uid.
     */
    public static LoginResult getUserDetail(String uid) throws ResearchException {
        String jsonString = null;
        LoginResult loginResult = null;
        RequestParams params = new RequestParams();
        params.put("appkey", appKey);
        params.put("fuid", uid);
        params.put("uid", String.valueOf(UserUtils.getUserId(MyApplication.getInstance())));

        jsonString = executeRequest(indexUrl + "/user/api/detail", params, "POST");
        if (null != jsonString && !jsonString.equals("") && !jsonString.equals("null") && jsonString.startsWith("{")) {
            loginResult = new LoginResult(jsonString);
            // If the SupportInfo preference holds a Login as JSON whose uid equals the fetched
            // user's uid, that stored Login replaces the one from the server.
            if (!TextUtils.isEmpty(PrefsUtil.getString(MyApplication.getInstance(), "SupportInfo"))) {
                Login tempL = new com.google.gson.Gson().fromJson(PrefsUtil.getString(MyApplication.getInstance(), "SupportInfo"), Login.class);
                if (loginResult.mLogin.uid.equals(tempL.uid)) {
                    loginResult.mLogin = tempL;
                }
            }
        }
        return loginResult;
    }

    public interface VerificationCallback{
        void onSuccess();
        void onFailure();
    }

    /**
     * The uid is sent in the "uid" form field. Exactly one callback method is invoked, and it
     * runs on an OkHttp background thread, not the caller's thread.
     */
    public static void verifyPassword(String uid, String password, final VerificationCallback callback) {

        // A new client is created for each call, and the form POST is enqueued, so this method
        // returns before any reply arrives.
        OkHttpClient client = new OkHttpClient();

        String url = indexUrl + "/user/api/passwordVerification";

        FormBody requestBody = new FormBody.Builder()
                .add("uid", uid)
                .add("password", password)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();


        // OkHttp calls onFailure for network errors, cancellation and timeouts.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Handle failure response here
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any status outside 200–299 counts as failure; the response is closed here
                // because its body is never read on this path.
                if (!response.isSuccessful()) {
                    // Handle unsuccessful response here
                    response.close();
                    callback.onFailure();
                    return;
                }

                try {
                    // Parse the response body to check success or failure
                    String responseBody = response.body().string(); // Extract response body as string
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // Success requires a state object whose code is 0. A missing state or code, a
                    // body that is not JSON, or any other exception ends in onFailure.
                    if (jsonObject.getString("state") != null) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("state");
                        if (jsonObject1.getInt("code") == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    } else {
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }
        });
    }


}
