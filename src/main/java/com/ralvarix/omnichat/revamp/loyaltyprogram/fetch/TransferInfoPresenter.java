package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditTransferInfoActivity;

/**
 * Holds the transfer info screen for TransferInfoCallback and TransferInfoDismissRunnable. It has
 * no logic of its own.
 */
public class TransferInfoPresenter{

  private static final String logTag = TransferInfoPresenter.class.getSimpleName();
  public OmniCreditTransferInfoActivity activity;


  public TransferInfoPresenter(OmniCreditTransferInfoActivity activity) {
    this.activity = activity;
  }

}
