/*
 * Handles the login call made right after registration. On a success code it stores the login
 * record and current user id and posts a LOGIN_QB_USER event. It then saves the phone number and
 * password under the remember preferences, returns result 1 to the caller, broadcasts the register
 * action and replaces the activity with MainActivity. Any other code, and every message, failure
 * or exception, only dismisses the progress dialog and shows a toast; a null activity makes each
 * callback return without doing anything.
 */
package com.ralvarix.omnichat.revamp.register.b;

import android.content.Intent;
import android.content.SharedPreferences;

import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 회원가입시 로그인 api 결과 콜백 클래스
 */
public final class RegisterLoginCallback implements LoadCallback {
    final RegisterController controller;

    public RegisterLoginCallback(final RegisterController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(String response) {
        if (controller.activity == null) {
            return;
        }

        LoginResult result = new LoginResult(response);


        controller.activity.dismissProgressDialog();

        // With no state parsed, nothing follows beyond the dismissed dialog: no toast and no
        // navigation.
        if (result.mState != null) {
            // Code 0 is treated as success; any other value shows the server's errorMsg.
            if (result.mState.code == 0) {
                if (result.mLogin != null) {
                    // The activity's password is copied onto the login record before it is saved,
                    // so the stored record holds what the user entered.
                    result.mLogin.password = controller.activity.password;
                    UserUtils.saveLogin(controller.activity, result.mLogin);
                    UserUtils.setCurrentUserId(result.mLogin.uid);
                }
                // The event and the preferences below are written even when mLogin is null.
                MessageForServiceEvent eventMsg = new MessageForServiceEvent(MessageForServiceEvent.Command.LOGIN_QB_USER);
                EventBus.getDefault().post(eventMsg);

                SharedPreferences.Editor edit = controller.activity.getSharedPreferences("remenber_shared", 0).edit();
                edit.putBoolean("isRemenber", true);
                edit.putString("username", controller.activity.phoneNumber);
                edit.putString("password", controller.activity.password);
                // commit writes synchronously, so the values are on disk before MainActivity
                // starts.
                edit.commit();

                controller.activity.setResult(1);

                controller.activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.register.request"));
                controller.activity.startActivity(new Intent(controller.activity, MainActivity.class));
                controller.activity.finish();

            } else {
                controller.activity.dismissProgressDialog();
                controller.activity.showToast(result.mState.errorMsg);
            }
        }
    }

    @Override
    public void onMessage(String msg) {

        if (controller.activity == null) {
            return;
        }

        controller.activity.dismissProgressDialog();

        controller.activity.showToast(msg);
    }

    @Override
    public void onFailure(int error, String errormsg) {

        if (controller.activity == null) {
            return;
        }

        controller.activity.dismissProgressDialog();

        controller.activity.showToast(errormsg);
    }

    @Override
    public void onException(String msg, Exception e, int error) {

        if (controller.activity == null) {
            return;
        }

        controller.activity.dismissProgressDialog();

        controller.activity.showToast(msg);
    }
}
