/*
 * Sends the wallet's three GET requests: coin history from an offset, coin balance and the
 * advertisement list. Each URL is the omnipoint_url_production string plus a path and the user id.
 * Every method returns at once, and OkHttp's enqueue delivers the answer later on its worker
 * thread, so callbacks run off the main thread and callers must post UI work themselves. A parsed
 * OK result goes to the success method of the given callback, and network errors, bad statuses,
 * non-OK results and parse errors go to its failure method. The two nested classes handle
 * advertisement responses and only report onLoaded or onError.
 */
package com.ralvarix.omnichat.omniwallet.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import org.json.JSONObject;
import com.ralvarix.omnichat.omniwallet.advertisement.listener.AdvertisementListener;
import com.ralvarix.omnichat.omniwallet.advertisement.model.OmniWalletAdvertisementApiResult;
import com.ralvarix.omnichat.omniwallet.advertisement.model.UnyChatAdvertisementCover;
import com.ralvarix.omnichat.omniwallet.history.callback.CountCallback;
import com.ralvarix.omnichat.omniwallet.history.callback.HistoryCallback;
import com.ralvarix.omnichat.omniwallet.history.model.CoinBalance;
import com.ralvarix.omnichat.omniwallet.history.model.CoinHistory;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.api.SessionApi;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 코인 및 광고 API
 */
public final class OmniWalletApi {

