/*
 * Loads the signed-in user's train orders page by page for the order list screen. loadPage waits
 * one second and then posts listMyOrders with the user id, page offset and page length. A usable
 * reply goes to OrderListUpdater on the UI thread, while the error callbacks turn paging off and
 * show a retry layout wired to ListReloadRunnable. loadMoreListener decides whether to ask for
 * another page. The presenter reads the activity's orders, pageOffset and pageSize and drives its
 * adapter, but never assigns those fields itself.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import android.os.Handler;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.TicketOrderListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TicketOrderListApiResult;

import java.util.ArrayList;

public class TicketOrderListPresenter {

    private static final String TAG = "f";

    /**
     * This variable reference of a activity
     */
    public TicketOrderListActivity activity;
    private boolean hasMore = true;
    /**
     * Called when the list wants more rows. It expects another page only when the orders already
     * shown fill at least one page. With pageSize 10, twenty shown orders add a loading row and
     * request the page at pageOffset, while fifteen remove the loading row and turn load-more off.
     */
    public LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public final void onLoadMore() {
            hasMore = activity.orders.size() >= activity.pageSize;

            if (hasMore) {
                activity.adapter.addItem();
                loadPage(activity.pageOffset, activity.pageSize);
            } else {
                activity.adapter.removeLoadingItem();
                activity.adapter.setLoadMoreEnabled(false);
            }
        }
    };

    public TicketOrderListPresenter(TicketOrderListActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads a page of the user's train orders after a short delay.
     */
    public final void loadPage(final int offset, final int pageSize) {
        // new Handler() binds to the calling thread's Looper, so loadPage must run on a thread
        // that has one, normally the main thread. The delayed request also starts on that thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The activity field may be cleared during the one-second wait, and in that case
                // nothing is requested.
                if (activity == null) return;

                // Only the first page calls the loading layout, passing true only when no orders
                // are shown yet.
                if (offset == 0) {
                    // show loading view if need
                    activity.showLoadingLayout(activity.orders.size() == 0);
                }

                Parameter parameter = new Parameter();
                parameter.add("userId", UserApi.getUid(activity));
                parameter.add("page", String.valueOf(offset));
                parameter.add("pageLength", String.valueOf(pageSize));
                ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.omnipointUrl)
                        .params(parameter)
                        .path("/elife/train/listMyOrders")
                        .method(ApiRequest.RequestMethod.POST)
                        .callback(new LoadCallback() {
                            @Override
                            public void onSuccess(String apiResult) {
                                if (activity == null) return;
                                TicketOrderListApiResult result = new Gson().fromJson(apiResult, TicketOrderListApiResult.class);
                                // A null or not-OK result posts nothing.
                                if (result != null && result.isResultOK()) {
                                    if (result.getOrders() != null && result.getOrders().size() > 0) {
                                        if (activity != null) {
                                            // The orders are copied into a fresh ArrayList before
                                            // going to the UI thread.
                                            activity.runOnUiThread(new OrderListUpdater(TicketOrderListPresenter.this, new ArrayList<>(result.getOrders())));
                                        }
                                    } else  {
                                        if (activity != null) {
                                            // An OK reply with no orders still posts an empty
                                            // list, which makes OrderListUpdater remove the
                                            // loading row.
                                            activity.runOnUiThread(new OrderListUpdater(TicketOrderListPresenter.this, new ArrayList<>()));
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onMessage(String message) {
                                // The three error callbacks act alike. Each turns off load-more,
                                // toasts the text, stops the refresh and removes the loading row,
                                // then shows the retry layout, passing true only while the list is
                                // empty.
                                if (activity != null) {
                                    activity.adapter.setLoadMoreEnabled(false);
                                    activity.showToast(message);
                                    activity.stopRefreshing();
                                    activity.adapter.removeLoadingItem();
                                    activity.showRetryLayout(activity.orders.size() == 0, new ListReloadRunnable(TicketOrderListPresenter.this));
                                }
                            }

                            @Override
                            public void onException(String message, Exception e, int code) {
                                if (activity != null) {
                                    activity.adapter.setLoadMoreEnabled(false);
                                    activity.showToast(message);
                                    activity.stopRefreshing();
                                    activity.adapter.removeLoadingItem();
                                    activity.showRetryLayout(activity.orders.size() == 0, new ListReloadRunnable(TicketOrderListPresenter.this));
                                }
                            }

                            @Override
                            public void onFailure(int failCode, String failMessage) {
                                if (activity != null) {
                                    activity.adapter.setLoadMoreEnabled(false);
                                    activity.showToast(failMessage);
                                    activity.stopRefreshing();
                                    activity.adapter.removeLoadingItem();
                                    activity.showRetryLayout(activity.orders.size() == 0, new ListReloadRunnable(TicketOrderListPresenter.this));
                                }
                            }
                        })
                        .request
                );
            }
        }, 1000L);
    }
}
