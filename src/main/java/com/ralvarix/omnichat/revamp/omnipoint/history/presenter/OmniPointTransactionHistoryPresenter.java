/*
 * Keeps the screen that the history callbacks report to, and starts later-page fetches. The
 * activity field is public so the activity can bind itself again on resume. Both callbacks and the
 * activity's refresh read this field and skip their work while it is null.
 */
package com.ralvarix.omnichat.revamp.omnipoint.history.presenter;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.history.activity.OmniPointTransactionHistoryActivity;
import com.ralvarix.omnichat.revamp.omnipoint.history.api.PointHistoryApi;

public class OmniPointTransactionHistoryPresenter {
    static final String TAG = "a";
    public OmniPointTransactionHistoryActivity activity;

    public OmniPointTransactionHistoryPresenter(OmniPointTransactionHistoryActivity omniPointTransactionHistoryActivity) {
        this.activity = omniPointTransactionHistoryActivity;
    }

    // Loads the next page, using the number of loaded items as offset.
    public RecyclerArrayAdapter.OnLoadMoreListener loadMoreListener = new RecyclerArrayAdapter.OnLoadMoreListener() {
        @Override
        public final void onLoadMore() {
            OmniPointTransactionHistoryPresenter omniPointTransactionHistoryPresenter = OmniPointTransactionHistoryPresenter.this;
            if (omniPointTransactionHistoryPresenter.activity != null) {
                // With 20 rows in the adapter, the next request asks for offset 20.
                int offset = omniPointTransactionHistoryPresenter.activity.adapter.getCount();
                // Later pages go to MoreTransactionsCallback, which only appends rows and never
                // triggers the retry layout.
                PointHistoryApi.fetchHistory(omniPointTransactionHistoryPresenter.activity, offset, new MoreTransactionsCallback(omniPointTransactionHistoryPresenter));
            }
        }
    };

}
