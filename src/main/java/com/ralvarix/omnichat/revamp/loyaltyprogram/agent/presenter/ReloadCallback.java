/*
 * Connects the retry action of the error layout back to the activity, so a retry runs the
 * activity's refreshListener.onRefresh().
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.presenter;

import com.ralvarix.omnichat.base.BaseFragment;

final class ReloadCallback implements BaseFragment.RetryCallback {

    final CommissionPresenter presenter;

    ReloadCallback(CommissionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRetry() {
        presenter.activity.refreshListener.onRefresh();
    }
}
