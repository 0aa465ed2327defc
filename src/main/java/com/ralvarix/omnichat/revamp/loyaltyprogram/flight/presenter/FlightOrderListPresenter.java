/*
 * Loads the signed-in user's flight orders page by page for FlightOrderListActivity and feeds them
 * to its adapter. loadOrders waits one second, then posts a form request with userId, page and
 * pageLength. On success, the adapter items are replaced when the activity is on page 0 and
 * appended on later pages, while an empty page only removes the loading row. loadMoreListener
 * decides whether to fetch again from how many orders the activity holds against its page size.
 * Each failure path disables load-more, shows the message, stops refreshing and offers a retry
 * that re-runs the activity's refresh listener.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter;

import android.os.Handler;

import com.google.gson.Gson;
import com.ralvarix.omnichat.base.BaseFragment.RetryCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity.FlightOrderListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TicketOrderListApiResult;

import java.util.ArrayList;

/**
 * 机票订单列表-presenter
 */
public class FlightOrderListPresenter {

    /**
     * Assigned at the start of each onLoadMore and read in the same call, so the initial true is
     * never consulted.
     */
    private boolean hasMore = true;//是否有更多数据
    /**
     * Every callback checks this for null before touching the screen; the list state (orders,
     * pageIndex, pageSize, adapter) lives on the activity.
     */
    public FlightOrderListActivity activity;// 机票订单列表 activity
    private static final String TAG = "c";// 调试用

    /**
     * 构造方法
     *
     * @param activity 机票订单列表 activity
     */
    public FlightOrderListPresenter(FlightOrderListActivity activity) {
        this.activity = activity;
    }

    /**
     * 加载更多回调
     */
    public LoadMoreListener loadMoreListener = new LoadMoreListener() {
        // Compares the total number of orders the activity holds with one page: with pageSize 10,
        // 10 held orders request again while 7 end paging. The request uses activity.pageIndex as
        // it stands at this moment.
        @Override
        public final void onLoadMore() {
            // 判断是否有更多
            hasMore = activity.orders.size() >= activity.pageSize;
            // 如果有更多
            if (hasMore) {
                // 更新显示
                activity.adapter.addItem();
                // 加载订单列表
                loadOrders(activity.pageIndex, activity.pageSize);
            }
            // 如果没有更多
            else {
                // 更新显示
                activity.adapter.removeLoadingItem();
                // With both the loading row and load-more switched off, this branch ends paging
                // for the list.
                activity.adapter.setLoadMoreEnabled(false);
            }
        }
    };

