/*
 * Requests one page of the merchant transaction list from the loyalty server as a form-encoded GET
 * and passes the response to the given callback.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.api;

import android.content.Context;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public class TransactionApi {

    private static final String TAG = "a";


    /**
     * Needs a stored login, whose cashier merchants become indexed parameters: merchant ids 5 and
     * 9 give mids[0]=5 and mids[1]=9. With no merchants, only the paging parameters are sent.
     */
    public static void fetchTransactions(final Context context, final int page,
                                         final LoadCallback callback) {

        Login login = UserApi.loadLogin(context);

        Parameter parameter = new Parameter();
        for (int index = 0; index < login.cashier_merchants.size(); index++) {
            parameter.add("mids[" + index + "]", String.valueOf(login.cashier_merchants.get(index).getId()));
        }

        parameter.add("page", String.valueOf(page));
        // Fixed page size of 30 items per request.
        parameter.add("page_length", "30");
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.loyaltyUrl)
                .params(parameter)
                .path("/VacListTransactionByMerchant")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.GET)
                .callback(callback).request);

    }

}
