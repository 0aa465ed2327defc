/*
 * Applies one page of vouchers from the presenter to MyVoucherActivity's list, and touches adapter
 * and views as it does so. On page 0 it replaces the adapter's list. On later pages it swaps the
 * trailing progress row for the new items. When a later page comes back empty, it removes the
 * progress row and leaves presenter.loading true. On every path the loaded items are added to
 * activity.vouchers and the no-data layout is updated.
 */
package com.ralvarix.omnichat.revamp.omnipoint.voucher.activity;

import com.ralvarix.omnichat.revamp.omnipoint.voucher.presenter.MyVoucherListPresenter;

import java.util.ArrayList;

public final class VoucherLoadedRunnable implements Runnable {
    final MyVoucherActivity activity;
    final ArrayList loadedVouchers;

    public VoucherLoadedRunnable(MyVoucherActivity activity, ArrayList loadedVouchers) {
        this.activity = activity;
        // A null result is treated as an empty page, so the addAll and size calls below cannot
        // fail on it.
        this.loadedVouchers = loadedVouchers != null ? loadedVouchers : new ArrayList();
    }

    @Override
    public final void run() {
        this.activity.vouchers.addAll(this.loadedVouchers);
        MyVoucherListPresenter presenter = this.activity.presenter;
        if(this.activity.page == 0) {
            // The adapter takes this list object itself, so later pages are appended into it.
            presenter.activity.voucherAdapter.vouchers = this.loadedVouchers;
            presenter.activity.voucherAdapter.notifyDataSetChanged();
            presenter.loading = false;
            // Stops the swipe spinner after a delay of 2000 ms rather than at once.
            this.activity.messageHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    VoucherLoadedRunnable.this.activity.swipeLayout.setRefreshing(false);
                }
            }, 2000);
        }
        else if(this.loadedVouchers.size() > 0) {
            // Replace the trailing progress item with the next page
            int lastPosition = presenter.activity.voucherAdapter.getItemCount() - 1;
            // Example: the adapter holds 10 vouchers plus a null progress row at index 10.
            // lastPosition is 10, that row is removed, and 5 new items are reported as inserted at
            // positions 10 to 14.
            presenter.activity.voucherAdapter.notifyItemRemoved(lastPosition);
            presenter.activity.voucherAdapter.vouchers.remove(lastPosition);
            presenter.activity.voucherAdapter.vouchers.addAll(this.loadedVouchers);
            presenter.activity.voucherAdapter.notifyItemRangeInserted(lastPosition, this.loadedVouchers.size());
            presenter.loading = false;
        }
        else {
            // If the adapter list is empty, lastPosition is -1 and remove throws. The exception is
            // caught here and the method carries on.
            try {
                // Unlike the other two branches, this one leaves loading set to true.
                presenter.loading = true;
                int lastPosition = presenter.activity.voucherAdapter.getItemCount() - 1;
                presenter.activity.voucherAdapter.notifyItemRemoved(lastPosition);
                presenter.activity.voucherAdapter.vouchers.remove(lastPosition);
            }
            catch(Exception e) {
                e.fillInStackTrace();
            }
        }

        // Uses the cumulative activity list, not the adapter's list, to decide whether to show the
        // empty state.
        this.activity.showNoDataLayout(this.activity.vouchers.size() == 0);
    }
}
