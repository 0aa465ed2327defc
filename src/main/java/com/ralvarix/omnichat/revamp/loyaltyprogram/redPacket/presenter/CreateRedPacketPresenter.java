/*
 * Starts the two network calls of the create packet screen: loading the payment details and
 * creating the packet. Both show a loading progress dialog first and pass the response to a
 * callback that holds this presenter and reads its activity field. That callback dismisses the
 * dialog. The public activity field is shared with those callbacks, and they return early when it
 * is null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity.CreateRedPacketActivity;

public class CreateRedPacketPresenter {

    private static final String TAG = "a";

    public CreateRedPacketActivity activity;

    public CreateRedPacketPresenter(CreateRedPacketActivity activity) {
        this.activity = activity;
    }

    /** Loads the balance, the packet limits and the currencies; RedPacketPaymentDetailCallback shows them. */
    public void loadPaymentDetail() {
        if (activity == null) {
            return;
        }
        // RedPacketPaymentDetailCallback closes this dialog on every outcome while the activity is
        // set.
        activity.showProgressDialog(activity.getString(R.string.loading));
        Parameter parameter = new Parameter();
        parameter.add("userId", UserApi.getUid(activity));
        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.omnipointUrl).params(parameter)
                .path("/redpacket/paymentDetail").contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.POST).callback(new RedPacketPaymentDetailCallback(this)).request);
    }

    /** Sends the packet, paid from the sender's credits; CreateRedPacketCallback hands it back. */
    public void createGift(String receiverName, String senderName, String amount, String quantity, String type,
                           String message, String currency) {
        // With no activity, neither the dialog nor the request is started.
        if (activity == null) {
            return;
        }
        activity.showProgressDialog(activity.getString(R.string.loading));
        Parameter parameter = new Parameter();
        parameter.add("userId", UserApi.getUid(activity));
        parameter.add("receiver_name", receiverName);
        parameter.add("sender_name", senderName);
        parameter.add("amount", amount);
        parameter.add("quantity", quantity);
        parameter.add("type", type);
        parameter.add("message", message);
        parameter.add("currency", currency);
        // Unlike the other red packet requests here, create sends a form body rather than JSON.
        // Every value is passed through as the caller's string.
        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.omnipointUrl).params(parameter)
                .path("/redpacket/create").contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST).callback(new CreateRedPacketCallback(this)).request);
    }
}
