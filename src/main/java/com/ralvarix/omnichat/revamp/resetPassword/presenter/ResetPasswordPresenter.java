/*
 * Drives the forgot-password screen through its activity. startPasswordReset shows a progress
 * dialog, sends the phone number held by the view, and each of the four callback paths closes that
 * dialog before showing a message. Only a reply that parses with code 0 also closes the screen.
 */
package com.ralvarix.omnichat.revamp.resetPassword.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customclasses.location.NcLocation;
import com.ralvarix.omnichat.helper.LocationHelper;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.resetPassword.activity.ResetPasswordActivity;
import com.ralvarix.omnichat.revamp.resetPassword.api.ResetPasswordRequest;

import org.json.JSONObject;

/**
 * Forgot-password presenter: fills the country from the location, and asks the server to send a
 * new password to the phone number or email address that the screen holds.
 */
public class ResetPasswordPresenter {

    public ResetPasswordActivity view;

    public ResetPasswordPresenter(ResetPasswordActivity view) {
        this.view = view;
    }

    /**
     * Passes only countryISOCode of the received location on to the view.
     */
    public LocationHelper.LocationCallback locationCallback = new LocationHelper.LocationCallback() {
        @Override
        public void onLocationReceived(NcLocation location) {
            view.showCountryByIsoCode(location.countryISOCode);
        }
    };

    public void startPasswordReset() {
        view.showProgressDialog(view.getString(R.string.loading));
        ResetPasswordRequest.requestForgotPassword(view, view.getPhoneNumber(), new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                view.dismissProgressDialog();
                try {
                    ApiState state = new ApiState(new JSONObject(response));
                    // The server's message is shown whatever the code, so a rejected reset also
                    // reaches the user in the server's own words.
                    view.showToast(state.errorMsg);
                    if (state.code == 0) {
                        // Only code 0 closes the screen, and finish goes through runOnUiThread so
                        // the activity closes on the UI thread whichever thread delivers the
                        // reply.
                        view.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.finish();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Reached on JSON that will not parse or an ApiState that cannot be built; the
                    // generic error text replaces any server message.
                    view.showToast(view.getString(R.string.multi_usage_error));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // The failure paths show the callback's own text unchanged.
                view.dismissProgressDialog();
                view.showToast(errorMessage);
            }

            @Override
            public void onException(String logMessage, Exception e, int errorCode) {
                view.dismissProgressDialog();
                view.showToast(logMessage);
            }

            @Override
            public void onMessage(String logMessage) {
                view.dismissProgressDialog();
                view.showToast(logMessage);
            }
        });
    }
}
