/*
 * Posts a wallet-to-friend transfer for WalletPaymentDetailsActivity and leaves the response to
 * PaymentDetailsCallback, which reads this presenter's activity field.
 */
package com.ralvarix.omnichat.revamp.wallet.presenter;

import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.wallet.activity.WalletPaymentDetailsActivity;

public class WalletPaymentDetailsPresenter {
    private static final String TAG = "c";

    public WalletPaymentDetailsActivity activity  = null;

    public WalletPaymentDetailsPresenter(WalletPaymentDetailsActivity activity) {
        this.activity   = activity;
    }

    /**
     * Sends the amount of this wallet to the friend; PaymentDetailsCallback shows the receipt.
     */
    public final void transferToFriends(String toUid, String amount, String walletCode) {
        if (activity == null) {
            return;
        }
        // The sender uid comes from the stored session through UserApi; the amount and wallet code
        // are sent as the given strings, with no checks here.
        Parameter parameter = new Parameter();
        parameter.add("uid", UserApi.getUid(activity));
        parameter.add("to_uid", toUid);
        parameter.add("amount", amount);
        parameter.add("wallet_code", walletCode);
        // Sent as a JSON POST to the transfer path on indexUrl. The callback holds this presenter,
        // so setting activity to null stops its handlers from acting.
        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.indexUrl)
                .params(parameter)
                .path("/EmWallet/api/postTransfer")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.POST)
                .callback(new PaymentDetailsCallback(this))
                .request);
    }
}
