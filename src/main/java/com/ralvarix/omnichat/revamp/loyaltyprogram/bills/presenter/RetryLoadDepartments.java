/*
 * Retry action for a failed department page: it keeps the page, category and page size of the
 * failed call and passes them unchanged to loadDepartments on retry.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.presenter;

import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.BillCategory;

final class RetryLoadDepartments implements BaseFragment.RetryCallback {
    final BillCategory billCategory;
    final int page, pageSize;
    final DepartmentListPresenter presenter;

    RetryLoadDepartments(DepartmentListPresenter presenter, int currentPage, BillCategory category, int size) {
        this.presenter = presenter;
        page = currentPage;
        billCategory = category;
        pageSize = size;
    }

    @Override
    public void onRetry() {
        presenter.loadDepartments(page, billCategory, pageSize);
    }
}
