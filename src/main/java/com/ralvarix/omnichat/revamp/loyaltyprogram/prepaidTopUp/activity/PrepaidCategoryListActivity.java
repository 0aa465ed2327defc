/*
 * Category screen of the prepaid top-up flow. It lists products of the type named by the "type"
 * intent extra in a RecyclerView, with swipe-to-refresh and a search bar. Loading goes through
 * PrepaidCategoryPresenter, which refreshListener starts both on a swipe and once at the end of
 * onCreate. Results come back through public members such as adapter, stopRefreshing and
 * filterProducts. Tapping a product opens the payment details screen, and the favourite menu item
 * opens the favourites screen with the current product list. A FinishActivityEvent naming this
 * class closes the screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.adapter.PrepaidProductAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.PrepaidTopUpProduct;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.presenter.PrepaidCategoryPresenter;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.adapter.ProductFilterTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class PrepaidCategoryListActivity extends BaseActivity {

    /**
     * Read from the "type" extra in onCreate and passed unchanged to every product load and to
     * every screen started from here.
     */
    private String productType;
    private PrepaidCategoryPresenter presenter;
    public PrepaidProductAdapter adapter;
    /**
     * Handed to the adapter in onCreate. The click listener also uses it to look up the tapped
     * product by position, and the whole list is sent to the favourites screen.
     */
    public ArrayList<PrepaidTopUpProduct> products = new ArrayList<>();

    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    private SearchBarHelper searchHelper;
    public PaymentDetail paymentDetail;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_prepaid_category_list;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.category);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Creates the presenter and search helper if they are missing, and otherwise re-points
        // them at this instance, so their activity field refers to this instance after every
        // resume.
        if (presenter == null) {
            presenter = new PrepaidCategoryPresenter(this);
        } else {
            presenter.activity = this;
        }
        if (searchHelper == null) {
            searchHelper = new SearchBarHelper(this);
        } else {
            searchHelper.activity = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // productType is read first because the refresh at the end of onCreate passes it to
        // loadProducts.
        productType = getIntent().getStringExtra("type");

        presenter = new PrepaidCategoryPresenter(this);
        searchHelper = new SearchBarHelper(this);
        searchHelper.initSearch();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new PrepaidProductAdapter(this, products);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Both listeners are fields with initializers, so they already exist when they are
        // registered here.
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;

        // Calling the listener directly starts the first load without waiting for a swipe gesture.
        refreshListener.onRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_search_fav, menu);

        setMenuItemIcon(R.id.menu_search, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_magnify).actionBarSize().colorRes(android.R.color.white));
        setMenuItemIcon(R.id.menu_favourite, getResources().getDrawable(R.drawable.ic_favourite));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_search) {
            searchHelper.openSearch(activityContext);
            return true;

        } else if (item.getItemId() == R.id.menu_favourite) {
            Intent intent = new Intent(PrepaidCategoryListActivity.this, PrepaidFavouriteListActivity.class);
            // ArrayList is Serializable, so the list travels as a serializable extra. The
            // favourites screen reads it back and loads products itself if it arrives null or
            // empty.
            intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_PREPAID_TOPUP_PRODUCT", products);
            intent.putExtra("type", productType);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes the search bar before the default back handling runs.
        searchHelper.closeSearch(activityContext);
        super.onBackPressed();
    }

    public void stopRefreshing() {
        // Posting to the main looper lets callers on any thread stop the spinner, since the
        // SwipeRefreshLayout view must be changed on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    // Product search
    public void filterProducts(String query) {
        // runOnUiThread runs the filter task at once when already on the UI thread and posts it
        // otherwise, so the adapter is changed only on the UI thread.
        runOnUiThread(new ProductFilterTask(adapter, query));
    }

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View view) {
            Intent intent = new Intent(PrepaidCategoryListActivity.this, PrepaidPaymentDetailsActivity.class);
            // The click position is used directly as an index into products. The product is sent
            // together with the payment detail and the product type.
            intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_PREPAID_TOPUP_PRODUCT", products.get(position));
            intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_PREPAID_PAYMENT_DETAIL", paymentDetail);
            intent.putExtra("type", productType);
            startActivity(intent);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clears any search text before reloading, so a reload starts with an empty search
            // box.
            if (searchHelper.searchText != null) {
                searchHelper.searchText.setText(null);
            }
            presenter.loadProducts(productType);
        }
    };

    @Subscribe
    public void onEvent(FinishActivityEvent event) {
        // Only events naming this class's simple name finish the screen; events for other
        // activities are ignored.
        if (event.getActivityName().equals(PrepaidCategoryListActivity.class.getSimpleName())) {
            finish();
        }
    }
}
