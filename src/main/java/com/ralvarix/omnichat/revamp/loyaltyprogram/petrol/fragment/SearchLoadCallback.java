/*
 * Applies the server reply for one gas card search to the GasCardSearchFragment that sent it. On
 * success it parses a GasCardApiResult, refills the fragment's cards list, hands that list to the
 * adapter and shows the empty state when no card came back. A payment detail in the reply replaces
 * the fragment's paymentDetail. Each error path shows a toast through the host
 * GasCardListActivity, then a retry or error state whose retry sends the same query again with a
 * new callback. The fragment must be hosted in GasCardListActivity, or the casts fail.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.fragment;

import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.activity.GasCardListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.cardlist.GasCardItemList;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.model.GasCardApiResult;

final class SearchLoadCallback implements LoadCallback {

    final GasCardSearchFragment fragment;

    /**
     * This is the query the request was sent with. Retries reuse it, not the fragment's current
     * query.
     */
    final String query;

    SearchLoadCallback(GasCardSearchFragment fragment, String query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public void onSuccess(String json) {

        // A null parse result leaves the screen unchanged.
        final GasCardApiResult result = GasCardApiResult.fromJson(json);

        if (result != null) {

            if (fragment.getActivity() != null) {
                // Adapter and view updates are posted to the UI thread. Once the fragment is
                // detached, getActivity() is null and the list is not updated.
                fragment.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (fragment.cards.size() > 0 && fragment.cards != null) {
                            // The list is cleared before it is refilled, so each reply replaces
                            // the earlier results instead of adding to them.
                            fragment.cards.clear();
                        }

                        // A missing card list empties the adapter and shows the empty state.
                        if (result.getCards() == null) {
                            fragment.adapter.setItems(fragment.cards);
                            fragment.setEmptyVisible(fragment.rootView, fragment.cards.size() == 0);
                            return;
                        }

                        if (result.getCards() != null && result.getCards().size() > 0) {
                            fragment.cards.addAll(result.getCards());
                        }

                        fragment.adapter.setItems(fragment.cards);
                        fragment.setEmptyVisible(fragment.rootView, fragment.cards.size() == 0);
                    }
                });
            }
            // This assignment runs outside the posted runnable, so paymentDetail can change before
            // the list is redrawn.
            if (result.getPaymentDetail() != null) {
                fragment.paymentDetail = result.getPaymentDetail();
            }
        }
    }

    @Override
    public void onException(String message, Exception e, int errorCode) {

        // A detached fragment has no activity to show a toast on, so nothing is shown.
        if (fragment.getActivity() == null) return;

        ((GasCardListActivity) fragment.getActivity()).showToast(message);

        fragment.showRetryState(fragment.rootView, true, new BaseFragment.RetryCallback() {

            @Override
            public void onRetry() {
                GasCardItemList.loadGasCardItems(fragment.getActivity(), query, "", "", new SearchLoadCallback(fragment, query));
            }
        });
    }

    @Override
    public void onFailure(int httpStatusCode, String message) {

        if (fragment.getActivity() == null) return;

        ((GasCardListActivity) fragment.getActivity()).showToast(message);

        // The general error code gets the error state with the server message. Any other status
        // gets the retry state.
        if (httpStatusCode == ApiRequest.generalErrorCode) {
            fragment.showErrorState(fragment.rootView, message, new BaseFragment.RetryCallback() {

                @Override
                public void onRetry() {
                    GasCardItemList.loadGasCardItems(fragment.getActivity(), query, "", "", new SearchLoadCallback(fragment, query));
                }
            });
        } else {
            fragment.showRetryState(fragment.rootView, true, new BaseFragment.RetryCallback() {

                @Override
                public void onRetry() {
                    GasCardItemList.loadGasCardItems(fragment.getActivity(), query, "", "", new SearchLoadCallback(fragment, query));
                }
            });
        }
    }

    @Override
    public void onMessage(String message) {
        if (fragment.getActivity() == null) return;

        ((GasCardListActivity) fragment.getActivity()).showToast(message);

        fragment.showRetryState(fragment.rootView, true, new BaseFragment.RetryCallback() {

            @Override
            public void onRetry() {
                GasCardItemList.loadGasCardItems(fragment.getActivity(), query, "", "", new SearchLoadCallback(fragment, query));
            }
        });
    }
}
