/*
 * Applies one freshly loaded page of products to the redeem screen and must run on the main
 * thread, since it changes the adapter and views. Page 0 replaces the adapter's list and ends the
 * swipe spinner after two seconds; later pages swap the trailing progress row for the new items,
 * or just drop that row when the page is empty. In each case presenter.loading is updated and the
 * no-data layout follows the activity's running product count.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.activity;

import com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter.RedeemPresenter;

import java.util.ArrayList;

public final class RedeemActivityProductsUpdater implements Runnable {

    final RedeemActivity activity;
    final ArrayList list;

    public RedeemActivityProductsUpdater(RedeemActivity activity, ArrayList list) {

        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {

        // Products from every page are added to the activity's running list, which is what the
        // no-data check at the end counts.
        activity.products.addAll(list);

        if (activity.page == 0) {

            RedeemPresenter presenter = activity.presenter;
            // The adapter now holds this same list object, so later appends through the adapter
            // change it too.
            presenter.activity.adapter.products = list;
            presenter.activity.adapter.notifyDataSetChanged();
            presenter.loading = false;

            // The spinner stops two seconds later on the activity's handler rather than
            // immediately.
            activity.messageHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    activity.swipeLayout.setRefreshing(false);
                }
            }, 2000L);

        } else {

            RedeemPresenter presenter = activity.presenter;

            if (list.size() > 0) {

                // replace the trailing progress item with the new page
                int progressPosition = presenter.activity.adapter.getItemCount() - 1;
                // Example: 10 products plus the progress row give 11 items, so position 10 is
                // removed and the new products are inserted starting at position 10.
                presenter.activity.adapter.notifyItemRemoved(progressPosition);
                presenter.activity.adapter.products.remove(progressPosition);
                presenter.activity.adapter.products.addAll(list);
                presenter.activity.adapter.notifyItemRangeInserted(progressPosition, list.size());
                presenter.loading = false;

            } else {

                try {
                    // An empty later page leaves loading true instead of false, while the progress
                    // row is still removed.
                    presenter.loading = true;
                    int progressPosition = presenter.activity.adapter.getItemCount() - 1;
                    presenter.activity.adapter.notifyItemRemoved(progressPosition);
                    presenter.activity.adapter.products.remove(progressPosition);
                } catch (Exception e) {
                    // If there is no row to remove, the exception from remove is swallowed and the
                    // empty page is simply ignored.
                    e.fillInStackTrace();
                }
            }
        }

        activity.showNoDataLayout(activity.products.size() == 0);
    }
}
