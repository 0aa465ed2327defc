/*
 * Loads the user's wallet balances and currency rates into WalletListActivity. loadBalances shows
 * the loading layout, enables load-more and requests balances. After a successful parse, rates are
 * appended to activity.rates, and balances replace the list on page 0 or are appended otherwise. A
 * response with no balances is handled like an error: every failure path shows a toast, stops
 * refreshing, disables load-more, removes the loading row and offers a retry that calls
 * loadBalances again.
 */
package com.ralvarix.omnichat.revamp.wallet.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.wallet.activity.WalletListActivity;
import com.ralvarix.omnichat.revamp.wallet.model.UserBalanceCover;
import com.ralvarix.omnichat.revamp.wallet.request.WalletRequests;

import java.util.ArrayList;

public class WalletListPresenter {
    private static final String TAG = "b";

    public WalletListActivity activity  = null;

    public WalletListPresenter(WalletListActivity activity) {
        this.activity   = activity;
    }

    public final void loadBalances() {
        if (activity == null) {
            return;
        }

        // The loading layout covers the screen only while no balance is held yet, so a reload
        // keeps existing items visible.
        activity.showLoadingLayout(activity.balances.size() == 0);
        // Turned back on for each load because every failure path turns load-more off.
        activity.adapter.setLoadMoreEnabled(true);

        WalletRequests.getUserBalance(activity, new LoadCallback() {
            @Override
            public void onSuccess(String result) {
                if (activity == null) {
                    return;
                }
                // Rates are appended to activity.rates rather than replacing what it already
                // holds.
                UserBalanceCover cover = new UserBalanceCover(result);
                //add currency rates
                if(cover.mUserBalanceData != null && cover.mUserBalanceData.rates  != null &&  cover.mUserBalanceData.rates.size() != 0)
                    activity.rates.addAll(cover.mUserBalanceData.rates);
                // Missing or empty balances fall to the error branch, even when rates were just
                // added.
                if (cover.mUserBalanceData != null && cover.mUserBalanceData.balances != null && cover.mUserBalanceData.balances.size() > 0) {
                    ArrayList balances = cover.mUserBalanceData.balances;
                    // Page 0 replaces the adapter's items and any other page appends, so the
                    // activity drives paging through page.
                    if (activity.page == 0)
                        activity.adapter.setItems(balances);
                    else
                        activity.adapter.appendItems(balances);
                } else {
                    // Uses the server's errorMsg when a state block was parsed, otherwise the
                    // generic error string.
                    final String errorMessage = cover.mState != null ? cover.mState.errorMsg : activity.getString(R.string.multi_usage_error);
                    if (activity != null) {
                        activity.showToast(errorMessage);
                        activity.adapter.setLoadMoreEnabled(false);
                        activity.hideRefreshing();
                        activity.adapter.removeLoadingItem();
                        // The full retry layout appears only when no balance is held. Retrying
                        // calls loadBalances, which first shows loading and re-enables load-more.
                        activity.showRetryLayout(activity.balances.size() == 0, new BaseFragment.RetryCallback() {
                            @Override
                            public void onRetry() {
                                loadBalances();
                            }
                        });
                    }
                }
            }

            @Override
            public void onException(final String errorMessage, Exception e, int errorCode) {
                if (activity != null) {
                    activity.showToast(errorMessage);
                    activity.adapter.setLoadMoreEnabled(false);
                    activity.hideRefreshing();
                    activity.adapter.removeLoadingItem();
                    activity.showRetryLayout(activity.balances.size() == 0, new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadBalances();
                        }
                    });
                }

            }

            @Override
            public void onFailure(int statusCode, final String errorMessage) {
                if (activity != null) {
                    activity.showToast(errorMessage);
                    activity.adapter.setLoadMoreEnabled(false);
                    activity.hideRefreshing();
                    activity.adapter.removeLoadingItem();
                    activity.showRetryLayout(activity.balances.size() == 0, new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadBalances();
                        }
                    });
                }
            }

            @Override
            public void onMessage(final String message) {
                if (activity != null) {
                    activity.showToast(message);
                    activity.adapter.setLoadMoreEnabled(false);
                    activity.hideRefreshing();
                    activity.adapter.removeLoadingItem();
                    activity.showRetryLayout(activity.balances.size() == 0, new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadBalances();
                        }
                    });
                }
            }
        });
    }
}
