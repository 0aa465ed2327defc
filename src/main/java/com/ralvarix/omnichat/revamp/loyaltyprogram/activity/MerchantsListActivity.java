/*
 * Lists merchants with a search box, pull-to-refresh and paging triggered by scrolling. Every text
 * change, an IME search action and a refresh ask MerchantsListPresenter for the first page of the
 * current query. showMerchants installs a new adapter for a first page. When that page has rows,
 * it adds a scroll listener that requests the next page when the end is near. The loading flag
 * blocks overlapping requests and stays set once no more results come back.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.adapter.MerchantListAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.MerchantsListPresenter;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;

import java.util.List;

public class MerchantsListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout swipeLayout;
    public RecyclerView recyclerView;
    public EditText searchInput;
    MerchantListAdapter merchantsAdapter;
    private MerchantsListPresenter presenter;
    /**
     * Sent with every load, including the next-page requests from the scroll listener; starts
     * empty.
     */
    private String searchQuery = "";
    /**
     * True while a request is in flight or once results run out; the scroll listener only requests
     * when it is false.
     */
    private boolean loading;
    /**
     * With 20 items, the next page is requested once the last visible position reaches 15, since
     * 20 <= 15 + 5.
     */
    private int prefetchThreshold = 5;
    private int lastVisiblePosition;
    private int itemCount;
    private RecyclerView.OnScrollListener scrollListener;

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_merchants_list;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.list_all_merchants);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(this.getClass().getSimpleName());

        swipeLayout = findViewById(R.id.swipeLayout);
        recyclerView = findViewById(R.id.recyclerView);
        searchInput = findViewById(R.id.search);

        searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, new IconDrawable(this, MaterialCommunityIcons.mdi_magnify).colorRes(R.color.btn_omnimerchant_color_normal).actionBarSize(), null);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change to the text starts a new first-page search for the whole field.
                searchQuery = s.toString();
                search();
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false and fall
                // through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchQuery = searchInput.getText().toString();
                    search();
                    return true;
                }
                return false;
            }
        });

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorAccent);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        presenter = new MerchantsListPresenter(this);

        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-attaches the existing presenter to this instance, or creates one if none exists.
        if (presenter == null)
            presenter = new MerchantsListPresenter(this);
        else
            presenter.activity = this;
    }

    final void search() {
        // Setting loading first stops the scroll listener from requesting a next page during a new
        // search.
        loading = true;
        presenter.loadMerchants(searchQuery, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            KeyboardUtils.hideKeyboard(this);
            finish();
        }
        return true;
    }

    @Override
    public final void onRefresh() {
        swipeLayout.setRefreshing(true);
        search();
    }

    /**
     * For a first page the list becomes a new adapter; for a next page only its size is used here,
     * to decide whether paging continues.
     */
    public void showMerchants(boolean nextPage, List merchantList) {
        if (!nextPage) {
            merchantsAdapter = new MerchantListAdapter(this);

            merchantsAdapter.setItems(merchantList);
            recyclerView.setAdapter(merchantsAdapter);

            if (merchantList.size() != 0) {
                merchantsAdapter.emptyMessage = "";

                loading = false;

                // The old listener is removed first, so only one scroll listener watches the list
                // after each new first page.
                recyclerView.removeOnScrollListener(scrollListener);
                scrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) MerchantsListActivity.this.recyclerView.getLayoutManager();
                        itemCount = layoutManager.getItemCount();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                        // Request the next page when the end of the list comes near
                        if (!loading && (itemCount <= (lastVisiblePosition + prefetchThreshold))) {
                            loading = true;
                            presenter.loadMerchants(searchQuery, true);
                        }
                    }
                };
                recyclerView.addOnScrollListener(scrollListener);
            } else {
                // No results: loading stays true, so any earlier scroll listener cannot request
                // more.
                loading = true;
            }
        } else {
            // A non-empty next page releases the flag; an empty one stops the load-more footer and
            // keeps paging blocked until a first page with rows arrives.
            if (merchantList.size() != 0) {
                merchantsAdapter.notifyMoreLoaded();
                loading = false;
            } else {
                merchantsAdapter.stopLoadingMore();
                loading = true;
            }
        }
        // The refresh spinner is turned off in every branch.
        swipeLayout.setRefreshing(false);
    }
}