    /**
     * 코인 사용 내역 요청 api.
     * @param context 액티비티 콘텍스트
     * @param offset 요청 오프셋
     * @param historyCallback 요청 응답 콜백
     */
    public static void loadCoinHistory(final Context context, int offset, final HistoryCallback historyCallback) {
        // A fresh client is built for every request, so no connection pool or dispatcher is shared
        // between calls.
        OkHttpClient client = new OkHttpClient();
        // The first load and a refresh send offset 0. Loading more sends the adapter's current
        // count, so with 20 rows shown the URL ends in "&offset=20".
        String url = context.getString(R.string.omnipoint_url_production) + "/VacGetCoinHistory?" + "userId=" + UserUtils.getUserId(context) + "&offset=" + offset;
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            // An OK result calls onHistoryLoaded. Network failure, a non-2xx status, a non-OK result
            // or a parse error call onHistoryFailed with the message to show.
            @Override public void onFailure(Call call, IOException e) {
                e.getMessage();
                historyCallback.onHistoryFailed(context.getString(R.string.network_error));
            }
            @Override public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed here, because its body is never read.
                if (!response.isSuccessful()) {
                    response.message();
                    response.close();
                    historyCallback.onHistoryFailed(context.getString(R.string.multi_usage_error));
                } else {
                    // string() reads and closes the body, but it runs before the try, so an
                    // IOException while reading is thrown out of onResponse rather than reaching
                    // the catch.
                    String body = response.body().string();
                    Gson gson = new Gson();
                    try {
                        // Any exception from parsing or from the result checks ends in the catch
                        // below, which reports the general error.
                        CoinHistory result = gson.fromJson(body, CoinHistory.class);
                        // An empty or "null" body gives a null result, so this call throws a
                        // NullPointerException and the catch reports the general error.
                        if (result.isResultOK()) {
                            historyCallback.onHistoryLoaded(result.getHistory());
                        } else {
                            // The activity shows whatever string this produces as a toast.
                            final String message = result.getMessageFromMessageCode(context);
                            historyCallback.onHistoryFailed(message);
                        }
                    } catch (Exception e) {
                        // The catch also wraps the callback itself: if onHistoryLoaded throws,
                        // onHistoryFailed is called after it.
                        final String multiUsageErrorMessage = context.getString(R.string.multi_usage_error);
                        historyCallback.onHistoryFailed(multiUsageErrorMessage);
                    }
                }
            }
        });
    }

    /**
     * 잔여코인 정보 요청 api
     * @param context 액티비티 컨텍스트
     * @param balanceCallback 요청 응답 콜백
     */
    public static void loadCoinBalance(final Context context, final CountCallback balanceCallback) {
        OkHttpClient client = new OkHttpClient();
        // Same rules as the history call: an OK result reaches onCountReceived, with the value
        // from getBalance, and any failure reaches onCountFailed.
        String url = context.getString(R.string.omnipoint_url_production) + "/VacGetCoinBalance?" + "userId=" + UserUtils.getUserId(context);
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                e.getMessage();
                balanceCallback.onCountFailed(context.getString(R.string.network_error));
            }
            @Override public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.message();
                    response.close();
                    balanceCallback.onCountFailed(context.getString(R.string.multi_usage_error));
                } else {
                    // As in the history call, the body is read outside the try, so a read failure
                    // leaves onResponse without reaching balanceCallback.
                    String body = response.body().string();
                    try {
                        CoinBalance result = new Gson().fromJson(body, CoinBalance.class);
                        if (result.isResultOK()) {
                            // For a balance of 150, the activity shows "150 " followed by the coin
                            // string.
                            balanceCallback.onCountReceived(result.getBalance());
                        } else {
                            final String message = result.getMessageFromMessageCode(context);
                            balanceCallback.onCountFailed(message);
                        }
                    } catch (Exception e) {
                        final String multiUsageErrorMessage = context.getString(R.string.multi_usage_error);
                        balanceCallback.onCountFailed(multiUsageErrorMessage);
                    }
                }
            }
        });
    }

    /**
     * 광고 리스트 요청 API
     * @param context 액티비티 콘텍스트
     * @param listener 요청 응답 리스너
     */
    public static void loadAdvertisements(final Context context, final AdvertisementListener listener) {
        // With no context the method returns before any request, and the listener is never called.
        if (context == null) {
            return;
        }
        // Lowercasing the literal gives "exampleapp", which contains no "uny", so the condition is
        // true and the /VacGetAdvertList request is the branch that runs.
        if (!"exampleapp".toLowerCase().contains("uny")) {
            OkHttpClient client = new OkHttpClient();
            String url = context.getString(R.string.omnipoint_url_production) + "/VacGetAdvertList?userId=" + UserUtils.getUserId(context);
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new AdvertListResponseCallback(listener, context));
        } else {
            // This branch takes the user id from UserApi, not UserUtils, and returns without
            // calling the listener when it is empty.
            String userId = UserApi.getUid(context);
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            SessionApi.listAds(context, userId, new AdvertListCallback(listener, context));
        }
    }

    /**
     * Hands the advertisement list of a /VacGetAdvertList response to the listener, or reports
     * onError.
     */
    public static final class AdvertListResponseCallback implements Callback {
        private final AdvertisementListener listener;
        /**
         * The context is held until the response arrives, so that message strings can be resolved
         * then.
         */
        private final Context context;

        public AdvertListResponseCallback(AdvertisementListener listener, Context context) {
            this.listener = listener;
            this.context = context;
        }

        // In this branch network failure, a bad status and a non-OK result all report
        // onError. An exception caught at the end of the parse block also reports
        // onError.
        @Override public void onFailure(Call call, IOException e) {
            e.getMessage();
            listener.onError();
        }

        @Override public void onResponse(Call call, Response response) throws IOException {
            // A bad status releases the response before reporting, the same as in the coin calls.
            if (!response.isSuccessful()) {
                final String message = response.message();
                response.close();
                listener.onError();
            } else {
                try {
                    // Here the body is read inside the try, so a read IOException also ends in
                    // onError. fromJson returns null on malformed JSON rather than throwing.
                    OmniWalletAdvertisementApiResult result =
                            OmniWalletAdvertisementApiResult.fromJson(response.body().string());
                    if (result == null) {
                        final String multiUsageErrorMessage = context.getString(R.string.multi_usage_error);
                        listener.onError();
                        return;
                    }
                    if (result != null) {
                        // The list handed over can still be null when the response has no
                        // "advertisements" key.
                        if (result.isResultOK()) {
                            listener.onLoaded(result.getOmniWalletAdvertisementArrayList());
                        } else {
                            final String messageFromMessageCode = result.getMessageFromMessageCode(context);
                            // onError takes no arguments, so the resolved message does not reach
                            // the listener.
                            listener.onError();
                        }
                    } else {
                        final String multiUsageErrorMessage = context.getString(R.string.multi_usage_error);
                        listener.onError();
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown by listener.onLoaded, ends in a single
                    // onError here.
                    e.fillInStackTrace();
                    listener.onError();
                }
            }
        }
    }

    /**
     * Hands the advertisement list of a session API (listAds) response to the listener, or
     * reports onError.
     */
    public static final class AdvertListCallback implements LoadCallback {
        private final AdvertisementListener listener;
        private final Context context;

        public AdvertListCallback(AdvertisementListener listener, Context context) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onSuccess(String responseString) {
            try {
                // The response is parsed twice: once as a JSONObject for its status code, then
                // whole by Gson for the payload.
                ApiState apiState = new ApiState(new JSONObject(responseString));
                // Only code 0 counts as success, and any other code reports onError.
                if (apiState.code == 0) {
                    UnyChatAdvertisementCover cover =
                            new Gson().fromJson(responseString, UnyChatAdvertisementCover.class);
                    // Gson yields a null cover for an empty body, and a null data field when the
                    // payload is absent. Either case reports onError.
                    if (cover == null || cover.getData() == null) {
                        final String multiUsageErrorMessage = context.getString(R.string.multi_usage_error);
                        listener.onError();
                    } else {
                        // As in the OkHttp branch, the nested list can be null if the data object
                        // lacks "advertisements".
                        listener.onLoaded(cover.getData().getOmniWalletAdvertisementArrayList());
                    }
                } else {
                    listener.onError();
                }
            } catch (Exception e) {
                final String multiUsageErrorMessage = context.getString(R.string.multi_usage_error);
                listener.onError();
            }
        }

        /**
         * Every non-success path of LoadCallback, including onMessage, collapses to onError, so
         * the listener cannot tell them apart.
         */
        @Override
        public void onFailure(int code, String message) {
            listener.onError();
        }

        @Override
        public void onException(String action, Exception ex, int httpResponseCode) {
            listener.onError();
        }

        @Override
        public void onMessage(String message) {
            listener.onError();
        }
    }
}
