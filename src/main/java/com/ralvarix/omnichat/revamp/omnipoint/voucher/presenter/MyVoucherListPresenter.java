package com.ralvarix.omnichat.revamp.omnipoint.voucher.presenter;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.activity.MyVoucherActivity;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.activity.VoucherLoadedRunnable;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.api.VoucherHistoryApi;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.model.MyVoucherApiResult;

/**
 * Drives paged loading of the voucher history. The scroll listener writes the counters and the
 * loading flag directly.
 */
public class MyVoucherListPresenter {

    /**
     * Number of items from the end of the list at which more items are loaded.
     **/
    int visibleThreshold = 5;

    /**
     * Whether is is in the middle of a loading or not,
     * because we don't want to have multiple parallel loading.
     **/
    public boolean loading = false;

    /**
     * Total items of LinearLayoutManager.
     */
    int totalItemCount;

    /**
     * Last visible position of LinearLayoutManager.
     */
    int lastVisiblePosition;

    /**
     * LoadMoreListener.
     */
    public LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // An empty adapter never triggers a load from here. The offset is the number of items
            // already shown.
            if (activity.voucherAdapter.getItemCount() != 0) {
                activity.page = activity.voucherAdapter.getItemCount();
                if (!loading) {
                    // A null entry is added as a placeholder row only when no load is flagged, so
                    // repeated calls don't stack placeholders. Adapter changes are posted to the
                    // UI thread.
                    activity.runOnUiThread(() -> {
                        activity.voucherAdapter.vouchers.add(null);
                        activity.voucherAdapter.notifyItemInserted(activity.voucherAdapter.vouchers.size() - 1);
                    });
                }
                // This runs even when loading is already true. Only the placeholder is skipped.
                loadVouchers(activity.page);
            }
        }
    };

    /**
     * Myvoucher activity .
     */
    public MyVoucherActivity activity;

    /**
     * Constructor method for MyVoucherListPresenter class.
     *
     * @param activity : MyVoucherActivity.
     */
    public MyVoucherListPresenter(MyVoucherActivity activity) {
        this.activity = activity;
    }

    /**
     * Load vouchers method that loads vouchers from the given offset.
     *
     * @param page : offset of the first voucher to load.
     */
    public final void loadVouchers(int page) {
        // The activity field is public and may be null.
        if(activity == null)return;

        VoucherHistoryApi.fetchVoucherHistory(activity, page, new LoadCallback() {
            @Override
            public void onSuccess(String responseString) {
                // The response can arrive later than the request, so each callback checks the
                // activity again.
                if(activity == null)return;
                MyVoucherApiResult apiResult = MyVoucherApiResult.fromJson(responseString);
                // A response Gson cannot parse ends the load with a refresh-done call and no toast.
                if (apiResult == null) {
                    activity.onRefreshDone();
                    return;
                }
                // The new page is handed to the activity on the UI thread.
                activity.runOnUiThread(new VoucherLoadedRunnable(activity, 
                        apiResult.getMyVoucherArrayList()));
            }

            @Override
            public void onException(String responseString, Exception e, int flag) {
                if(activity == null)return;
                activity.showToast(responseString);
                activity.onRefreshDone();
            }

            @Override
            public void onMessage(String message) {
                if(activity == null)return;
                activity.showToast(message);
                activity.onRefreshDone();
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                if(activity == null)return;
                activity.onRefreshDone();
            }
        });
    }
}
