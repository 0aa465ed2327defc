package com.ralvarix.omnichat.revamp.wallet.request;

import android.content.Context;

import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

/**
 * Static wrappers for wallet API calls. Each sends the current session uid and a locale, and
 * reports through the given callback.
 */
public final class WalletRequests {
    /**
     * Get user balance info
     *
     * @param context activity from which the request is invoked
     * @param callback     {@link LoadCallback}
     */
    public static void getUserBalance(final Context context, LoadCallback callback) {

        Parameter parameter = new Parameter();
        parameter.add("uid", UserApi.getUid(context));
        String locale = LanguageData.getLanguageCode(context);
        // Language code "ms" is sent as "en"; any other code is sent unchanged, e.g. "zh" stays
        // "zh".
        parameter.add("locale", locale.equals("ms") ? "en" : locale);

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(parameter)
                .path("/EmWallet/api/getUserBalance")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback)
                .request);
    }

    /**
     * Get wallet transaction history
     *
     * @param context activity from which the request is invoked
     * @param walletCode   wallet type
     * @param page         page number
     * @param pageLength   number to display
     * @param callback     {@link LoadCallback}
     */
    public static void getTransactionHistory(final Context context, String walletCode, int page, int pageLength, LoadCallback callback) {

        Parameter parameter = new Parameter();
        parameter.add("uid", UserApi.getUid(context));
        parameter.add("wallet_code", walletCode);
        // Paging values are sent as strings, e.g. page 2 with pageLength 20 become "2" and "20".
        parameter.add("page", String.valueOf(page));
        parameter.add("pageLength", String.valueOf(pageLength));
        String locale = LanguageData.getLanguageCode(context);
        // Same locale mapping as getUserBalance, so both calls send the same language.
        parameter.add("locale", locale.equals("ms") ? "en" : locale);

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(parameter)
                .path("/EmWallet/api/postHistory")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback)
                .request);
    }
}
