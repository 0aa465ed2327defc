/*
 * Loads the paged favourites list into MyFavouriteActivity's adapter and keeps it in step with
 * refresh, load-more and delete. loadPage requests one page; page 1 replaces the adapter items and
 * later pages append. The load-more listener requests activity.page while it does not exceed the
 * total page count from the last reply, and the broadcast receiver resets activity.page to 1 and
 * reloads. Failures disable load-more and offer a retry of the same page; setRefreshReceiver must
 * be paired with unregisterRefreshReceiver, since unregistering a receiver that was never
 * registered throws IllegalArgumentException.
 */
package com.ralvarix.omnichat.revamp.favourite.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralvarix.omnichat.R;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.favourite.activity.MyFavouriteActivity;
import com.ralvarix.omnichat.revamp.favourite.api.FavouriteApi;
import com.ralvarix.omnichat.revamp.favourite.model.Favourite;

import java.util.ArrayList;

/**
 *
 * 获取列表数据
 */
public class MyFavouriteListLoader {
    final static String TAG = MyFavouriteListLoader.class.getSimpleName();
    /**
     * Shared with the callbacks, which all stop early when it is null.
     */
    public MyFavouriteActivity activity;

    public MyFavouriteListLoader(MyFavouriteActivity activity) {
        this.activity = activity;
    }

    public void loadPage(int page) {
        if (activity == null) {
            return;
        }
        // Only the first page shows the loading layout, passing whether the activity's favourites
        // list is still empty.
        if (page == 1) {
            activity.showLoadingLayout(activity.favourites.size() == 0);
        }
        FavouriteApi.getFavouriteList(activity, page, new LoadCallback() {
            public void onSuccess(String content) {
                if(activity == null) {
                    return;
                }
                Favourite favourite = new Favourite(content);
                // An empty or missing child list ends paging: refresh stops, load-more is turned
                // off, the loading row goes, and the no-data layout shows when the adapter holds
                // nothing.
                if (favourite.childList == null || favourite.childList.size() == 0) {
                    activity.hideRefreshing();
                    activity.adapter.setLoadMoreEnabled(false);
                    activity.adapter.removeLoadingItem();
                    activity.showNoDataLayout(activity.adapter.getItemCount() == 0);
                } else {
                    // Example: page 3 is in flight, a refresh broadcast sets activity.page to 1,
                    // and the page 3 reply then arrives and is ignored here.
                    if (page > 1 && activity.page == 1) {
                        return;
                    }
                    // Despite its name, loadedCount receives the total page count; with totalPage
                    // 3, load-more keeps requesting while activity.page is 3 or less.
                    int loadedCount = favourite.page.totalPage;
                    activity.loadedCount = loadedCount;
                    // The reply's list is copied here and copied again for the adapter, so the
                    // adapter never holds the parsed model's list.
                    ArrayList list = new ArrayList(favourite.childList);
                    //刷新adapter
                    if (list.size() > 0) {
                        // Replace versus append depends on the page that was requested; a later
                        // page that arrives after a reset to page 1 is dropped above.
                        if (page == 1) {
                            activity.adapter.setItems(new ArrayList(list));
                        } else {
                            activity.adapter.appendItems(new ArrayList(list));
                        }
                    } else {
                        activity.showNoDataLayout(activity.adapter.getItemCount() == 0);
                        activity.adapter.setLoadMoreEnabled(false);
                    }

                }
            }

            // All three failure callbacks act alike: turn off load-more, toast the text, stop
            // refreshing, drop the loading row, and offer a retry that re-requests this same page.
            @Override
            public void onException(String error, Exception e, int statueCode) {
                if(activity == null) {
                    return;
                }
                activity.adapter.setLoadMoreEnabled(false);
                activity.showToast(error);
                activity.hideRefreshing();
                activity.adapter.removeLoadingItem();
                activity.showRetryLayout(activity.favourites.size() == 0,
                    new RetryPageCallback(MyFavouriteListLoader.this, page));
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if(activity == null) {
                    return;
                }
                activity.adapter.setLoadMoreEnabled(false);
                activity.showToast(errorMessage);
                activity.hideRefreshing();
                activity.adapter.removeLoadingItem();
                activity.showRetryLayout(activity.favourites.size() == 0,
                    new RetryPageCallback(MyFavouriteListLoader.this, page));
            }

            @Override
            public void onMessage(String message) {
                if (activity == null) {
                    return;
                }
                activity.adapter.setLoadMoreEnabled(false);
                activity.showToast(message);
                activity.hideRefreshing();
                activity.adapter.removeLoadingItem();
                activity.showRetryLayout(activity.favourites.size() == 0,
                    new RetryPageCallback(MyFavouriteListLoader.this, page));
            }
        });

    }

    /**
     * Deletes the favourite with this id on the server; LoadPageCallback then removes the row at
     * position from the list.
     */
    public void deleteItem(int position, int favouriteId) {
        // LoadPageCallback dismisses this dialog in each of its outcomes, as long as the activity
        // is still set.
        activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
        FavouriteApi.deleteFavourite(activity, favouriteId, new LoadPageCallback(this, position));
    }

    /**
     * Listens for the refresh action that FavouriteDetailsCallback broadcasts after a successful
     * details request.
     */
    public void setRefreshReceiver() {
        activity.registerReceiver(refreshReceiver,
                new IntentFilter("com.ralvarix.omnichat.intent.action.research_action_refresh_my_favorite"));
    }

    public void unregisterRefreshReceiver() {
        activity.unregisterReceiver(refreshReceiver);
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction()
                    .equals("com.ralvarix.omnichat.intent.action.research_action_refresh_my_favorite")) {
                // Resetting to 1 makes the reply replace the adapter items and causes any later
                // page still in flight to be dropped.
                activity.page = 1;
                loadPage(activity.page);
            }
        }
    };

    /**
     * The loading row added here is removed by loadPage's empty-reply and failure paths.
     */
    public LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // An empty adapter means there is nothing to page after, so load-more is switched off.
            if (activity.adapter.getItemCount() != 0) {
                // Example: with loadedCount 3, page 4 fails this test, so the loading row is
                // removed and paging stops.
                if (activity.page <= activity.loadedCount) {
                    activity.adapter.addItem();
                    loadPage(activity.page);
                } else {
                    activity.adapter.removeLoadingItem();
                    activity.adapter.setLoadMoreEnabled(false);
                }
            } else {
                activity.adapter.setLoadMoreEnabled(false);
                activity.adapter.removeLoadingItem();
            }
        }
    };
}
