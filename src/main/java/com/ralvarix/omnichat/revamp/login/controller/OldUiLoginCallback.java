/*
 * Handles the login reply for LoginOldUiActivity in the same way as LoginCallback, with a smaller
 * success path. There is no inactive-account check, no fingerprint flags, no session clearing and
 * no registration task. The event is posted straight to EventBus's default bus. The progress
 * dialog is hidden inside each branch rather than before them.
 */
package com.ralvarix.omnichat.revamp.login.controller;

import android.app.Activity;
import android.util.Log;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;
import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.PrefsUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Login API callback
 * Handle different callback from API
 */

public final class OldUiLoginCallback implements LoadCallback {
    /**
     * Read when the reply arrives; a null activity on the presenter makes every callback return
     * without work.
     */
    final OldUiLoginPresenter presenter;
    final String username;
    final String password;

    public OldUiLoginCallback(OldUiLoginPresenter presenter, String username, String password) {
        this.presenter = presenter;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onSuccess(String data) {
        if (presenter.activity == null) return;
        // Surrounding whitespace is trimmed before the reply is parsed.
        LoginResult result = new LoginResult(data.trim());

        // Only state code 0 is success; a missing state part is handled as a failure.
        if (result.mState != null &&
                result.mState.code == 0) {
            if (result.mLogin != null) {
                // The typed password is put on the returned login record before it is stored.
                result.mLogin.password = password;
                UserApi.saveLogin(presenter.activity, result.mLogin);
                UserApi.setUid(result.mLogin.uid);
            }

            // The typed credentials are saved and marked to be remembered.
            PrefsUtil.putBoolean(presenter.activity, "isRemenber", true);
            PrefsUtil.putString(presenter.activity, "username", username);
            PrefsUtil.putString(presenter.activity, "password", password);

            // Stores the activity's current country ISO code for the user.
            UserCountryISOCodeData.saveUserCountryISOCode(presenter.activity, presenter.activity.countryIsoCode);
            presenter.activity.setResult(Activity.RESULT_OK);
            MessageForServiceEvent eventSendMsg = new MessageForServiceEvent(MessageForServiceEvent.Command.LOGIN_QB_USER);
            // Posted on EventBus's default instance to ask for the chat user login.
            EventBus.getDefault().post(eventSendMsg);
            // The dialog is hidden only after everything is stored, just before navigation.
            presenter.activity.dismissProgressDialog();
            presenter.activity.navigateToMain();

        } else {// login fail
            presenter.activity.dismissProgressDialog();
            // A non-empty server error text is shown; otherwise the generic login error string is
            // used.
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
        Log.d(OldUiLoginPresenter.TAG, error);
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(error);
    }

    @Override
    public void onException(String error, Exception e, int statusCode) {
        if (presenter.activity == null) return;
        Log.d(OldUiLoginPresenter.TAG, "Exception : " + e.getMessage());
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(error);
    }

    @Override
    public void onFailure(int statusCode, String errorMsg) {
        // Unlike the other failure callbacks, this one shows no toast and only logs and hides the
        // dialog.
        if (presenter.activity == null) return;
        Log.d(OldUiLoginPresenter.TAG, "Error code: " + statusCode + "\nError: " + errorMsg);
        presenter.activity.dismissProgressDialog();
    }
}
