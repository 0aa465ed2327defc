/*
 * Sends a change-password request as a form POST to "/user/api/editPassword" with the app key, old
 * and new passwords, and the user id. It turns the server's reply into feedback on the attached
 * activity. Every callback first returns if the activity reference is null, then dismisses the
 * progress dialog and shows a toast. When the state code is 0, it also updates the stored login
 * password and closes the screen.
 */
package com.ralvarix.omnichat.revamp.changePassword.presenter;

import com.ralvarix.omnichat.R;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.changePassword.activity.ChangePasswordActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public class ChangePasswordPresenter {
    static final String TAG = "a";

    public ChangePasswordPresenter(ChangePasswordActivity referance) {
        this.activity = referance;
    }

    /**
     * Public so the activity can reattach itself on resume; while it is null, requests and
     * callbacks do nothing.
     */
    public ChangePasswordActivity activity;

    public void requestChangePassword(String oldPassword, final String newPassword) {
        if (activity == null) {
            return;
        }
        // The dialog is shown before the input check, so the empty-input return below must dismiss
        // it.
        activity.showProgressDialog(activity.getString(R.string.loading));
        ChangePasswordActivity context = activity;
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if (activity == null) {
                    return;
                }
                activity.dismissProgressDialog();
                try {
                    // Any response that is not JSON or lacks a "state" object throws and falls
                    // into the generic error toast.
                    ApiState state = new ApiState(new JSONObject(response).getJSONObject("state"));
                    // A code of 0 is treated as success; any other code shows the server's error
                    // text.
                    if (state.code == 0) {
                        // keep the stored credentials in sync with the new password
                        Login login = UserApi.loadLogin(activity);
                        // With no saved login the update is skipped, but the success toast and
                        // finish still happen.
                        if (login != null) {
                            login.password = newPassword;
                            UserApi.saveLogin(activity, login);
                        }
                        String errorMsg = state.errorMsg;
                        // A null or empty error text, or one fixed server string, is replaced with
                        // the localized success text; any other text is shown as sent.
                        String message = errorMsg == null || errorMsg.equals("") || errorMsg.equals("\u4fee\u6539\u6210\u529f")
                                ? activity.getString(R.string.change_password_modify_success) : errorMsg;
                        activity.showToast(message);
                        activity.finish();
                        return;
                    }
                    String errorMsg = state.errorMsg;
                    // Uses the server's text when it has any, else a generic commit-error string.
                    String message = errorMsg == null || errorMsg.equals("")
                            ? activity.getString(R.string.multi_usage_commit_data_error) : errorMsg;
                    activity.showToast(message);
                } catch (Exception e) {
                    e.fillInStackTrace();
                    activity.showToast(activity.getString(R.string.multi_usage_commit_data_error));
                }
            }

            @Override
            public void onException(String message, Exception e, int code) {
                if (activity == null) {
                    return;
                }
                new StringBuilder("Exception : ").append(e.getMessage());
                activity.dismissProgressDialog();
                activity.showToast(message);
            }

            @Override
            public void onFailure(int code, String message) {
                if (activity == null) {
                    return;
                }
                new StringBuilder("Error code: ").append(message).append("\nError: ").append(message);
                activity.dismissProgressDialog();
                activity.showToast(message);
            }

            @Override
            public void onMessage(String message) {
                if (activity == null) {
                    return;
                }
                activity.dismissProgressDialog();
                activity.showToast(message);
            }
        };
        Parameter parameter = new Parameter();
        // Rejects an empty old or new password without sending anything.
        if (oldPassword == null || oldPassword.equals("") || newPassword == null || newPassword.equals("")) {
            activity.dismissProgressDialog();
            return;
        }
        parameter.add("appkey", ApiRequest.serverAppKey);
        parameter.add("oldpassword", oldPassword);
        parameter.add("newpassword", newPassword);
        // The uid comes from the stored session for the same context that builds the request.
        parameter.add("uid", UserApi.getUid(context));
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(parameter).path("/user/api/editPassword")
                .method(ApiRequest.RequestMethod.POST)
                .contentType(ApiRequest.BodyType.FORM).callback(callback).request);
    }

}
