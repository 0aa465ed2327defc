/*
 * Applies one parsed department response to the fragment: it clears the previous results, copies
 * in the new departments, hands the list to the adapter and shows the empty view when nothing came
 * back. DepartmentListCallback posts it to the UI thread, so it is safe to touch views here.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.fragment;

import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiDepartmentCover;

final class DepartmentCoverRunnable implements Runnable {
    final JiaoFeiDepartmentCover departmentCover;
    final BillDepartmentFragment fragment;

    DepartmentCoverRunnable(BillDepartmentFragment fragment, JiaoFeiDepartmentCover departmentCover) {
        this.fragment = fragment;
        this.departmentCover = departmentCover;
    }

    @Override
    public final void run() {
        if (fragment.departments.size() > 0 && fragment.departments != null)
            fragment.departments.clear();

        // A null cover shows the empty view for the cleared list and does not touch the adapter.
        if (departmentCover == null) {
            fragment.setEmptyVisible(fragment.rootView, fragment.departments.size() == 0);
            return;
        }

        // A null or empty department list counts as no results, so the empty view is shown below.
        if (departmentCover.getDepartments() != null && departmentCover.getDepartments().size() > 0) {
            fragment.departments.addAll(departmentCover.getDepartments());
        }
        fragment.adapter.setItems(fragment.departments);
        fragment.setEmptyVisible(fragment.rootView, fragment.departments.size() == 0);
    }
}
