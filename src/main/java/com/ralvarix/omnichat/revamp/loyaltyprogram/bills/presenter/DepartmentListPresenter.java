/*
 * Pages department lists for BillDepartmentListActivity. loadDepartments asks BillApi for one page
 * of departments in a category. On success it either replaces the adapter's items or appends them,
 * depending on activity.page. On any error it turns load more off, shows the message, stops
 * refreshing and shows a retry layout bound to the same page. retryCallback is the load-more hook:
 * it decides from activity.departments whether another page is due and, if so, adds a loading item
 * and calls loadDepartments again.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.BillDepartmentListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.api.BillApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.BillCategory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiDepartment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiDepartmentCover;

import java.util.ArrayList;
import java.util.List;

public class DepartmentListPresenter {
    public BillDepartmentListActivity activity;
    /**
     * Starts true and is recomputed on each load-more call; nothing else reads it.
     */
    private boolean hasMore = true;

    /**
     * Load-more listener that uses activity without a null check, so it must only fire while the
     * activity is set.
     */
    public LoadMoreListener retryCallback = new LoadMoreListener() {

        @Override
        public void onLoadMore() {
            // Compares the size of activity.departments with full pages for every page loaded
            // (activity.page - 1 of them, as each load advances page). With pageSize 15 and two
            // pages loaded, 30 loads again. Any size below that removes the loading item and turns
            // load more off.
            hasMore = activity.departments.size() >= activity.pageSize * (activity.page - 1);

            if (hasMore) {
                // The loading item added here is taken off by removeLoadingItem in any error
                // callback.
                activity.adapter.addItem();
                // Nothing in this class advances activity.page, so the activity has to
                // change it between pages.
                loadDepartments(activity.page, activity.billCategory, activity.pageSize);
            } else {
                activity.adapter.removeLoadingItem();
                activity.adapter.setLoadMoreEnabled(false);
            }
        }
    };

    public DepartmentListPresenter(BillDepartmentListActivity activity) {
        this.activity = activity;
    }

    public final void loadDepartments(int page, BillCategory billCategory, int pageSize) {
        if (activity == null) {
            return;
        }

        // The full-screen loading layout is considered only for the first page, and shown only
        // when no departments are listed yet, so a reload over existing items keeps them visible.
        if (page == 1) {
            activity.showLoadingLayout(activity.departments.size() == 0);
        }

        // billCategory must be non-null, as getSaiheyiId is called on it at once. Page and size
        // travel as strings: page 2 with pageSize 15 sends "2" and "15". The second argument is
        // always an empty string.
        BillApi.listDepartments(activity, billCategory.getSaiheyiId(), "", String.valueOf(page), String.valueOf(pageSize),
                new LoadCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (activity == null) {
                            return;
                        }
                        JiaoFeiDepartmentCover departmentList = new Gson().fromJson(result, JiaoFeiDepartmentCover.class);
                        // A null or not-OK reply changes nothing here.
                        if (departmentList != null && departmentList.isResultOK()) {
                            // An empty or missing page only notifies the adapter, so existing
                            // items stay.
                            if (departmentList.getDepartments() == null || departmentList.getDepartments().size() == 0) {
                                activity.adapter.onItemsChanged();
                            } else {
                                ArrayList<JiaoFeiDepartment> departments = new ArrayList<>(departmentList.getDepartments());

                                if (departments.size() > 0) {
                                    // The choice between replacing and appending follows
                                    // activity.page, not the page argument.
                                    if (activity.page == 1) {
                                        activity.adapter.setItems(departments);
                                    } else {
                                        activity.adapter.appendItems(departments);
                                    }
                                } else {
                                    activity.adapter.onItemsChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        if (activity == null) {
                            return;
                        }
                        // Each error callback runs the same steps: load more off, the message,
                        // stop refreshing, drop the loading item, then a retry layout. The layout
                        // is shown only when no departments are listed, and it retries with the
                        // page, category and size this call was made with.
                        activity.adapter.setLoadMoreEnabled(false);
                        activity.showToast(message);
                        activity.stopRefreshing();
                        activity.adapter.removeLoadingItem();
                        activity.showRetryLayout(activity.departments.size() == 0, new RetryLoadDepartments(DepartmentListPresenter.this, page, billCategory, pageSize));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (activity == null) {
                            return;
                        }

                        activity.adapter.setLoadMoreEnabled(false);
                        // error code 2000 is shown in a long snackbar instead of a toast
                        boolean showSnackbar = code == 2000;

                        if (showSnackbar) {
                            // Posted through runOnUiThread so the snackbar is made on the UI
                            // thread.
                            activity.runOnUiThread(new ShowErrorSnackbarTask(DepartmentListPresenter.this, message));
                        } else {
                            activity.showToast(message);
                        }
                        activity.stopRefreshing();
                        activity.adapter.removeLoadingItem();
                        activity.showRetryLayout(activity.departments.size() == 0, new RetryLoadDepartments(DepartmentListPresenter.this, page, billCategory, pageSize));
                    }

                    @Override
                    public void onException(String message, final Exception e, int code) {
                        if (activity == null) {
                            return;
                        }

                        activity.adapter.setLoadMoreEnabled(false);
                        activity.showToast(message);
                        activity.stopRefreshing();
                        activity.adapter.removeLoadingItem();
                        activity.showRetryLayout(activity.departments.size() == 0, new RetryLoadDepartments(DepartmentListPresenter.this, page, billCategory, pageSize));
                    }
                });
    }

}
