/*
 * Runs after the fingerprint dialog. On success it sends the phone bill payment request and routes
 * the reply to PaymentInfoCallback. On failure it hides the progress dialog and shows a failure
 * message. The amount and account are read from the activity at call time.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.activity;

import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.presenter.PaymentInfoCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.presenter.PhoneBillPresenter;

final class VerifyCallback implements ServerApi.VerificationCallback {
  final PhoneBillActivity activity;

  VerifyCallback(PhoneBillActivity activity) {
    this.activity = activity;
  }

  @Override public final void onSuccess() {
    if (activity.presenter == null) {
      return;
    }

    PhoneBillPresenter presenter = activity.presenter;
    String amount = activity.selectedAmount;
    String account = activity.accountInput.getText().toString();
    // The request takes its context and user id from the presenter's activity, which onResume may
    // have re-pointed. It stops silently if the amount or the account is empty.
    if (presenter.activity != null) {
      PhoneBillActivity presenterActivity = presenter.activity;
      PaymentInfoCallback callback = new PaymentInfoCallback(presenter);
      if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(account)) {
        return;
      }

      Parameter parameter = new Parameter();
      parameter.add("userId", UserApi.getUid(presenterActivity));
      // The server gets the chosen amount entry as itemNum, not the credit total shown on screen.
      parameter.add("itemNum", amount);
      parameter.add("account", account);
      ApiRequest.execute(
          new ApiRequest.Builder(presenterActivity, ApiRequest.omnipointUrl).params(parameter).path("/jiaofei/payMobile").contentType(ApiRequest.BodyType.JSON).method(ApiRequest.RequestMethod.POST).callback(callback).request
      );
    }
  }

  @Override public final void onFailure() {
    activity.dismissProgressDialog();
    activity.showToast(activity.getString(R.string.verify_failed));
  }
}
