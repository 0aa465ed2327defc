/*
 * Receives the point-balance response for BuyGrandPrizePresenter's activity. On success it closes
 * the progress dialog, parses the JSON, stores the balance on the activity and asks it to redraw.
 * On a message or exception it closes the dialog and shows a toast; on failure it only closes the
 * dialog. Each method returns at once when the presenter's activity is null.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.model.OmniPointBalanceApiResult;

public final class BalanceCallback implements LoadCallback {
  final BuyGrandPrizePresenter presenter;

  public BalanceCallback(BuyGrandPrizePresenter buyGrandPrizePresenter) {
    presenter = buyGrandPrizePresenter;
  }

  @Override
  public final void onSuccess(String result) {
    // The null check makes a response that arrives after the presenter's activity has been cleared
    // do nothing.
    if (presenter.activity == null) {
      return;
    }
    presenter.activity.dismissProgressDialog();
    OmniPointBalanceApiResult ret = OmniPointBalanceApiResult.fromJson(result);
    // If parsing yields null, the dialog is still closed and the previous balance stays on screen.
    if (ret != null) {
      presenter.activity.balance = ret.getBalance();
      presenter.activity.updateBalance();
    }
  }

  @Override
  public final void onMessage(String message) {
    if (presenter.activity == null) {
      return;
    }

    presenter.activity.dismissProgressDialog();
    presenter.activity.showToast(message);
  }

  @Override
  public final void onException(String message, Exception e, int id) {
    if (presenter.activity == null) {
      return;
    }
    // message is built but not written anywhere
    new StringBuilder("Exception : ").append(e.getMessage());

    presenter.activity.dismissProgressDialog();
    presenter.activity.showToast(message);
  }

  @Override
  public final void onFailure(int i, String error) {
    if (presenter.activity == null) {
      return;
    }
    // message is built but not written anywhere
    new StringBuilder("Error code: ").append(error).append("\nError: ").append(error);
    // A failure only closes the dialog, so the user gets no toast for it.
    presenter.activity.dismissProgressDialog();
  }
}
