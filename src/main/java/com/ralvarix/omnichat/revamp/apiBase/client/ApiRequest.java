/*
 * Builds one HTTP call with OkHttp and reports its outcome to a LoadCallback. A caller fills an
 * ApiRequest through Builder (base URL, path, method, body type, parameters, callback, timeout),
 * optionally sets upload info, then passes the request to execute. execute builds a client with
 * the chosen timeouts, assembles a GET, POST, PUT, DELETE or multipart upload request, checks
 * connectivity, and enqueues the call. The response body is read by readBody and routed by base
 * URL and status code to onSuccess, onFailure, onMessage or onException. Builder.path must run
 * before execute, since it is the only place url is set, and context and callback must be set
 * because execute and its handlers call them unconditionally.
 */
package com.ralvarix.omnichat.revamp.apiBase.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customclasses.ApiResult;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.utils.ProgressRequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiRequest {

    /**
     * Resolved once from app resources in the static block below, so the application instance must
     * already exist when this class is first loaded; onResponse compares baseUrl against these
     * values with equals to pick how to read a reply.
     */
    public static final String indexUrl;
    public static final String omnipointUrl;
    public static final String loyaltyUrl;

    /**
     * Appends a fixed suffix to the platform's http.agent property; if that property is absent,
     * string concatenation yields "null" followed by the suffix.
     */
    private static final String userAgent = System.getProperties().getProperty("http.agent") + " WeiboAndroidSDK";

    String url; // full request url: baseUrl followed by the path given to the builder

    static final String TAG = ApiRequest.class.getSimpleName();

    static {
        indexUrl = MyApplication.getInstance().getResources().getString(R.string.server_url)
                + "/index.php";
        omnipointUrl = MyApplication.getInstance().getString(R.string.omnipoint_url_production);
        loyaltyUrl = MyApplication.getInstance().getString(R.string.loyalty_url_production);

    }

    /**
     * Static initializers run in textual order, so this is read from resources after the static
     * block has set the three URLs.
     */
    public static final String serverAppKey = MyApplication.getInstance().getResources().getString(R.string.server_app_key);

    /**
     * Passed to onFailure when no network is available before sending; generalErrorCode is used
     * for failed results from the omnipoint base URLs.
     */
    public static int networkErrorCode = 700;
    public static int generalErrorCode = 800;

    /**
     * Stays indexUrl when the no-argument constructor is used; execute and onResponse read it only
     * through url and the equals checks.
     */
    String baseUrl = indexUrl;

    /**
     * GET and FORM are the defaults when the builder's method and contentType are not called.
     */
    private int requestMethod = RequestMethod.GET;

    private int bodyType = BodyType.FORM;
    /**
     * Copied into GET and POST requests only; PUT, DELETE and upload requests are built without
     * these headers.
     */
    private List<Header> headers = new ArrayList<>();
    // timeout period is 60 by default in seconds
    private long timeoutSeconds = 60;

    /**
     * Replaced by the client built in each execute call, so it holds whichever client the most
     * recent request used.
     */
    public static OkHttpClient client = new OkHttpClient();

    private Parameter params;
    private Parameter fileParams;

    /**
     * Set only through setUploadInfo and forwarded into the progress broadcasts of a multipart
     * upload; left unset they stay null and 0.
     */
    private String uploadTag;
    private int uploadPosition;

    /**
     * Each request owns its own builder; execute applies the three timeouts to it and builds the
     * client from it.
     */
    private OkHttpClient.Builder clientBuilder;
    LoadCallback callback;
    Context context;

    public ApiRequest() {
        clientBuilder = new OkHttpClient.Builder();
    }

    public ApiRequest(Context context, String baseUrl) {
        this();
        this.context = context;
        this.baseUrl = baseUrl;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network, or one not yet connected, gives false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.isConnected()) { // connected to the internet
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * this is used by GET request only
     */
    private static String buildQuery(Parameter params) {

        // A null parameter set gives an empty query, so a GET URL then ends in a bare "?".
        if (params == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;

        // Each pair is URL-encoded as UTF-8 and joined with "&"; for example keys a=1 and b="x y"
        // give "a=1&b=x+y".
        for (int i = 0; i < params.size(); i++) {

            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            try {
                if (params.getKey(i) != null && params.getValue(params.getKey(i)) != null) {
                    sb.append(URLEncoder.encode(params.getKey(i), "UTF-8") + "=" + URLEncoder.encode(params.getValue(params.getKey(i)), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Wraps a fresh ApiRequest whose fields each setter changes in place; the finished object is
     * taken from the public request field and handed to execute.
     */
    public static final class Builder {

        public ApiRequest request;

        public Builder(Context context, String baseUrl) {
            this.request = new ApiRequest(context, baseUrl);
        }

        public Builder path(String path) {
            request.url = request.baseUrl + path;
            return this;
        }

        public Builder method(int method) {
            this.request.requestMethod = method;
            return this;
        }

        public Builder contentType(int type) {
            this.request.bodyType = type;
            return this;
        }

        public Builder params(Parameter params) {
            this.request.params = params;
            return this;
        }

        public Builder fileParams(Parameter fileParams) {
            this.request.fileParams = fileParams;
            return this;
        }

        public Builder callback(LoadCallback callback) {
            this.request.callback = callback;
            return this;
        }

        /**
         * Raises the timeout from the default 60 to 90 seconds, applied separately to connect,
         * write and read.
         */
        public Builder longTimeout() {
            this.request.timeoutSeconds = 90;
            return this;
        }
    }

    /**
     * Sets a Content-Type header from contentTypeFor and builds a form body, dropping any entry
     * whose key or value is empty; params must not be null because size() is called on it.
     */
    private static RequestBody buildFormBody(Request.Builder requestBuilder, int requestContentType, Parameter params) {
        requestBuilder.addHeader("Content-Type", contentTypeFor(requestContentType));
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (int i = 0; i < params.size(); i++) {
            if (!TextUtils.isEmpty(params.getKey(i)) && !TextUtils.isEmpty(params.getValue(params.getKey(i)))) {
                formBodyBuilder.add(params.getKey(i), params.getValue(params.getKey(i)));
            }
        }
        return formBodyBuilder.build();
    }

    /**
     * Each fileParams value is treated as a file path and sent as a part named by its key, with
     * the file's own name and no media type; ordinary params follow as text parts, and the whole
     * body is wrapped so upload progress can be reported.
     */
    private ProgressRequestBody buildMultipartBody(Parameter fileParams, Parameter params,
                                                   final String tag, final int position) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (int i = 0; i < fileParams.size(); i++) {
            File f = new File(fileParams.getValue(fileParams.getKey(i)));
            builder.addFormDataPart(fileParams.getKey(i), f.getName(), RequestBody.create(null, f));
        }
        for (int j = 0; j < params.size(); j++) {
            builder.addFormDataPart(params.getKey(j), params.getValue(params.getKey(j)));
        }
        RequestBody requestBody = builder.build();
        return new ProgressRequestBody(requestBody, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(long uploaded, long total) {
                // For 512 of 2048 bytes this gives 25.0 and broadcasts 25; with 0 of 0 bytes the
                // division gives NaN, the >= 0 test fails and nothing is sent.
                float percentage = 100 * (float) uploaded / (float) total;
                // Progress is broadcast only while the request's context is a ChatMainActivity
                // that is not finishing; other contexts get no progress updates.
                if (percentage >= 0 && context != null
                        && context instanceof ChatMainActivity
                        && !((Activity) context).isFinishing()) {
                    final Intent intent = new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPLOAD_DOWNLOAD");
                    intent.putExtra("position", position);
                    intent.putExtra("tag", tag);
                    intent.putExtra("percentage", (int) percentage);
                    context.sendBroadcast(intent);
                }
            }
        });
    }


    private Request buildPostRequest(int requestContentType, Parameter params, String url) {
        Request.Builder requestBuilder;
        requestBuilder = new Request.Builder();
        // The URL doubles as the request tag, matching the GET branch in execute.
        requestBuilder.addHeader("User-Agent", userAgent).url(url).tag(url);

        if (this.headers != null && this.headers.size() != 0) {
            for (Header header : this.headers) {
                requestBuilder.addHeader(header.name, header.value);
            }
        }

        requestBuilder.post(buildFormBody(requestBuilder, requestContentType, params));

        return requestBuilder.build();
    }

    /**
     * Only JSON maps to "application/json"; FORM, MULTIPART and any other value map to the
     * form-urlencoded type.
     */
    private static String contentTypeFor(int requestContentType) {
        String result;

        //这一块就是根据ContentType定义请求头
        if (requestContentType == BodyType.JSON) {
            result = "application/json";
        } else {
            result = "application/x-www-form-urlencoded";
        }

        return result;

    }

    /**
     * Reads the whole body in 512-byte chunks, unwrapping gzip when the Content-Encoding header
     * mentions it in any case, and decodes the bytes as UTF-8. Any caught exception leaves the
     * result null, and the finally block closes the body either way, so the response cannot be
     * read again afterwards.
     */
    public static String readBody(Response response) {
        String result = null;

        try {
            InputStream is = response.body().byteStream();
            ByteArrayOutputStream results = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            String headerEncode = response.header("Content-Encoding");

            if (headerEncode != null && headerEncode.toLowerCase().contains("gzip")) {
                is = new GZIPInputStream(is);
            }

            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                results.write(buffer, 0, count);
            }
            result = new String(results.toByteArray(), "UTF-8");
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
        return result;
    }

    /**
     * Must be called before execute for an upload to carry its tag and position into the progress
     * broadcasts.
     */
    public static void setUploadInfo(ApiRequest request, String uploadTag, int position) {
        request.uploadTag = uploadTag;
        request.uploadPosition = position;
    }

    /**
     * Builds the request first, then checks the network and a null request, and only then
     * enqueues; the callback therefore fires either synchronously for those two early exits or
     * later from OkHttp.
     */
    public static void execute(final ApiRequest apiRequest) {
        // apply opt
        final OkHttpClient requestClient = apiRequest.clientBuilder
                .connectTimeout(apiRequest.timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(apiRequest.timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(apiRequest.timeoutSeconds, TimeUnit.SECONDS)
                .build();
        // Overwrites the shared static client with this request's client.
        client = requestClient;

        Request request = null;
        if (apiRequest.requestMethod == RequestMethod.GET) {

            // include any parameters in request
            Parameter params = apiRequest.params;

            String urlBuilder = apiRequest.url + "?" + buildQuery(params);
            Request.Builder requestBuilder = new Request.Builder();

            requestBuilder.addHeader("User-Agent", userAgent).url(urlBuilder).tag(urlBuilder);

            if (apiRequest.headers != null && apiRequest.headers.size() != 0) {
                for (Header header : apiRequest.headers) {
                    requestBuilder.addHeader(header.name, header.value);
                }
            }

            request = requestBuilder.build();

        } else if (apiRequest.requestMethod == RequestMethod.POST) {
            request = apiRequest.buildPostRequest(apiRequest.bodyType, apiRequest.params, apiRequest.url);
        } else if (apiRequest.requestMethod == RequestMethod.UPLOAD) {
            Request.Builder builder = new Request.Builder();
            // Uploads carry a Content-Type header from contentTypeFor and no tag, unlike the other
            // methods.
            builder.addHeader("User-Agent", userAgent).url(apiRequest.url);
            builder.addHeader("Content-Type", contentTypeFor(apiRequest.bodyType));
            builder.post(apiRequest.buildMultipartBody(apiRequest.fileParams, apiRequest.params, apiRequest.uploadTag, apiRequest.uploadPosition));
            request = builder.build();
        } else if (apiRequest.requestMethod == RequestMethod.DELETE) {
            // DELETE sends no body and none of the stored headers.
            String urlBuilder = apiRequest.url;
            request = new Request.Builder()
                    .delete()
                    .addHeader("User-Agent", userAgent)
                    .url(urlBuilder)
                    .tag(urlBuilder)
                    .build();
        } else if (apiRequest.requestMethod == RequestMethod.PUT) {
            // PUT reuses the form body builder but, unlike POST, adds none of the stored headers.
            int requestContentType = apiRequest.bodyType;
            Parameter params = apiRequest.params;
            String url = apiRequest.url;
            Request.Builder requestBuilder;
            requestBuilder = new Request.Builder();
            requestBuilder.addHeader("User-Agent", userAgent).url(url).tag(url);
            requestBuilder.put(buildFormBody(requestBuilder, requestContentType, params));
            request = requestBuilder.build();
        }

        // Checked after the request is built; with no connection the callback gets
        // networkErrorCode (700) and a network error string, and nothing is sent.
        if (!isNetworkAvailable(apiRequest.context)) {
            apiRequest.callback.onFailure(networkErrorCode, apiRequest.context.getString(R.string.network_error));
            return;
        }

        // Stays null only when requestMethod matches none of the five RequestMethod constants.
        if (request == null) {
            apiRequest.callback.onException("Request Empty", new NullPointerException(), R.string.multi_usage_error);
            return;
        }

        // enqueue runs the call asynchronously; OkHttp invokes these callbacks on its own worker
        // thread, so LoadCallback code that touches views must switch threads itself.
        requestClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                // Class names are compared exactly, so subclasses of these exceptions do not
                // match, and an IOException of any other class is reported as a general error unless
                // the call was cancelled; a refused connection (the server is down) is reported as an
                // unreachable host.
                if (e.getClass().toString().equalsIgnoreCase("class java.nio.channels.UnresolvedAddressException")) {

                    apiRequest.callback.onException(apiRequest.context.getString(R.string.api_exception_unknown_address),
                            e, 500);

                } else if (e.getClass().toString().equalsIgnoreCase("class java.net.UnknownHostException") || e.getClass().toString().equalsIgnoreCase("class java.net.ConnectException")) {

                    apiRequest.callback.onException(apiRequest.context.getString(R.string.api_exception_unknown_host),
                            e, 500);

                } else if (e.getClass().toString().equalsIgnoreCase("class java.net.SocketTimeoutException")) {

                    apiRequest.callback.onException(apiRequest.context.getString(R.string.api_exception_timeout),
                            e, 500);

                } else if (e.getClass().toString().equalsIgnoreCase("class java.net.NoRouteToHostException")) {

                    // A missing route is reported with the same timeout message as a socket
                    // timeout.
                    apiRequest.callback.onException(apiRequest.context.getString(R.string.api_exception_timeout),
                            e, 500);

                } else if (!call.isCanceled()) {

                    apiRequest.callback.onException(apiRequest.context.getString(R.string.multi_usage_error),
                            e, 500);

                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String responseBody;
                String error = "";
                int code = response.code();
                int errorCode = 0;

                responseBody = readBody(response);

                if (!TextUtils.isEmpty(responseBody) && !responseBody.equals("null")) {

                    if (code == 200) { // everything is good here

                        // Loyalty replies are parsed as ApiResult; a result that is not OK goes to
                        // onMessage with the text for its message code, and a parse failure goes
                        // to onMessage with the generic error.
                        if (apiRequest.baseUrl.equals(loyaltyUrl)) {
                            try {
                                ApiResult result = apiRequest.gson.fromJson(responseBody, ApiResult.class);
                                if (!result.isResultOK()) {
                                    apiRequest.callback.onMessage(result.getMessageFromMessageCode(apiRequest.context));
                                } else apiRequest.callback.onSuccess(responseBody);
                            } catch (Exception ex) {
                                apiRequest.callback.onMessage(apiRequest.context.getString(R.string.multi_usage_error));
                            }
                        } else if (apiRequest.baseUrl.equals(omnipointUrl)
                                || apiRequest.baseUrl.equals("https://rewards.example/")) {
                            try {
                                ApiResult result = apiRequest.gson.fromJson(responseBody, ApiResult.class);
                                if (!result.isResultOK()) {
                                    if (!TextUtils.isEmpty(apiRequest.url) && apiRequest.url.contains("redpacket/grab")) {
                                        // a failed red packet grab is still handed over as a success
                                        apiRequest.callback.onSuccess(responseBody);
                                    } else if (!TextUtils.isEmpty(apiRequest.url) && !TextUtils.isEmpty(result.getMessageCode()) && apiRequest.url.contains("/saiheyi/listDepartment")) {
                                        // The department list passes the server's own code on, so
                                        // "1003" becomes onFailure(1003, ...); a non-numeric code
                                        // throws NumberFormatException, which the catch below
                                        // turns into onMessage.
                                        int messageCode = Integer.valueOf(result.getMessageCode());
                                        apiRequest.callback.onFailure(messageCode, result.getMessageFromMessageCode(apiRequest.context));
                                    } else {
                                        apiRequest.callback.onFailure(generalErrorCode, result.getMessageFromMessageCode(apiRequest.context));
                                    }
                                } else apiRequest.callback.onSuccess(responseBody);
                            } catch (Exception ex) {
                                apiRequest.callback.onMessage(apiRequest.context.getString(R.string.multi_usage_error));
                            }
                        } else if (apiRequest.baseUrl.equals(indexUrl)) {
                            // Replies from the index URL and any other base URL are handed over
                            // raw on status 200 without inspecting their content.
                            apiRequest.callback.onSuccess(responseBody);
                        } else {
                            apiRequest.callback.onSuccess(responseBody);
                        }
                    } else {
                        // Non-200 bodies are read as JSON with "error" and "error_code"; a parse
                        // stops at the first missing field, so {"error":"x"} yields onFailure(0,
                        // "x") and a non-JSON body yields onFailure(0, "").
                        try {
                            JSONObject jobject = new JSONObject(responseBody);
                            error = jobject.getString("error");
                            errorCode = jobject.getInt("error_code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        apiRequest.callback.onFailure(errorCode, error);
                    }
                } else {
                    apiRequest.callback.onMessage(apiRequest.context.getString(R.string.multi_usage_error));
                }

            }
        });
    }

    /**
     * A name and value pair added to GET and POST requests when present in headers.
     */
    static final class Header {
        String name;
        String value;
    }

    /*
     * simple class to provide defined value for Request Method
     * This way we can ensure value will not have unexpected value
     */
    public final static class RequestMethod {

        /**
         * execute compares requestMethod against these values; any other number leaves the request
         * null and ends in onException.
         */
        public final static int GET = 1;
        public final static int POST = 2;
        public final static int PUT = 3;
        public final static int DELETE = 4;
        public final static int UPLOAD = 5;

    }

    /*
     * simple class to provide defined value for Body Type
     * This way we can ensure value will not have unexpected value
     */
    public final static class BodyType {

        /**
         * Only JSON changes behaviour, through contentTypeFor; a multipart body is chosen by
         * RequestMethod.UPLOAD, not by MULTIPART.
         */
        public final static int JSON = 1;
        public final static int FORM = 2;
        public final static int MULTIPART = 3;

    }

    /**
     * One Gson instance per request, used in onResponse to parse ApiResult for the loyalty and
     * omnipoint base URLs.
     */
    final Gson gson = new Gson();

}
