/*
 * Shows the sticker store as a paged list with pull-to-refresh and load-more. onRefresh restarts
 * at page 1 and asks StickerPackageLoader for a page; delivered pages reach the adapter and its
 * onItemsChanged hook, failures arrive in onLoadFinished. The page counter and loading flag are
 * shared by those paths: page advances only in onItemsChanged, and loading keeps onLoadMore to one
 * request at a time. The menu opens the saved-package settings screen, and back and up both set
 * RESULT_OK.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerStore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.sticker.stickerDetail.activity.StickerStoreDetailActivity;
import com.ralvarix.omnichat.revamp.sticker.stickerSetting.activity.StickerSettingActivity;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.adapters.StickerPackageAdapter;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.loaders.StickerPackageLoader;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.model.StickerPackage;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.base.BaseFragment.RetryCallback;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerStoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {

    SwipeRefreshLayout swipeLayout;
    public StickerPackageAdapter adapter;
    /**
     * The same list object is given to the adapter, so the adapter's data and the empty checks
     * below read one list.
     */
    ArrayList<StickerPackage> packages = new ArrayList<>();
    /**
     * Next page to request; 1 means a fresh load. Reset in onRefresh and raised in onItemsChanged.
     */
    int page = 1;
    /**
     * Keeps onLoadMore to one pending page request. It is cleared in onRefresh, onItemsChanged and
     * onLoadFinished; an empty page sets it again, as the list has ended.
     */
    public boolean loading = false;
    private RecyclerView recyclerView;
    private StickerPackageLoader presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        presenter = new StickerPackageLoader(StickerStoreActivity.this);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeLayout.setColorSchemeResources(R.color.colorAccent);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        // Anonymous subclass that supplies the click action and the steps run after the items
        // change.
        adapter = new StickerPackageAdapter(this, packages) {
            @Override
            public void onPackageClick(int position) {
                Intent intent = new Intent(StickerStoreActivity.this, StickerStoreDetailActivity.class);
                // The cast selects the Serializable overload of putExtra.
                intent.putExtra("EXTRA_STICKER_PACKAGE", (Serializable) packages.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemsChanged() {
                super.onItemsChanged();
                adapter.removeLoadingItem();
                adapter.setLoadMoreEnabled(false);
                showNoDataLayout(packages.size() == 0);
                stopRefreshing();
                // Because page only advances here, a failed request keeps its page number, so a
                // retry asks for the same page.
                page++;
                loading = false;
            }
        };

        recyclerView.setHasFixedSize(true);
        adapter.loadMoreListener = this;
        adapter.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        // Starts the first page load as soon as the screen is built.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Clearing loading lets onLoadMore work again after a refresh even if an earlier request
        // never reported back.
        loading = false;
        loadPackages();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader keeps a reference to the activity; on each resume it is rebuilt or pointed
        // back at this instance.
        if (presenter == null) {
            presenter = new StickerPackageLoader(StickerStoreActivity.this);
        } else {
            presenter.activity = StickerStoreActivity.this;
        }
        if (adapter != null) {
            // Rebinding every row picks up packages added or removed on other screens, since each
            // row checks its saved state when bound.
            adapter.notifyDataSetChanged();
        }
    }

    private void loadPackages() {
        // The full-screen loading layout is shown only while the list is empty; later pages load
        // with rows already visible.
        showLoadingLayout(packages.size() == 0);
        presenter.loadPage(page);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_sticker_store, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_settings);
        IconDrawable iconDrawable = new IconDrawable(this, MaterialCommunityIcons.mdi_settings).colorRes(android.R.color.white).actionBarSize();
        menuItem.setIcon(iconDrawable);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                KeyboardUtils.hideKeyboard(this);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.menu_settings:
                startActivity(new Intent(this, StickerSettingActivity.class));
                break;
        }
        return true;
    }

    public void stopRefreshing() {
        // Posting to the main looper lets this be called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
            }
        });
    }

    // Called with an error message when loading a page fails
    public void onLoadFinished(String errorMessage, int page) {
        adapter.setLoadMoreEnabled(false);
        loading = false;
        showToast(errorMessage);
        stopRefreshing();
        adapter.removeLoadingItem();
        // A failure after page 1 offers a retry that calls loadPackages with the unchanged page
        // number; a failure on page 1 shows the empty layout when nothing is listed.
        if (page != 1) {
            showRetryLayout(packages.size() == 0, new RetryCallback() {
                @Override
                public void onRetry() {
                    loadPackages();
                }
            });
        } else {
            showNoDataLayout(packages.size() == 0);
        }
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            // The flag is set before the request is sent, so repeated scroll callbacks start only
            // one load.
            loading = true;
            adapter.addItem();
            loadPackages();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sticker_store;
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.sticker_store);
    }
}
