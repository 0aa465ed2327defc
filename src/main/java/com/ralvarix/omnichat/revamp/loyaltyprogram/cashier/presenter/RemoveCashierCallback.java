/*
 * Handles the reply to a request that removes one cashier, given as a Login, from the cashier list
 * screen. On success it drops that login from the activity's cashiers list, resets the adapter
 * data, queues CashierCountUpdater on the UI thread and shows a success toast with the cashier's
 * nickname. Each error callback shows the server text and dismisses the progress dialog inside one
 * UI-thread runnable. The screen is reached through presenter.activity, which is read afresh at
 * each use.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.activity.CashierListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.activity.CashierCountUpdater;

public final class RemoveCashierCallback implements LoadCallback {
    final CashierListPresenter presenter;
    final Login login;

    public RemoveCashierCallback(CashierListPresenter presenter, Login login) {
        this.presenter = presenter;
        this.login = login;
    }

    @Override
    public void onSuccess(String response) {
        if(presenter.activity == null){
            return;
        }

        try {
            CashierListActivity activity = presenter.activity;
            // contains and remove rely on Login equality. When the login is not in the list,
            // nothing is removed or refreshed, but the success toast below still shows.
            if(activity.cashiers.contains(login)){
                activity.cashiers.remove(login);
                activity.adapter.setData(activity.cashiers);
                activity.runOnUiThread(new CashierCountUpdater(activity));
            }

            presenter.activity.showToast(presenter.activity.getString(R.string.toast_remove_cashier_success,
                    login.nickname));
        }catch (Exception e){
            // On an exception, the generic error toast and the dialog dismissal are queued
            // together on the UI thread.
            if(presenter.activity != null){
                final String errMsg = presenter.activity.getString(R.string.multi_usage_error);
                presenter.activity.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        presenter.activity.showToast(errMsg);
                        presenter.activity.dismissProgressDialog();
                    }
                });
            }
        }

        // Runs after both the normal path and the catch block, so the progress dialog is also
        // dismissed directly once the removal has been handled.
        presenter.activity.dismissProgressDialog();
    }


    @Override
    public void onException(final String responseStr, Exception e, int errCode) {
        if(presenter.activity != null){
            presenter.activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    presenter.activity.showToast(responseStr);
                    presenter.activity.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void onFailure(int statusCode, final String responseString) {
        if(presenter.activity != null){
            presenter.activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    presenter.activity.showToast(responseString);
                    presenter.activity.dismissProgressDialog();
                }
            });
        }

    }

    @Override
    public void onMessage(final String responseString) {
        if(presenter.activity != null){
            presenter.activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    presenter.activity.showToast(responseString);
                    presenter.activity.dismissProgressDialog();
                }
            });
        }
    }

}
