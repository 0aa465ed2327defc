/*
 * Handles the response to one department search for the keyword it was created with. A successful
 * body is parsed with Gson and handed to DepartmentCoverRunnable. Exceptions, failures and server
 * messages each show a toast through the host activity and call showRetryState, whose retry sends
 * the same keyword again with a fresh callback of this class.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.fragment;

import com.google.gson.Gson;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.BillDepartmentListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.api.BillApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiDepartmentCover;

final class DepartmentListCallback implements LoadCallback {
    final String keyword;
    final BillDepartmentFragment fragment;

    DepartmentListCallback(BillDepartmentFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    public final void onSuccess(String result) {
        Gson gson = new Gson();
        // Results are applied on the UI thread, and only while the fragment is still attached and
        // its keyword is still this one, so an older search answered late replaces nothing.
        JiaoFeiDepartmentCover departmentCover = gson.fromJson(result, JiaoFeiDepartmentCover.class);
        // A body that parses to null is ignored, and the previous results stay on screen.
        if (departmentCover != null && fragment.getActivity() != null && keyword.equals(fragment.keyword)) {
            fragment.getActivity().runOnUiThread(new DepartmentCoverRunnable(fragment, departmentCover));
        }
    }

    @Override
    public final void onException(String result, Exception e, int code) {
        // Without an activity the fragment is detached, so the result is dropped, as is the
        // answer to an older keyword.
        if (fragment.getActivity() == null || !keyword.equals(fragment.keyword)) {
            return;
        }
        ((BillDepartmentListActivity) fragment.getActivity()).showToast(result);
        fragment.showRetryState(fragment.rootView, true, new BaseFragment.RetryCallback() {
            @Override
            public void onRetry() {
                // The retry keeps the original keyword, so if the user has typed more since then,
                // the keyword check drops its answer.
                BillApi.listDepartments(fragment.getActivity(), fragment.billCategory.getSaiheyiId(), keyword, "", "", new DepartmentListCallback(fragment, keyword));
            }
        });
    }

    @Override
    public final void onFailure(int responseCode, String message) {
        // Same detached-fragment and stale-keyword guard as onException, here for a non-success
        // response code.
        if (fragment.getActivity() == null || !keyword.equals(fragment.keyword)) {
            return;
        }
        ((BillDepartmentListActivity) fragment.getActivity()).showToast(message);
        fragment.showRetryState(fragment.rootView, true, new BaseFragment.RetryCallback() {
            @Override
            public void onRetry() {
                BillApi.listDepartments(fragment.getActivity(), fragment.billCategory.getSaiheyiId(), keyword, "", "", new DepartmentListCallback(fragment, keyword));
            }
        });
    }

    @Override
    public final void onMessage(String result) {
        if (fragment.getActivity() == null || !keyword.equals(fragment.keyword)) {
            return;
        }
        ((BillDepartmentListActivity) fragment.getActivity()).showToast(result);
        fragment.showRetryState(fragment.rootView, true, new BaseFragment.RetryCallback() {
            @Override
            public void onRetry() {
                BillApi.listDepartments(fragment.getActivity(), fragment.billCategory.getSaiheyiId(), keyword, "", "", new DepartmentListCallback(fragment, keyword));
            }
        });
    }
}
