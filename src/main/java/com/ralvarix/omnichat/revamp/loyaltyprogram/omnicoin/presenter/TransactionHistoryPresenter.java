/*
 * Sends the coin history request for the logged-in user's phone number as a POST form to a fixed
 * path under the coin base URL, with a fresh callback each time. The callback keeps the presenter
 * rather than the activity, so results go to whichever activity the field holds at response time.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicoin.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicoin.activity.OmniCoinTransactionHistoryActivity;

public class TransactionHistoryPresenter {
    private static final String TAG = "a";
    public OmniCoinTransactionHistoryActivity activity;

    public TransactionHistoryPresenter(OmniCoinTransactionHistoryActivity activity) {
        this.activity = activity;
    }

    public void requestTransactionHistory() {
        // Does nothing without an attached activity, which also supplies the context and the
        // login.
        if (activity != null) {
            OmniCoinTransactionHistoryActivity context = activity;
            TransactionHistoryCallback callback = new TransactionHistoryCallback(this);
            Parameter parameter = new Parameter();
            parameter.add("phone_number", UserApi.loadLogin(context).phone);
            ApiRequest.execute(new ApiRequest.Builder(context,
                    context.getString(R.string.omnicoin_url)).params(parameter).path("remote/coinsLogApi.php")
                    .method(ApiRequest.RequestMethod.POST)
                    .contentType(ApiRequest.BodyType.FORM).callback(callback).request);
        }
    }
}
