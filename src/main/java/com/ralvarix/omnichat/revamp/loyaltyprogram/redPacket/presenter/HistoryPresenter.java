/*
 * Loads the received and sent red packet histories for RedPacketHistoryActivity one page at a time
 * and writes totals, rows and currencies into that activity. The activity holds all list state,
 * including the history lists, adapters, pageOffset, pageSize and currencyCode; this class only
 * reads it and calls the activity's methods. A load shows the loading layout, calls RedPacketApi,
 * and on an OK reply updates the summary views, then replaces or appends adapter rows on the UI
 * thread. Every failure turns load more off, toasts, stops refreshing, drops the loading row and
 * offers a retry through the activity's refreshListener.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity.RedPacketHistoryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.api.RedPacketApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.ReceivedHistoryApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.SentHistoryApiResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HistoryPresenter {
    private static final String TAG = "d";

    /**
     * Checked for null before each load and in every reply callback; while it is null, loads and
     * replies return without doing anything.
     */
    public RedPacketHistoryActivity activity;
    /**
     * Shared by both scroll listeners and assigned before each read, so its starting value is
     * never used.
     */
    private boolean isFull = true;
    /**
     * Always two decimals and at least one whole digit: 3 shows as 3.00 and 0.456 as 0.46.
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");

    public HistoryPresenter(RedPacketHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * A full page is taken as a sign more rows may follow. Example: with pageSize 20, a list of 20
     * or more received rows adds a loading row and requests the page at activity.pageOffset; a
     * list of 13 drops the loading row and turns load more off.
     */
    public LoadMoreListener receivedScrollListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            if(activity != null) {
                isFull = activity != null && activity.receivedHistories.size() >= activity.pageSize;
                if (isFull) {
                    activity.receivedAdapter.addItem();
                    // The offset and page size are read from the activity as they are; this class
                    // does not change them.
                    loadReceivedHistories("all", activity.pageOffset, activity.pageSize);
                } else {
                    activity.receivedAdapter.removeLoadingItem();
                    activity.receivedAdapter.setLoadMoreEnabled(false);
                }
            }
        }
    };

    /**
     * Same rule as the received listener, applied to sentHistories and sentAdapter.
     */
    public LoadMoreListener sentScrollListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            if(activity != null) {
                isFull = activity != null && activity.sentHistories.size() >= activity.pageSize;
                if (isFull) {
                    activity.sentAdapter.addItem();
                    loadSentHistories("all", activity.pageOffset, activity.pageSize);
                } else {
                    activity.sentAdapter.removeLoadingItem();
                    activity.sentAdapter.setLoadMoreEnabled(false);
                }
            }
        }
    };

    /**
     * Fetches one page of received history. The loading layout gets true only when no received
     * rows are held yet, and false for any later page.
     */
    public void loadReceivedHistories(String currencyCode, int page, int pageSize) {
        if(activity == null) {
            return ;
        }
        activity.showLoadingLayout(activity.receivedHistories.size() == 0);
        // Both the currencyCode argument and the activity's currencyCode are forwarded, along with
        // page and pageSize.
        RedPacketApi.getReceivedHistories(activity, currencyCode, activity.currencyCode, page, pageSize, new LoadCallback() {
            @Override
            public void onSuccess(String result) {
                // The activity is checked again because the reply comes later, after the request
                // was sent.
                if(activity == null) {
                    return ;
                }

                try {
                    // Parsing and the posting below share one try, so a reply Gson cannot read
                    // runs the same error steps as a reply that is not OK.
                    final ReceivedHistoryApiResult apiResult = new Gson().fromJson(result, ReceivedHistoryApiResult.class);
                    if (apiResult != null && apiResult.isResultOK()) {
                        if(activity != null){
                            // View updates are posted with runOnUiThread, since nothing here fixes
                            // which thread the callback runs on.
                            activity.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    // Credits pass through amountFormat; the count and luckiest
                                    // draw use String.valueOf.
                                    activity.creditView.setText(amountFormat.format(apiResult.getTotalCrsReceived()));
                                    activity.totalNumberView.setText(String.valueOf(apiResult.getTotalReceived()));
                                    activity.luckiestDrawView.setText(String.valueOf(apiResult.getLuckiestDraw()));
                                    // The rows are copied into a new list before being handed to
                                    // the adapter.
                                    final ArrayList items = new ArrayList(apiResult.getReceivedHistories());
                                    if(activity != null){
                                        // This code already runs on the UI thread, where
                                        // runOnUiThread runs the task at once, so rows are set
                                        // before the currency spinner is filled.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override public void run() {
                                                if(items != null && items.size() > 0){
                                                    // Page 0 replaces the rows and any other page
                                                    // appends them. An empty page 0 calls showEmpty;
                                                    // an empty later page only drops the loading row,
                                                    // so the scroll listener stays in its loading state
                                                    // and asks for no more pages.
                                                    if(activity.pageOffset == 0){
                                                        activity.receivedAdapter.setItems(items);
                                                    }else{
                                                        activity.receivedAdapter.appendItems(items);
                                                    }
                                                }else if(activity.pageOffset == 0){
                                                    activity.receivedAdapter.setItems(items);
                                                }else{
                                                    activity.receivedAdapter.removeLoadingItem();
                                                }
                                            }
                                        });
                                    }
                                    // Each OK page passes its currency list to the spinner, page 0
                                    // and later pages alike.
                                    activity.populateCurrencySpinner(apiResult.getCurrencies());
                                }
                            });
                        }
                    } else {
                        if(activity != null) {
                            // A reply that is not OK uses the generic multi_usage_error text, not
                            // a message from the server.
                            activity.receivedAdapter.setLoadMoreEnabled(false);
                            activity.showToast(activity.getString(R.string.multi_usage_error));
                            activity.stopRefreshing();
                            activity.receivedAdapter.removeLoadingItem();
                            // The error path disables load-more, stops the refresh indicator and
                            // hides the footer before offering retry. The first argument is true
                            // only when no rows are held yet. Retry goes through
                            // activity.refreshListener.onRefresh rather than calling this method again.
                            activity.showRetryLayout(activity.receivedHistories.size() == 0, new BaseFragment.RetryCallback() {
                                @Override public void onRetry() {
                                    activity.refreshListener.onRefresh();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // An exception thrown while parsing or posting runs the same steps as a reply
                    // that is not OK.
                    if(activity != null) {
                        activity.receivedAdapter.setLoadMoreEnabled(false);
                        activity.showToast(activity.getString(R.string.multi_usage_error));
                        activity.stopRefreshing();
                        activity.receivedAdapter.removeLoadingItem();
                        activity.showRetryLayout(activity.receivedHistories.size() == 0, new BaseFragment.RetryCallback() {
                            @Override public void onRetry() {
                                activity.refreshListener.onRefresh();
                            }
                        });
                    }
                }

            }

            @Override
            public void onException(String msg, Exception e, int errorCode) {
                // For errors reported by the API layer, the toast shows msg from the callback; the
                // rest matches the other error paths.
                if(activity != null) {
                    activity.receivedAdapter.setLoadMoreEnabled(false);
                    activity.showToast(msg);
                    activity.stopRefreshing();
                    activity.receivedAdapter.removeLoadingItem();
                    activity.showRetryLayout(activity.receivedHistories.size() == 0, new BaseFragment.RetryCallback() {
                        @Override public void onRetry() {
                            activity.refreshListener.onRefresh();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Handled like onException; the code argument is not used.
                if(activity != null) {
                    activity.receivedAdapter.setLoadMoreEnabled(false);
                    activity.showToast(msg);
                    activity.stopRefreshing();
                    activity.receivedAdapter.removeLoadingItem();
                    activity.showRetryLayout(activity.receivedHistories.size() == 0, new BaseFragment.RetryCallback() {
                        @Override public void onRetry() {
                            activity.refreshListener.onRefresh();
                        }
                    });
                }
            }

            @Override
            public void onMessage(String msg) {
                // A message reply ends the load the same way as a failure, with msg as the toast.
                if(activity != null) {
                    activity.receivedAdapter.setLoadMoreEnabled(false);
                    activity.showToast(msg);
                    activity.stopRefreshing();
                    activity.receivedAdapter.removeLoadingItem();
                    activity.showRetryLayout(activity.receivedHistories.size() == 0, new BaseFragment.RetryCallback() {
                        @Override public void onRetry() {
                            activity.refreshListener.onRefresh();
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as loadReceivedHistories for the sent side, with the loading and retry decisions
     * based on sentHistories.
     */
    public void loadSentHistories(String currencyCode, int page, int pageSize) {
        if(activity == null) {
            return ;
        }

        activity.showLoadingLayout(activity.sentHistories.size() == 0);
        RedPacketApi.getSentHistories(activity, currencyCode, activity.currencyCode, page, pageSize, new LoadCallback() {
            @Override
            public void onSuccess(String result) {
                if(activity == null) {
                    return ;
                }

                // Here only parsing is guarded; a reply Gson cannot read, or one that parses to
                // null, leaves parsed null and goes to the error branch.
                SentHistoryApiResult parsed = null;
                try {
                    parsed = new Gson().fromJson(result, SentHistoryApiResult.class);
                } catch (Exception e) {
                    // An unreadable reply is handled as a not-OK one below.
                }
                final SentHistoryApiResult apiResult = parsed;
                if (apiResult != null && apiResult.isResultOK()) {
                    if(activity != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override public void run() {
                                // The sent side shows total credits sent and the sent count; there
                                // is no luckiest draw here.
                                activity.creditView.setText(amountFormat.format(apiResult.getTotalCrsSent()));
                                activity.totalSentView.setText(String.valueOf(apiResult.getTotalSent()));
                                // Sent rows follow the received rules: page 0 replaces, later
                                // pages append, an empty page 0 shows the empty state, and an
                                // empty later page only drops the loading row.
                                final ArrayList items = new ArrayList(apiResult.getSentHistories());
                                if(activity != null){
                                    // Already on the UI thread, so this runs at once, before
                                    // populateCurrencySpinner.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            if(items != null && items.size() > 0){
                                                if(activity.pageOffset == 0){
                                                    activity.sentAdapter.setItems(items);
                                                }else{
                                                    activity.sentAdapter.appendItems(items);
                                                }
                                            }else if(activity.pageOffset == 0){
                                                activity.sentAdapter.setItems(items);
                                            }else{
                                                activity.sentAdapter.removeLoadingItem();
                                            }
                                        }
                                    });
                                }
                                // The currency list from each OK page refills the spinner.
                                activity.populateCurrencySpinner(apiResult.getCurrencies());
                            }
                        });
                    }
                } else {
                    if(activity != null) {
                        // Covers both a not-OK and an unreadable reply, with the generic
                        // multi_usage_error toast.
                        activity.sentAdapter.setLoadMoreEnabled(false);
                        activity.showToast(activity.getString(R.string.multi_usage_error));
                        activity.stopRefreshing();
                        activity.sentAdapter.removeLoadingItem();
                        // showRetryLayout gets true only when no sent rows are held, matching the
                        // received side.
                        activity.showRetryLayout(activity.sentHistories.size() == 0, new BaseFragment.RetryCallback() {
                            @Override public void onRetry() {
                                activity.refreshListener.onRefresh();
                            }
                        });
                    }
                }
            }

            @Override
            public void onException(String msg, Exception e, int errorCode) {
                // API layer errors toast msg and then follow the shared error steps.
                if(activity != null) {
                    activity.sentAdapter.setLoadMoreEnabled(false);
                    activity.showToast(msg);
                    activity.stopRefreshing();
                    activity.sentAdapter.removeLoadingItem();
                    activity.showRetryLayout(activity.sentHistories.size() == 0, new BaseFragment.RetryCallback() {
                        @Override public void onRetry() {
                            activity.refreshListener.onRefresh();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Same as onException; code is not used.
                if(activity != null) {
                    activity.sentAdapter.setLoadMoreEnabled(false);
                    activity.showToast(msg);
                    activity.stopRefreshing();
                    activity.sentAdapter.removeLoadingItem();
                    activity.showRetryLayout(activity.sentHistories.size() == 0, new BaseFragment.RetryCallback() {
                        @Override public void onRetry() {
                            activity.refreshListener.onRefresh();
                        }
                    });
                }
            }

            @Override
            public void onMessage(String msg) {
                // A message reply also turns load more off and offers a retry, with msg as the
                // toast.
                if(activity != null) {
                    activity.sentAdapter.setLoadMoreEnabled(false);
                    activity.showToast(msg);
                    activity.stopRefreshing();
                    activity.sentAdapter.removeLoadingItem();
                    activity.showRetryLayout(activity.sentHistories.size() == 0, new BaseFragment.RetryCallback() {
                        @Override public void onRetry() {
                            activity.refreshListener.onRefresh();
                        }
                    });
                }
            }
        });
    }
}
