/*
 * Loads spin history pages for LuckySpinHistoryActivity and shares paging state with
 * LoadMoreScrollListener. The scroll listener writes itemCount, lastVisiblePosition and isLoading
 * here. onLoadMore then appends a null loading row and calls loadPage, using the number of items
 * already shown as the offset. Parsed results go to HistoryLoadedRunnable on the UI thread, while
 * failures, exceptions and server messages call onHistoryLoaded on the activity.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.presenter;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity.HistoryLoadedRunnable;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity.LuckySpinHistoryActivity;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.api.LuckySpinHistoryApi;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.model.LuckySpinHistoryApiResult;

public class LuckySpinHistoryPresenter {
    private static final String TAG = "a";
    public LuckySpinHistoryActivity activity;

    int itemCount;
    int lastVisiblePosition;
    /**
     * The number of rows below the last visible one at which the next page is requested.
     */
    int prefetchThreshold = 5;
    /**
     * Read and set by LoadMoreScrollListener; while it is true, scrolling requests no further
     * page.
     */
    public boolean isLoading = false;

    public LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            int history_now = activity.historyAdapter.getItemCount();
            // An empty list never pages here, so the first page has to come from a direct loadPage
            // call.
            if (history_now != 0) {
                // The offset is the current row count, read before the loading row is posted, so
                // with 20 rows the next request asks from offset 20.
                activity.pageOffset = activity.historyAdapter.getItemCount();
                // The loading row is added only when no load is marked running, but the page
                // request below is sent either way.
                if (!isLoading) {
                    // null item shows the loading row at the end of the list
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            activity.historyAdapter.spins.add(null);
                            activity.historyAdapter.notifyItemInserted(activity.historyAdapter.spins.size() - 1);
                        }
                    });
                }
                // load next item
                loadPage(activity.pageOffset);
            }
        }
    };

    public LuckySpinHistoryPresenter(LuckySpinHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once when there is no activity; the response callbacks also check activity and
     * stop if it is null.
     */
    public final void loadPage(int pageOffset) {
        if (this.activity == null) { return; }
        LuckySpinHistoryApi.fetchSpinHistory(activity, pageOffset, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if (activity == null) { return; }
                LuckySpinHistoryApiResult result = LuckySpinHistoryApiResult.fromJson(response);
                // A response that does not parse is dropped without calling onHistoryLoaded.
                if (result != null) {
                    activity.runOnUiThread(new HistoryLoadedRunnable(activity, result.getLuckySpinArrayList()));
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (activity == null) { return; }
                new StringBuilder("Error code: ").append(errMsg).append("\nError: ").append(errMsg);
                activity.onHistoryLoaded();
            }

            @Override
            public void onException(String exception, Exception ex, int errCode) {
                if (activity == null) { return; }
                new StringBuilder("Exception : ").append(ex.getMessage());
                activity.showToast(exception);
                activity.onHistoryLoaded();
            }

            @Override
            public void onMessage(String msg) {
                if (activity == null) { return; }
                activity.showToast(msg);
                activity.onHistoryLoaded();
            }
        });
    }
}
