/*
 * Runnable that turns off the merchants list refresh spinner and, when asked, stops the adapter's
 * load-more footer and redraws the list.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

public final class MerchantsListClearRunnable implements Runnable {
    final MerchantsListActivity activity;
    final boolean clearAdapter;

    public MerchantsListClearRunnable(MerchantsListActivity activity, boolean clearAdapter) {
        this.activity = activity;
        this.clearAdapter = clearAdapter;
    }

    @Override
    public final void run() {
        activity.swipeLayout.setRefreshing(false);
        // Without clearAdapter, or before any adapter exists, only the spinner is stopped.
        if (clearAdapter && activity.merchantsAdapter != null) {
            activity.merchantsAdapter.stopLoadingMore();
            activity.merchantsAdapter.notifyDataSetChanged();
        }
    }
}
