/*
 * Performs blocking HTTP calls with OkHttp for a logged-in user. sendRequest first checks the
 * stored user id. It then moves any picture list stored under the "pic" parameter out of the
 * params and passes both to executeRequest. executeRequest builds a GET query string, a POST form
 * or multipart body, or a DELETE, runs it synchronously and returns the body text produced by
 * readBody. Three kinds of network IOException become ResearchException. Other failures are
 * printed, and the method returns whatever result holds, possibly null.
 */
package com.ralvarix.omnichat.customutils;

import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.moment.model.MorePicture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpRequestClient {

    private static RequestParams sharedParams = new RequestParams();

    public static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");

    /**
     * Builds a query string from pairs joined with '&', with keys and values URL-encoded as UTF-8.
     * For example, a=1 and b="x y" give "a=1&b=x+y". Null params give an empty string.
     */
    private static String encodeParams(RequestParams values) {
        if (values == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int index = -1;
        // start suppresses the separator before the first pair only.
        boolean start = true;
        while (++index < values.size()) {
            if (start)
                start = false;
            else
                stringBuilder.append("&");

            try {
                stringBuilder.append(URLEncoder.encode(values.getKey(index), "UTF-8")
                        + "=" + URLEncoder.encode(values.getValue(index), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    public static String sendRequest(String url, String method, RequestParams params)
            throws ResearchException {
        /**
         * check user login status
         */
        if (TextUtils.isEmpty(UserUtils.getUserId(MyApplication.getInstance()))) {
            // With no stored user id, the saved login and token are cleared and "" is returned
            // before any network call.
            UserUtils.saveLogin(MyApplication.getInstance(), (Login) null);
            UserUtils.setUserToken("");
            return "";
        }

        // Stays an empty list when there is no "pic" key, and executeRequest treats an empty list
        // like no files.
        List<MorePicture> bitmaps = new ArrayList<>();
        if (params != null && !params.equals("")) {
            String key = "pic";
            for (int i = 0; i < params.size(); i++) {
                key = params.getKey(i);
                // The "pic" entry is removed from the caller's own params, so the pictures travel
                // only as file parts and never as a text field.
                if (key.equals("pic")) {
                    boolean k = !key.equals("") ? true : false;
                    if (k) {
                        // pictureMap holds the file list under the same "pic" key.
                        bitmaps = params.pictureMap.get(key);
                    } else {
                        bitmaps = null;
                    }
                    params.keys.remove(key);
                    params.values.remove(key);
                }
            }
        }
        if (bitmaps != null && !bitmaps.equals(""))
            return executeRequest(url, method, params, bitmaps);
        else
            return executeRequest(url, method, params, null);
    }

    private static String executeRequest(String url, String method, RequestParams params,
                                         List<MorePicture> bitmaps) throws ResearchException {
        String result = null;
        OkHttpClient okHttpClient = new OkHttpClient();
        try {
            Request request = null;
            // GET always appends '?', even when encodeParams returns an empty string.
            if (method.equals("GET")) {
                url = url + "?" + encodeParams(params);
                Request.Builder requestBuilder = new Request.Builder();
                // The User-Agent is the platform http.agent property plus a fixed suffix; POST and
                // DELETE set the same header.
                requestBuilder.addHeader("User-Agent",
                        System.getProperties().getProperty("http.agent") + " WeiboAndroidSDK").url(url);
                request = requestBuilder.build();
            } else if (method.equals("POST")) {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.addHeader("User-Agent",
                        System.getProperties().getProperty("http.agent") + " WeiboAndroidSDK").url(url);

                RequestBody body;

                // With files present the body is a multipart form. It has one part per picture,
                // named by that picture's key and file name, followed by every remaining param as
                // a text part.
                if (bitmaps != null && bitmaps.size() > 0) {
                    requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded");
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    for (int i = 0; i < bitmaps.size(); i++) {
                        File file = new File(bitmaps.get(i).filePath);
                        builder.addFormDataPart(bitmaps.get(i).key, file.getName(), RequestBody.create(null, file));
                    }
                    for (int i = 0; i < params.size(); i++) {
                        builder.addFormDataPart(params.getKey(i), params.getValue(i));
                    }
                    body = builder.build();
                } else {
                    String postParam = encodeFormBody(params);
                    requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded");
                    // Without files the body is a plain url-encoded form; null params give an
                    // empty form.
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    for (int i = 0; params != null && i < params.size(); i++) {
                        formBuilder.add(params.getKey(i), params.getValue(i));
                    }
                    body = formBuilder.build();
                }
                requestBuilder.post(body);
                request = requestBuilder.build();
            } else if (method.equals("DELETE")) {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.delete().addHeader("User-Agent",
                        System.getProperties().getProperty("http.agent") + " WeiboAndroidSDK").url(url);
                request = requestBuilder.build();
            }

            // execute() is synchronous and blocks the calling thread until the response arrives.
            Response response = okHttpClient.newCall(request).execute();

            int statusCode;
            // The body is read before close(), and the finally closes the response even if reading
            // throws.
            try {
                statusCode = response.code();
                result = readBody(response);
            } finally {
                response.close();
            }
            // A non-200 body is still returned to the caller as result.
            if (statusCode != 200) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String error = obj.getString("error");
                    int error_code = obj.getInt("error_code");
                    new StringBuilder().append("Error Code: ").append(String.valueOf(error_code)).append("\tError: ").append(error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.getClass();
            // Exceptions are matched by the name that their class's toString gives. Only these
            // three types become ResearchException, each carrying a string resource id for its
            // message.
            if (e.getClass().toString().equalsIgnoreCase("class java.nio.channels.UnresolvedAddressException")) {
                throw new ResearchException("UnresolvedAddress", e, R.string.api_exception_unknown_address);
            } else if (e.getClass().toString().equalsIgnoreCase("class java.net.UnknownHostException")) {
                throw new ResearchException("UnknownHost", e, R.string.api_exception_unknown_host);
            } else if (e.getClass().toString().equalsIgnoreCase("class java.net.SocketTimeoutException")) {
                throw new ResearchException("SocketTimeout", e, R.string.api_exception_timeout);
            } else
                e.printStackTrace();
        } catch (Exception e) {
            // Other IOExceptions and any other Exception are printed. The method then returns
            // result, which is null if the failure came before readBody.
            e.printStackTrace();
        } catch (Throwable e) {
            throw e;
        }

        return result;
    }

    /**
     * Reads the whole body into memory in 512-byte chunks and decodes it as UTF-8, unzipping first
     * when Content-Encoding mentions gzip. Returns null if reading fails. Closing is left to the
     * response.close() in executeRequest.
     */
    private static String readBody(Response response) {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        String responseBody = null;
        try {

            is = response.body().byteStream();
            bos = new ByteArrayOutputStream();
            String encoding = null;
            encoding = response.header("Content-Encoding");
            if (encoding != null && encoding.toLowerCase().indexOf("gzip") >= 0) {
                is = new GZIPInputStream(is);
            }

            byte[] buf = new byte[512];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }

            byte[] bResult = bos.toByteArray();
            responseBody = new String(bResult, "UTF-8");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    /**
     * Uses the same key=value&key=value layout as encodeParams, but looks each value up by key in
     * params.values rather than by index.
     */
    private static String encodeFormBody(RequestParams parameters) {
        if (parameters == null)
            return "";
        if (parameters == null)
            return "";

        StringBuilder body = new StringBuilder();

        // first turns true after the first pair, so '&' appears only between pairs.
        boolean first = false;
        for (int i = 0; i < parameters.size(); i++) {
            String key = parameters.getKey(i);
            if (first)
                body.append("&");

            try {
                body.append(URLEncoder.encode(key, "UTF-8"));
                body.append("=");
                String valString = parameters.values.getString(key);
                body.append(URLEncoder.encode(valString, "UTF-8"));

            } catch (UnsupportedEncodingException e) {
            }

            first = true;
        }

        return body.toString();
    }
}