    /**
     * 加载机票订单列表
     *
     * @param pageIndex 页码
     * @param pageSize  数量
     */
    public final void loadOrders(final int pageIndex, final int pageSize) {
        // 延时
        new Handler().postDelayed(new Runnable() {
            // Runs on the looper of the thread that called loadOrders, since the Handler was
            // created there. The activity may have been cleared during the one-second wait, hence
            // the check.
            public final void run() {
                // 如果 activity 失效
                if (activity == null)
                    return;
                // 如果是第一页
                if (pageIndex == 0) {
                    // 加载页面
                    activity.showLoadingLayout(activity.orders.size() == 0);
                }
                // Api 访问参数
                Parameter parameter = new Parameter();
                // 用户id
                parameter.add("userId", UserApi.getUid(activity));
                // 页码
                parameter.add("page", String.valueOf(pageIndex));
                // 每页数量
                parameter.add("pageLength", String.valueOf(pageSize));
                // POSTs a form body to the listMyOrders path on omnipointUrl; execute takes the
                // built request, and the callback below receives the outcome.
                ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.omnipointUrl).params(parameter).path("/elife/flight/listMyOrders").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(new LoadCallback() {
                    /**
                     * 请求成功
                     * @param s 请求结果
                     */
                    public final void onSuccess(String s) {
                        // 如果 activity 失效
                        if (activity == null)
                            return;
                        // 生成 Gson 对象
                        Gson gson = new Gson();
                        // 返回结果
                        TicketOrderListApiResult result = gson.fromJson(s, TicketOrderListApiResult.class);
                        // 如果 result 获取成功
                        if (result != null && result.isResultOK()) {

                            // 如果订单非空
                            if (result.getOrders() != null && result.getOrders().size() > 0) {
                                // 创建并赋值订单列表
                                final ArrayList orders = new ArrayList<Order>(result.getOrders());
                                // 如果 activity 未失效
                                if (activity != null)
                                    // 更新订单列表
                                    activity.runOnUiThread(new Runnable() {
                                        // Chooses replace or append from activity.pageIndex when
                                        // this runs on the UI thread, not from the pageIndex
                                        // argument given to loadOrders.
                                        @Override
                                        public final void run() {
                                            // 如果订单获取成功
                                            if (orders != null && orders.size() > 0) {
                                                // 如果是第一次获取订单
                                                if (activity.pageIndex == 0)
                                                    activity.adapter.setItems(orders);
                                                else
                                                    activity.adapter.appendItems(orders);
                                            } else {
                                                // Only reached for an empty list, which this branch
                                                // never posts because orders was checked non-empty
                                                // first.
                                                activity.adapter.removeLoadingItem();
                                            }
                                        }
                                    });
                            }
                            // 如果不存在订单
                            else {
                                // 创建空订单列表
                                final ArrayList orders = new ArrayList<Order>();
                                // 如果 activity 未失效
                                if (activity != null)
                                    // 更新订单列表
                                    activity.runOnUiThread(new Runnable() {
                                        // The list posted here is always empty, so this Runnable
                                        // always falls through to removing the loading row.
                                        @Override
                                        public final void run() {
                                            // 如果订单获取成功
                                            if (orders != null && orders.size() > 0) {
                                                // 如果是第一次获取订单
                                                if (activity.pageIndex == 0)
                                                    activity.adapter.setItems(orders);
                                                else
                                                    activity.adapter.appendItems(orders);
                                            } else {
                                                // An empty page ends with just the loading row
                                                // removed; load-more is not switched off on this
                                                // path.
                                                activity.adapter.removeLoadingItem();
                                            }
                                        }
                                    });
                            }
                        }
                    }

                    /**
                     * 请求失败
                     * @param message 失败信息
                     * @param e 异常
                     * @param statusCode 失败状态码
                     */
                    public final void onException(String message, Exception e, int statusCode) {
                        // 如果 activity 未失效
                        if (activity != null) {
                            // 更新显示
                            activity.adapter.setLoadMoreEnabled(false);
                            // The message comes from the request layer and is shown as is;
                            // statusCode and the exception are not used.
                            activity.showToast(message);
                            // Refreshing is stopped before the retry layout is chosen, so a
                            // pull-to-refresh spinner does not stay up after the error.
                            activity.stopRefreshing();
                            // 已经加载
                            activity.adapter.removeLoadingItem();
                            // The first argument is true only while the activity holds no orders,
                            // as after a failed first load, and false when a later page fails.
                            activity.showRetryLayout(activity.orders.size() == 0, new RetryCallback() {
                                // 请求重试
                                @Override
                                public final void onRetry() {
                                    // Retry goes through the activity's refresh listener rather
                                    // than calling loadOrders directly, so it repeats whatever the
                                    // refresh does.
                                    activity.refreshListener.onRefresh();
                                }
                            });
                        }
                    }

                    /**
                     * 请求失败
                     * @param statusCode 状态码
                     * @param message 失败信息
                     */
                    @Override
                    public final void onFailure(int statusCode, String message) {
                        // 如果 activity 未失效
                        if (activity != null) {
                            // 更新显示
                            activity.adapter.setLoadMoreEnabled(false);
                            // The failure status code never reaches the user; only the message is
                            // toasted.
                            activity.showToast(message);
                            // Same order of steps as onException, so both errors leave the list in
                            // the same state.
                            activity.stopRefreshing();
                            // 已经加载
                            activity.adapter.removeLoadingItem();
                            // As in onException, the retry layout's first argument depends on
                            // whether any orders are already listed.
                            activity.showRetryLayout(activity.orders.size() == 0, new RetryCallback() {
                                @Override
                                // 请求重试
                                public final void onRetry() {
                                    // Retrying here also runs the activity's refresh listener.
                                    activity.refreshListener.onRefresh();
                                }
                            });
                        }
                    }

                    /**
                     * 请求成功，返回非正常
                     * @param msg 错误信息
                     */
                    @Override
                    public final void onMessage(String msg) {
                        // 如果 activity 未失效
                        if (activity != null) {
                            // 更新显示
                            activity.adapter.setLoadMoreEnabled(false);
                            // A non-OK reply from the server is treated like a transport failure:
                            // load-more is switched off and the text is toasted.
                            activity.showToast(msg);
                            // All three error callbacks stop refreshing, so no path leaves the
                            // spinner running.
                            activity.stopRefreshing();
                            // 已经加载
                            activity.adapter.removeLoadingItem();
                            // The retry setup matches the other two error paths.
                            activity.showRetryLayout(activity.orders.size() == 0, new RetryCallback() {
                                @Override
                                // 请求重试
                                public final void onRetry() {
                                    // Retry again delegates to the refresh listener.
                                    activity.refreshListener.onRefresh();
                                }
                            });
                        }
                    }

                })
                        .request);
            }
        }, 1000L);
    }
}
