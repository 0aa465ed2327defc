/*
 * Sends the manual contact acceptance change to the server for NotificationPrivacySettingsActivity
 * and applies the result to that activity. The presenter holds a public reference to the activity,
 * set by the constructor and set again in the activity's onResume. Every callback returns early
 * when that reference is null. A progress dialog is shown before the request and dismissed in each
 * callback.
 */
package com.ralvarix.omnichat.revamp.notificationPrivacySettings.presenter;

import com.ralvarix.omnichat.R;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.notificationPrivacySettings.activity.NotificationPrivacySettingsActivity;

public class NotificationPrivacyPresenter {

    static final String TAG = "a";

    /**
     * Read when each callback runs rather than captured, so a response that arrives after onResume
     * goes to the activity instance that set itself here.
     */
    public NotificationPrivacySettingsActivity activity;

    public NotificationPrivacyPresenter(NotificationPrivacySettingsActivity activity) {
        this.activity = activity;
    }

    // Toggles the "manually accept contacts" flag on the server and stores the new state locally.
    public void updateValidFriend() {
        if (activity != null) {
            activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
            NotificationPrivacySettingsActivity context = activity;
            LoadCallback callback = new LoadCallback() {
                @Override
                public void onSuccess(String response) {
                    if (activity == null) {
                        return;
                    }
                    activity.dismissProgressDialog();
                    try {
                        // A response whose ApiState code is not 0 counts as rejected: the switch
                        // is put back and the local flag is left as it was.
                        if (new ApiState(new JSONObject(response)).code != 0) {
                            activity.onValidFriendUpdateFailed();
                            return;
                        }
                        // The flag is inverted rather than taken from the switch, then saved
                        // through UserApi so that later screens load the new value.
                        if (activity.login.isValidFriendAppley) {
                            activity.login.isValidFriendAppley = false;
                        } else {
                            activity.login.isValidFriendAppley = true;
                        }
                        UserApi.saveLogin(activity, activity.login);
                        activity.showToast(activity.getString(R.string.setting_success));
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        activity.onValidFriendUpdateFailed();
                    }
                }

                @Override
                public void onException(String message, Exception e, int code) {
                    if (activity == null) {
                        return;
                    }
                    activity.dismissProgressDialog();
                    activity.showToast(message);
                }

                @Override
                public void onFailure(int code, String message) {
                    if (activity == null) {
                        return;
                    }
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
            // The form body carries only the user's uid; the endpoint path selects the action.
            parameter.add("uid", UserApi.getUid(context));
            ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
                    .params(parameter)
                    .path("/user/api/setVerify")
                    .method(ApiRequest.RequestMethod.POST)
                    .contentType(ApiRequest.BodyType.FORM)
                    .callback(callback)
                    .request);
        }
    }

}
