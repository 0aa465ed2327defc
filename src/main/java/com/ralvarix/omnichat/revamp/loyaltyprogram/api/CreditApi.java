/*
 * Builds GET requests to the omnipoint base URL for a user's credit balance and credit history.
 * Each call puts the user id from UserUtils and an optional currency into a Parameter. It then
 * passes a JSON-typed request, with the caller's LoadCallback attached, to execute, and the result
 * reaches the caller only through that callback. If no currency is passed, the one stored in
 * CurrencyPrefs is used. If that stored value is empty too, the currency key is left out entirely.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.api;

import static com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest.execute;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest.BodyType;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest.RequestMethod;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.utils.CurrencyPrefs;

public final class CreditApi {

    /**
     * Passes the stored currency explicitly, though getCreditBalance would fall back to the same
     * stored value on its own if this argument were empty.
     */
    public static void getDefaultCreditBalance(Context context, LoadCallback callback) {
        getCreditBalance(context, CurrencyPrefs.getSelectedCurrency(context), callback);
    }

    public static void getCreditBalance(Context context, String currency, LoadCallback callback) {
        Parameter parameter = new Parameter();
        parameter.add("userId", UserUtils.getUserId(context));
        // Note: 先使用外部参数，没有则使用Utils默认值
        String currencyInput;
        // Example: a null or empty currency with a stored value of "USD" sends currency=USD, while
        // both being empty sends no currency key at all.
        if (TextUtils.isEmpty(currency)) {
            currencyInput = CurrencyPrefs.getSelectedCurrency(context);
        } else {
            currencyInput = currency;
        }
        if (!TextUtils.isEmpty(currencyInput)) {
            parameter.add("currency", currencyInput);
        }

        ApiRequest apiRequest = new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
                .params(parameter)
                .path("/VacGetCreditBalance")
                .contentType(BodyType.JSON)
                .method(RequestMethod.GET)
                .callback(callback)
                .request;
        execute(apiRequest);
    }

    public static void getCreditHistory(Context context, int offset, String currency, LoadCallback callback) {
        Parameter parameter = new Parameter();
        parameter.add("userId", UserUtils.getUserId(context));
        // The offset is sent as its decimal string, so 40 becomes "40". It is not range-checked
        // here.
        parameter.add("offset", String.valueOf(offset));
        if (!TextUtils.isEmpty(currency)) {
            parameter.add("currency", currency);
        } else {
            if (!TextUtils.isEmpty(CurrencyPrefs.getSelectedCurrency(context))) {
                parameter.add("currency", CurrencyPrefs.getSelectedCurrency(context));
            }
        }

        ApiRequest apiRequest = new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
                .params(parameter)
                .path("/VacGetCreditHistory")
                .contentType(BodyType.JSON)
                .method(RequestMethod.GET)
                .callback(callback)
                .request;
        execute(apiRequest);
    }
}
