/*
 * Shows bill-payment categories in a vertical list with pull-to-refresh, backed by a presenter
 * that holds the loaded categories. Creation wires up the list, sizes each cell to a third of the
 * usable screen height and asks the presenter for data. reloadData and DisplayCategoryTask finish
 * a load, while onRefresh and the retry button start one. A screen started with request code 190
 * that returns OK closes this one with OK as well.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment.RetryCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.adapter.BillCategoryAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.BillCategory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.presenter.BillCategoryPresenter;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;

import java.util.ArrayList;

public class BillCategoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    BillCategoryPresenter presenter;
    public BillCategoryAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    @Override
    public final String getToolbarTitle() {
        return getResources().getString(R.string.bill_payment);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_bill_category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BillCategoryPresenter(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recylcerView);
        // Hides the keyboard when a finger lifts off the list; returning false leaves the touch to
        // the RecyclerView, so scrolling and clicks still work.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KeyboardUtils.hideKeyboard(BillCategoryActivity.this);
                }
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        int actionBarHeight = AppUtils.getActionBarHeight(this);
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        int screenHeight = AppUtils.getScreenSize(this).y;
        // Three cells fill the space below the status and action bars: a 1920 px screen with a 168
        // px action bar and a 72 px status bar gives (1920 - 168 - 72) / 3 = 560 px, and integer
        // division drops any remainder.
        int mCellHeight = (screenHeight - actionBarHeight - statusBarHeight)/3;

        // Starts empty; DisplayCategoryTask later replaces the adapter's categories and redraws
        // the list.
        adapter = new BillCategoryAdapter(this, new ArrayList<BillCategory>(), mCellHeight);
        // The language the names are shown in; the adapter takes no click until it has one.
        adapter.languageCode = LanguageData.getLanguageCode(this);
        recyclerView.setAdapter(adapter);

        presenter.loadCategories();
    }

    /**
     * Posted to the UI thread so a background load callback can call it; it stops the spinner and
     * shows the retry layout only when the presenter still has no categories.
     */
    public final void reloadData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);

                boolean showRetry = presenter.categories.size() == 0;
                showRetryLayout(showRetry, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        onRefresh();
                    }
                });
            }
        });
    }

    @Override
    public final void onRefresh() {
        // The full loading layout appears only on an empty screen; while categories are on show,
        // the swipe spinner alone marks the reload.
        boolean showProgress = presenter.categories.size() == 0;
        showLoadingLayout(showProgress);

        presenter.loadCategories();
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes a successful result back up: the parent gets RESULT_OK with an empty intent and
        // this screen closes.
        if (requestCode == 190 && Activity.RESULT_OK == resultCode) {
            Intent result = new Intent();
            setResult(Activity.RESULT_OK, result);
            finish(); // close this activity and pass data to parent
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
