/*
 * First step of the support login: parses the response into a Support, then asks UserApi for that
 * user's details and hands the reply to SupportLoginCallback, which shares the same helper. The
 * progress dialog stays open across both calls, and every branch that ends the flow here dismisses
 * it. Each handler does nothing once the helper's activity field is null.
 */
package com.ralvarix.omnichat.revamp.omnipoint.support.login;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.omnipoint.support.model.Support;

public final class SupportFetchCallback implements LoadCallback {

    final SupportLoginHelper helper;

    public SupportFetchCallback(SupportLoginHelper helper){
        this.helper = helper;
    }

    @Override
    public final void onSuccess(String response) {
        // The activity field is public and not final, so it is checked before any UI call.
        if (null == helper.activity) {
            return;
        }
        // Gson returns null for an empty body. In that case only the progress dialog is
        // dismissed.
        Support support = new Gson().fromJson(response, Support.class);
        if (null != support) {
            if (null != helper.activity) {
                UserApi.fetchUserDetail(this.helper.activity,
                        String.valueOf(support.getUserId()),
                        new SupportLoginCallback(helper)
                );
            }
        } else {
            this.helper.activity.dismissProgressDialog();
        }
    }

    @Override
    public final void onFailure(int errorCode, String errorMsg) {
        if (null == helper.activity) {
            return;
        }
        String str = SupportLoginHelper.TAG;
        StringBuilder sb = new StringBuilder("Error code: ");
        sb.append(errorMsg);
        sb.append("\nError: ");
        sb.append(errorMsg);
        // A failure only closes the dialog; unlike the other handlers it shows no toast.
        this.helper.activity.dismissProgressDialog();

    }

    @Override
    public final void onMessage(String message) {
        if (null == helper.activity) {
            return;
        }
        String str = SupportLoginHelper.TAG;
        this.helper.activity.dismissProgressDialog();
        helper.activity.showToast(message);
    }

    @Override
    public final void onException(String message, Exception e, int errorCode) {
        if (null == helper.activity) {
            return;
        }
        String str = SupportLoginHelper.TAG;
        StringBuilder append = new StringBuilder("Exception : ").append(e.getMessage());
        this.helper.activity.dismissProgressDialog();
        // The toast shows the message argument, not the exception's own text.
        helper.activity.showToast(message);
    }
}
