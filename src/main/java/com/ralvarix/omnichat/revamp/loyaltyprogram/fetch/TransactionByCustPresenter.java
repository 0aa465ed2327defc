/*
 * Gives TransactionByCustCallback one way to report a message: it dismisses the progress dialog on
 * the UI thread and posts the text as a ToastEvent on the default EventBus.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditTransactionByCustActivity;

import org.greenrobot.eventbus.EventBus;

public class TransactionByCustPresenter {

  private static final String logTag = TransactionByCustPresenter.class.getSimpleName();
  public OmniCreditTransactionByCustActivity activity;

  public TransactionByCustPresenter(OmniCreditTransactionByCustActivity activity) {
    this.activity = activity;
  }

  /**
   * Post a message to UI
   *
   * @param message message to show
   */
  public final void showMessage(String message) {
    // With no screen attached, nothing is dismissed and no toast is posted.
    if (activity == null) {
      return;
    }

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.dismissProgressDialog();
      }
    });

    ToastEvent event = new ToastEvent(message);
    EventBus.getDefault().post(event);

  }
}
