/*
 * Handles a reply, read as a Login record, for TransferPresenter's screen. A record with a uid is
 * passed, with the screen, to LaunchTransferInfoTask on the UI thread; no record or an empty uid
 * gives a no-record toast. After that, and after any failure, exception or message,
 * TransferDismissRunnable closes the progress dialog if the screen is still set.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditTransferActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.LaunchTransferInfoTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Api Request Callback
 */
public final class TransferLoginCallback implements LoadCallback {

  final TransferPresenter presenter;

  public TransferLoginCallback(TransferPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSuccess(String response) {
    if (presenter.activity == null) {
      return;
    }

    try {
      final Login mLogin = new LoginResult(response).mLogin;

      // A missing record and a record with a null or empty uid both count as no match and only
      // show the no-record message.
      if (mLogin == null || TextUtils.isEmpty(mLogin.uid)) {
        ToastEvent event = new ToastEvent(presenter.activity.getString(R.string.no_record_found));
        EventBus.getDefault().post(event);
      } else {
        OmniCreditTransferActivity activity = presenter.activity;
        activity.runOnUiThread(new LaunchTransferInfoTask(activity, mLogin));
      }

    } catch (Exception e) {
      // Any exception while reading the reply, including one from LoginResult, shows the generic
      // error text and still reaches the dismiss.
      ToastEvent event = new ToastEvent(presenter.activity.getString(R.string.multi_usage_error));
      EventBus.getDefault().post(event);
    }

    // The dismiss is posted after the launch task, so on the UI thread it runs once that task has
    // run.
    if (presenter.activity != null) {
      presenter.activity.runOnUiThread(new TransferDismissRunnable(presenter));
    }
  }

  @Override
  public void onException(String message, Exception ex, int errorStatus) {
    ToastEvent event = new ToastEvent(message);
    EventBus.getDefault().post(event);

    if (presenter.activity != null) {
      presenter.activity.runOnUiThread(new TransferDismissRunnable(presenter));
    }
  }

  @Override
  public void onFailure(int statusCode, String message) {
    ToastEvent event = new ToastEvent(message);
    EventBus.getDefault().post(event);

    if (presenter.activity != null) {
      presenter.activity.runOnUiThread(new TransferDismissRunnable(presenter));
    }
  }

  @Override
  public void onMessage(String message) {
    ToastEvent event = new ToastEvent(message);
    EventBus.getDefault().post(event);

    if (presenter.activity != null) {
      presenter.activity.runOnUiThread(new TransferDismissRunnable(presenter));
    }
  }
}
