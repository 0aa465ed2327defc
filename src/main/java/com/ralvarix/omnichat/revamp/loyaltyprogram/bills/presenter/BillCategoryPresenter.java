/*
 * Loads the bill categories for BillCategoryActivity. loadCategories empties the cached list and
 * asks BillApi for categories. On success it fills the list, posts a DisplayCategoryTask with the
 * new categories to the UI thread and hands the reply's bill platform to the activity's adapter.
 * On any error callback it shows the message and calls the activity's reloadData.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.presenter;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.BillCategoryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.DisplayCategoryTask;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.api.BillApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.BillCategory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.BillCategoryApiResult;

import java.util.ArrayList;
import java.util.List;

public class BillCategoryPresenter {
    private BillCategoryActivity activity;
    /**
     * Cache of the last loaded categories, public for other classes to read; it is empty from the
     * start of a load until a success arrives.
     */
    public List<BillCategory> categories = new ArrayList<>();

    public BillCategoryPresenter(BillCategoryActivity activity) {
        this.activity = activity;
    }

    /**
     * 본 메서드는  list categories 정보를 조회한다
     */
    public final void loadCategories() {
        if (activity == null) {
            return;
        }

        // Cleared before the request so a reload replaces, rather than adds to, the previous
        // categories.
        categories.clear();

        BillApi.listCategories(activity, new LoadCallback() {
            @Override
            public void onSuccess(final String response) {
                if (activity == null) {
                    return;
                }

                final BillCategoryApiResult categoryApiResult = BillCategoryApiResult.fromJson(response);
                // When fromJson yields null, the list stays empty and nothing is shown.
                if (categoryApiResult != null) {
                    categories.addAll(categoryApiResult.getCategories());
                    activity.runOnUiThread(new DisplayCategoryTask(activity, categoryApiResult.getCategories()));

                    // Set on the adapter after the display task is handed to runOnUiThread, not
                    // inside it.
                    activity.adapter.billPlatform = categoryApiResult.getBillPlatform();
                }
            }

            @Override
            public void onMessage(String msg) {
                if (activity == null) {
                    return;
                }

                activity.showToast(msg);
                activity.reloadData();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                if (activity == null) {
                    return;
                }

                activity.showToast(error);
                activity.reloadData();
            }

            @Override
            public void onException(String message, Exception e, int statusCode) {
                if (activity == null) {
                    return;
                }

                activity.showToast(message);
                activity.reloadData();
            }
        });
    }
}
