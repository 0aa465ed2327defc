package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditTransferInfoActivity;

/**
 * Holds the transfer info screen for TransferInfoCallback and TransferInfoDismissRunnable, and
 * sends the confirmed top-up.
 */
public class TransferInfoPresenter{

  private static final String logTag = TransferInfoPresenter.class.getSimpleName();
  public OmniCreditTransferInfoActivity activity;


  public TransferInfoPresenter(OmniCreditTransferInfoActivity activity) {
    this.activity = activity;
  }

  /**
   * Tops up amount credits (at rate) from the merchant to the user with this phone number; the
   * reply goes to TransferInfoCallback.
   */
  public void performTransfer(long merchantId, String phone, double amount, double rate) {
    if (activity == null) return;
    activity.showProgressDialog(activity.getString(R.string.loading));
    Parameter parameter = new Parameter();
    parameter.add("mid", String.valueOf(merchantId));
    parameter.add("phone", phone);
    parameter.add("amount", String.valueOf(amount));
    parameter.add("rate", String.valueOf(rate));
    ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.loyaltyUrl).params(parameter)
            .path("/VacTopupCredit").method(ApiRequest.RequestMethod.POST)
            .contentType(ApiRequest.BodyType.FORM).callback(new TransferInfoCallback(this)).request);
  }

}
