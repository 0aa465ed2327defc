/*
 * Favourites screen of the prepaid top-up flow. It lists saved payees for the product type from
 * the "type" extra and lets the user open one for payment, remove one, or add a new one.
 * refreshListener loads payees through PrepaidFavouritePresenter at the end of onCreate, on every
 * resume and on each swipe. Results come back through the public adapter and stopRefreshing. The
 * product list arrives as an intent extra and is fetched through the presenter only when it is
 * missing or empty. That list is used to match a tapped payee to its product.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.adapter.FavouritePayeeAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.Payee;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.PrepaidTopUpProduct;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.presenter.PrepaidFavouritePresenter;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;

public class PrepaidFavouriteListActivity extends BaseActivity implements View.OnClickListener {
    private String productType;
    PrepaidFavouritePresenter presenter;
    public FavouritePayeeAdapter adapter;
    /**
     * Handed to the adapter in onCreate; the click listener reads the tapped payee from it by
     * position.
     */
    public ArrayList<Payee> payees = new ArrayList<>();
    private LinearLayout addFavouriteLayout;
    /**
     * Replaced in onCreate by the intent extra, so it is null when that extra is absent.
     */
    public ArrayList<PrepaidTopUpProduct> products = new ArrayList<>();

    SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;
    public PaymentDetail paymentDetail;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_prepaid_favourite_list;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.drawer_my_favourites);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the presenter pointed at this instance, then reloads favourites so the list is
        // fetched again each time the screen returns to the foreground.
        if (presenter == null) {
            presenter = new PrepaidFavouritePresenter(this);
        } else {
            presenter.activity = this;
        }
        refreshListener.onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the product check below, because that check may call
        // loadProducts on it.
        presenter = new PrepaidFavouritePresenter(this);
        productType = getIntent().getStringExtra("type");

        // getSerializableExtra returns null when the extra is absent, so products can be null
        // after this cast.
        products = (ArrayList<PrepaidTopUpProduct>)
                getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_PREPAID_TOPUP_PRODUCT");
        if(products == null || products.isEmpty()) {
            presenter.loadProducts(productType);
        }
        addFavouriteLayout = findViewById(R.id.linear_layout_add_my_favourite);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        // The anonymous subclass makes payee selection ask for confirmation. Only the confirm
        // button removes the payee; the cancel button has no callback.
        adapter = new FavouritePayeeAdapter(this, payees) {
            @Override
            public void onPayeeSelected(final Payee payee) {
                super.onPayeeSelected(payee);
                DialogUtils.showTwoButtonDialog(PrepaidFavouriteListActivity.this, R.string.remove_my_fav, R.string.remove_my_fav_hint, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if(presenter != null) {
                            presenter.removePayee(payee);
                        }
                    }
                }, null);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
        addFavouriteLayout.setOnClickListener(this);
        // First load of favourites; onResume calls the same listener again right after onCreate.
        refreshListener.onRefresh();
    }

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View view) {
            // Starts from an empty product, so a non-null product is sent even when no product
            // matches the payee.
            PrepaidTopUpProduct eachProduct = new PrepaidTopUpProduct();
            if (products != null && products.size() > 0) {
                for (int i = 0; i < products.size(); i++) {
                    // The payee's item id is turned into a String to compare with product ids, so
                    // a payee item id of 42 matches a product whose id is "42". The loop does not
                    // stop at a match, so the last match wins.
                    if (products.get(i).getItemId().equals(String.valueOf(payees.get(position).getItemId()))) {
                        eachProduct = products.get(i);
                    }
                }
            }

            Intent intent = new Intent(PrepaidFavouriteListActivity.this, PrepaidPaymentDetailsActivity.class);
            intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_PREPAID_TOPUP_PRODUCT", eachProduct);
            intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_PREPAID_PAYMENT_DETAIL", paymentDetail);
            // Besides the matched product, the payment screen receives the tapped payee's account
            // number.
            intent.putExtra("mAccountOrPhoneNo", payees.get(position).getAccountNo());
            intent.putExtra("type", productType);
            startActivity(intent);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Unlike the category screen, no search text is cleared here; each refresh simply
            // reloads favourites for the current product type.
            presenter.loadFavourites(productType);
        }
    };

    public void stopRefreshing() {
        // Posted to the main looper so it can be called from any thread, since the spinner view
        // must be changed on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the add-favourite layout is registered with this listener. It forwards the product
        // list, which may be null, and the product type.
        if (view.getId() == R.id.linear_layout_add_my_favourite) {
            Intent intent = new Intent(PrepaidFavouriteListActivity.this, AddPrepaidFavouriteActivity.class);
            intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_PREPAID_TOPUP_PRODUCT", products);
            intent.putExtra("type", productType);
            startActivity(intent);
        }
    }
}
