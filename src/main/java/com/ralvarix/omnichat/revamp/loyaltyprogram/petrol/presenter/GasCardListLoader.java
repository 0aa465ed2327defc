/*
 * Loads gas cards page by page into GasCardListActivity, reading its page, pageSize, adapter and
 * gasCards. loadPage() asks GasCardItemList for one page with no query. It then replaces the
 * adapter items for page 0 or appends them for later pages, and records how many cards came back.
 * retryCallback, a LoadMoreListener, uses that count to decide whether to fetch another page or
 * turn load-more off. Error replies disable load-more, remove the loading footer and offer a retry
 * of the same page. A payment detail in a reply is kept in paymentDetail.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.presenter;

import android.text.TextUtils;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.activity.GasCardListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.cardlist.GasCardItemList;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.model.GasCard;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.model.GasCardApiResult;

import java.util.ArrayList;

public class GasCardListLoader {

    private static final String TAG = "a";

    public GasCardListActivity activity;

    public PaymentDetail paymentDetail;

    public GasCardListLoader(GasCardListActivity activity) {
        this.activity = activity;
    }

    private boolean hasMore = true;

    /**
     * Holds the card count of the most recent successful page. It starts at 0, so a load-more
     * before any page arrives turns load-more off.
     */
    private int lastPageCount;

    public LoadMoreListener retryCallback = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Compares the card count of the last loaded page with one page size. For example, with
            // pageSize 20, a last page of 15 cards turns load-more off.
            hasMore = lastPageCount >= activity.pageSize;

            if (hasMore) {
                activity.adapter.addItem();
                // The page number comes from activity.page, which this class never changes.
                loadPage(activity.page, activity.pageSize);
            } else {
                activity.adapter.removeLoadingItem();
                activity.adapter.setLoadMoreEnabled(false);
            }
        }
    };

    public void loadPage(final int page, final int pageSize) {

        if (activity == null)
            return;

        // Only the first page shows the full loading layout, and only while the list is empty, so
        // a reload over existing cards keeps them visible.
        if (page == 0) {
            activity.showLoadingLayout(activity.gasCards.size() == 0);
        }

        GasCardItemList.loadGasCardItems(activity,
                null,
                String.valueOf(page),
                String.valueOf(pageSize),
                new LoadCallback() {
                    @Override
                    public void onSuccess(String json) {

                        if (activity == null)
                            return;

                        final GasCardApiResult result = GasCardApiResult.fromJson(json);

                        // A null or not-OK result ends like the error paths: the loading state
                        // is cleared and the retry layout offered, with the generic error.
                        if (result == null || !result.isResultOK()) {
                            // This onMessage is the callback's own method, so it shares the error
                            // path below.
                            onMessage(activity.getString(R.string.multi_usage_error));
                            return;
                        }

                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The server's support message is shown when present and hidden
                                // otherwise, so an earlier message does not stay on screen.
                                if (!TextUtils.isEmpty(result.getMessageSupport())) {
                                    activity.messageView.setText(result.getMessageSupport());
                                    activity.messageView.setVisibility(View.VISIBLE);
                                } else {
                                    activity.messageView.setVisibility(View.GONE);
                                }
                            }
                        });

                        // The list starts empty, so a null or empty card list gives lastPageCount
                        // 0. For example, with pageSize 20 the next onLoadMore then computes 0 >=
                        // 20, which is false, and load-more turns off.
                        ArrayList<GasCard> cards = new ArrayList<>();

                        if (result.getCards() != null && result.getCards().size() > 0) {
                            cards = new ArrayList<>(result.getCards());
                        }

                        lastPageCount = cards.size();

                        if (cards.size() > 0) {
                            // This uses activity.page, not the page argument. Page 0 replaces the
                            // shown list, and later pages append to it.
                            if (activity.page == 0) {
                                activity.adapter.setItems(cards);
                            } else {
                                activity.adapter.appendItems(cards);
                            }
                        } else {
                            // An empty page only notifies the adapter and keeps the cards already
                            // shown.
                            activity.adapter.onItemsChanged();
                        }

                        if (result.getPaymentDetail() != null) {
                            paymentDetail = result.getPaymentDetail();
                        }
                    }

                    @Override
                    public void onException(String message, Exception e, int errorCode) {

                        if (activity == null)
                            return;

                        // Each error path disables load-more first, so scrolling sends no further
                        // page requests after a failure.
                        activity.adapter.setLoadMoreEnabled(false);

                        activity.showToast(message);
                        activity.hideLoading();
                        activity.adapter.removeLoadingItem();
                        // The full retry layout appears only when no card is listed. page and
                        // pageSize are captured, so the retry asks for the same page again.
                        activity.showRetryLayout(activity.gasCards.size() == 0, new BaseFragment.RetryCallback() {
                            public void onRetry() {
                                loadPage(page, pageSize);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String message) {

                        if (activity == null)
                            return;

                        activity.adapter.setLoadMoreEnabled(false);

                        activity.showToast(message);
                        activity.hideLoading();
                        activity.adapter.removeLoadingItem();
                        activity.showRetryLayout(activity.gasCards.size() == 0, new BaseFragment.RetryCallback() {
                            @Override
                            public void onRetry() {
                                loadPage(page, pageSize);
                            }
                        });
                    }

                    @Override
                    public void onMessage(String message) {

                        if (activity == null)
                            return;

                        activity.adapter.setLoadMoreEnabled(false);

                        activity.showToast(message);
                        activity.hideLoading();
                        activity.adapter.removeLoadingItem();
                        activity.showRetryLayout(activity.gasCards.size() == 0, new BaseFragment.RetryCallback() {
                            @Override
                            public void onRetry() {
                                loadPage(page, pageSize);
                            }
                        });
                    }
                });
    }
}
