/*
 * Handles the server's reply to a username and password login started from LoginPresenter. A reply
 * with state code 0 is a success. An inactive account only gets a dialog; otherwise the returned
 * login is stored with the typed password, the credentials and preferences are saved, app sessions
 * are cleared, the country code is saved, a LOGIN_QB_USER event is posted, registration starts and
 * the main screen opens. Any other reply, message or exception hides the progress dialog and shows
 * a toast, while onFailure only logs and hides the dialog. Each callback first returns if the
 * presenter's activity is null.
 */
package com.ralvarix.omnichat.revamp.login.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;
import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

/**
 * Login API callback
 * Handle different callback from API
 */

public final class LoginCallback implements LoadCallback {
    /**
     * The presenter is read at reply time, not at construction, so the activity seen here is
     * whatever the presenter holds when the reply arrives.
     */
    final LoginPresenter presenter;
    /**
     * The credentials as the user typed them, kept only so they can be saved once the server
     * accepts them.
     */
    final String username;
    final String password;

    public LoginCallback(LoginPresenter presenter, String username, String password) {
        this.presenter = presenter;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onSuccess(String data) {
        // The presenter's activity is public and can be replaced or set to null through
        // setActivity, so no UI work happens without it.
        if (presenter.activity == null) return;
        // Surrounding whitespace is trimmed before the reply is parsed into a state part and a
        // login part.
        LoginResult result = new LoginResult(data.trim());
        // The dialog is hidden before branching, so it is gone on success, on failure and for an
        // inactive account alike.
        presenter.activity.dismissProgressDialog();

        // Only code 0 counts as success; a reply without a state part falls into the failure
        // branch.
        if (result.mState != null && result.mState.code == 0) {
            if (result.mLogin != null) {
                // An "inactive" status shows a dialog on the main thread and returns before
                // anything is saved, so no credentials are stored and the screen stays open.
                if(!TextUtils.isEmpty(result.mLogin.status)&& result.mLogin.status.equals("inactive")){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showMessageDialog(presenter.activity,R.string.inactive_acc_msg,R.string.confirm, null);
                        }
                    });
                    return;
                }
                // The typed password is set on the returned login record before it is saved, so
                // the saved record carries it.
                result.mLogin.password = password;
                UserApi.saveLogin(presenter.activity, result.mLogin);
                UserApi.setUid(result.mLogin.uid);
            }

            // Each successful password login turns fingerprint use off and clears any earlier
            // rejection, then marks the credentials to be remembered.
            PrefsUtil.putBoolean(presenter.activity, "KEY_IS_USE_FINGER_PRINT", false);
            PrefsUtil.putBoolean(presenter.activity, "KEY_IS_REJECTED_FINGER_PRINT", false);
            PrefsUtil.putBoolean(presenter.activity, "isRemenber", true);
            PrefsUtil.putString(presenter.activity, "username", username);
            PrefsUtil.putString(presenter.activity, "password", password);

            //clear if there is any previous sessions
            MyApplication.getInstance().sessions.clear();

            // The country ISO code currently held by the activity is stored with the user.
            UserCountryISOCodeData.saveUserCountryISOCode(presenter.activity, presenter.activity.countryIsoCode);
            // RESULT_OK is set before navigating, so whoever started this screen sees a successful
            // login.
            presenter.activity.setResult(Activity.RESULT_OK);

            // Asks the service side, through the event bus, to log in the chat user.
            MessageForServiceEvent eventSendMsg = new MessageForServiceEvent(MessageForServiceEvent.Command.LOGIN_QB_USER);
            EventBusUtils.postEvent(eventSendMsg);

            MyApplication.getInstance().startRegistrationTask();

            presenter.activity.goToMainActivity();

        } else {// login fail
            // A non-empty server error text is shown as-is; a missing state, null text or empty
            // text falls back to the generic login error string.
            if (result.mState != null && result.mState.errorMsg != null &&
                    !result.mState.errorMsg.equals("") && result.mState.errorMsg != null) {
                presenter.activity.showToast(result.mState.errorMsg);
            } else {
                presenter.activity.showToast(presenter.activity.getResources().getString(R.string.login_login_error));
            }
        }
    }

    @Override
    public void onMessage(String error) {
        if (presenter.activity == null) return;
        Log.d(LoginPresenter.TAG, error);
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(error);
    }

    @Override
    public void onException(String error, Exception e, int statusCode) {
        if (presenter.activity == null) return;
        Log.d(LoginPresenter.TAG, "Exception : " + e.getMessage());
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(error);
    }

    @Override
    public void onFailure(int statusCode, String errorMsg) {
        if (presenter.activity == null) return;
        Log.d(LoginPresenter.TAG, "Error code: " + statusCode + "\nError: " + errorMsg);
        presenter.activity.dismissProgressDialog();
    }
}
