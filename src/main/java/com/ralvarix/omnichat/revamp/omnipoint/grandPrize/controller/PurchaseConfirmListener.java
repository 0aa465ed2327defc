/*
 * Runs when the purchase confirmation dialog is confirmed. It posts the current user id to the
 * omnipoint purchase-ticket path, routes the response to PurchaseTicketCallback and disables the
 * activity's buttons. The callback's error paths enable them again. Cancelling the dialog does
 * nothing.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller;

import com.ralvarix.omnichat.dialog.GeneralDialogFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity.BuyGrandPrizeTicketActivity;

public final class PurchaseConfirmListener implements GeneralDialogFragment.GeneralDialogListener {
  final BuyGrandPrizePresenter presenter;

  public PurchaseConfirmListener(BuyGrandPrizePresenter buyGrandPrizePresenter) {
    presenter = buyGrandPrizePresenter;
  }

  @Override
  public final void onConfirm() {
    // With no activity attached, the confirmation is ignored and no request is sent.
    if (presenter.activity != null) {
      BuyGrandPrizeTicketActivity activity = presenter.activity;
      LoadCallback callback = new PurchaseTicketCallback(presenter);

      Parameter param = new Parameter();
      param.add("userId", UserApi.getUid(activity));

      ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.omnipointUrl)
          .params(param)
          .path("/VacPurchaseTicket")
          .contentType(ApiRequest.BodyType.JSON)
          .method(ApiRequest.RequestMethod.POST)
          .callback(callback).request);
      // The buttons are disabled once the request has been queued, so repeated taps cannot start a
      // second purchase while this one is pending.
      presenter.activity.setButtonsEnabled(false);
    }
  }

  @Override
  public final void onCancel() {
  }
}
