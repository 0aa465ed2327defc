/*
 * Lists the departments of the BillCategory passed in the intent, one page at a time, with
 * pull-to-refresh, a search bar and a tap that opens DepartmentDetailActivity. The departments
 * list and the page counter are shared by two pieces of code. The refresh listener resets the page
 * to 1 and asks the presenter to load, and the adapter's onItemsChanged override ends the load and
 * advances the page. onResume points the presenter and the search helper back at this instance. An
 * OK result from the detail screen under request code 190 closes this screen with OK.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.adapter.DepartmentAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.BillCategory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiDepartment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.presenter.DepartmentListPresenter;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class BillDepartmentListActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public NestedScrollView nestedScrollView;
    SwipeRefreshLayout swipeRefreshLayout;
    public DepartmentAdapter adapter;
    public SearchBarHelper searchBarHelper ;
    public DepartmentListPresenter presenter;
    public BillCategory billCategory;
    /**
     * One list object is given to the adapter and is also read by the click listener and by the
     * empty check in onItemsChanged.
     */
    public ArrayList<JiaoFeiDepartment> departments = new ArrayList<>();
    /**
     * Next page to request: each refresh sets it to 1 and each adapter change report raises it by
     * one, so after the first load it is 2.
     */
    public int page = 1;
    public int pageSize = 15;

    @Override
    public final String getToolbarTitle() {
        // Uses the "isChosenLanguage" extra as the title when it is non-empty, otherwise the
        // generic category string.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("isChosenLanguage"))) {
            return getIntent().getStringExtra("isChosenLanguage");
        } else {
            return getString(R.string.category);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DepartmentListPresenter(this);
        billCategory = (BillCategory) getIntent().getSerializableExtra("billCategory");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_department_list);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new DepartmentAdapter(this, departments) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();

                // Each change ends the load: load-more is switched off and its loading row removed
                // until the next refresh turns it back on, the empty layout follows the list size,
                // and the spinner stops.
                BillDepartmentListActivity.this.adapter.setLoadMoreEnabled(false);
                BillDepartmentListActivity.this.adapter.removeLoadingItem();
                showNoDataLayout(departments.size() == 0);
                stopRefreshing();
                page += 1;
            }
        };

        adapter.attachToNestedScrollView(recyclerView, nestedScrollView);
        // When the adapter asks for more items, it calls the presenter's retry callback.
        adapter.loadMoreListener = presenter.retryCallback;
        recyclerView.setAdapter(adapter);
        // The list sits inside a NestedScrollView, so nested scrolling is turned off and the outer
        // view scrolls the whole list.
        recyclerView.setNestedScrollingEnabled(false);
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
        searchBarHelper = new SearchBarHelper(this);
        searchBarHelper.initSearch();

        // The first load goes through the refresh path, so it starts at page 1 with load-more on.
        refreshListener.onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds to this instance, creating the presenter or the search helper only if it is
        // null, so callbacks reach the current activity.
        if(null==presenter){
            presenter = new DepartmentListPresenter(this);
        }else {
            presenter.activity = this;
        }
        if (searchBarHelper == null) {
            searchBarHelper = new SearchBarHelper(this);
        } else {
            searchBarHelper.activity = this;
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_bill_department_list;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        setMenuItemIcon(R.id.menu_search, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_magnify).actionBarSize().colorRes(android.R.color.white));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_search) {
            searchBarHelper.openSearch(activityContext);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The search bar is closed first and default back handling always follows, so back leaves
        // the screen even while a search is open.
        searchBarHelper.closeSearch(activityContext);
        super.onBackPressed();
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            adapter.setLoadMoreEnabled(true);
            presenter.loadDepartments(page, billCategory, pageSize);
        }
    };
    /**
     * Posts to the main looper, so any thread can call it.
     */
    public final void stopRefreshing() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {
            // A null entry at the tapped position is ignored.
            if (departments.get(position) == null) {
                return;
            }

            JiaoFeiDepartment dept = departments.get(position);
            Intent detailIntent = new Intent(BillDepartmentListActivity.this.activityContext, DepartmentDetailActivity.class);
            detailIntent.putExtra("INTENT_JIAO_FEI_DEPARTMENT", dept);
            // Request code 190 is the one that onActivityResult below passes upward.
            startActivityForResult(detailIntent, 190);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards a successful request-190 result to the parent and closes this screen.
        if (requestCode == 190 && Activity.RESULT_OK == resultCode) {
            Intent result = new Intent();
            setResult(Activity.RESULT_OK, result);
            finish(); // close this activity and pass data to parent
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
