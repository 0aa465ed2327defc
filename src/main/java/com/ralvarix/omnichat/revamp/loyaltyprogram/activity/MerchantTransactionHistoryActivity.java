/*
 * Shows a merchant's credit transaction history as a paged list under a balance header. The
 * toolbar title switches to cashier access when the isCashier extra is true. onCreate finishes
 * with a toast if the merchant extra is missing. Otherwise it wires the adapter, load-more and
 * refresh listeners and triggers a first refresh. Refresh and load-more send a page number to
 * TransactionHistoryFetcher, and results arrive through onHistoryLoaded. On a reload it clears the
 * rows, rebuilds the header from the credit balance and appends the page; an empty page stops
 * paging.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.adapter.MerchantTransactionHistoryAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.TransactionHistoryFetcher;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantCurrency;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistoryApiResult;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MerchantTransactionHistoryActivity extends BaseActivity {
    public Merchant merchant;
    public MerchantCurrency currency;
    public EasyRecyclerView recyclerView;
    /**
     * Kept in step with the adapter rows; both are cleared on reload, and its size drives the
     * loading and no-data layouts.
     */
    public List<MerchantTransactionHistory> transactions = new ArrayList<>();
    /**
     * Marks that the next result follows a refresh and must replace, not extend, the current rows.
     */
    public boolean reloading = false;
    public int page = 1;
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            // The spinner call is posted to the swipe view so it also takes effect when called
            // during onCreate.
            recyclerView.getSwipeToRefresh().post(new Runnable() {
                @Override
                public final void run() {
                    recyclerView.getSwipeToRefresh().setRefreshing(true);
                }
            });
            reloading = true;
            adapter.resumeMore();
            // The full loading layout appears only while nothing is loaded; otherwise only the
            // swipe spinner shows.
            showLoadingLayout(transactions.size() == 0);
            page = 1;
            if (historyPresenter != null)
                historyPresenter.fetchHistory(page);
        }
    };
    private boolean isCashier;
    private MerchantTransactionHistoryAdapter adapter;
    private TransactionHistoryFetcher historyPresenter;
    private RecyclerArrayAdapter.OnLoadMoreListener loadMoreListener = new RecyclerArrayAdapter.OnLoadMoreListener() {
        @Override
        public final void onLoadMore() {
            // Zero or one loaded row stops load-more instead of requesting the next page.
            if (adapter.getCount() == 0)
                adapter.stopMore();
            else if (adapter.getCount() == 1)
                adapter.stopMore();
            else {
                // Incremented before the fetch, so the first load-more asks for page 2.
                page++;
                if (historyPresenter != null)
                    historyPresenter.fetchHistory(page);
            }
        }
    };

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_omnicredit_history;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.omnipoint_transaction_history);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses the fetcher across resumes by re-pointing its activity field, or creates one if
        // absent.
        if (historyPresenter == null)
            historyPresenter = new TransactionHistoryFetcher(this);
        else
            historyPresenter.activity = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isCashier = getIntent().getBooleanExtra("isCashier", false);
        if (isCashier) {
            // Overrides the toolbar title set from getToolbarTitle when opened in cashier mode.
            getSupportActionBar().setTitle(R.string.drawer_cashier_access);
        }

        merchant = (Merchant) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT");
        if (merchant == null) {
            Toast.makeText(this, R.string.multi_usage_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Created before the final onRefresh call, which needs it to request page 1.
        historyPresenter = new TransactionHistoryFetcher(this);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new MerchantTransactionHistoryAdapter(this);
        adapter.setMore(loadMoreListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setAdapter(adapter);
        View mProgressBar = findViewById(R.id.loading_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressBar.getLayoutParams();

        // Screen height minus action bar, status bar and 250; for example 1920 - 168 - 72 - 250
        // gives 1430.
        params.height = AppUtils.getScreenSize(this).y - AppUtils.getActionBarHeight(this) - AppUtils.getStatusBarHeight(this) - 250;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mProgressBar.setLayoutParams(params);
        mProgressBar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));

        // Starts with a "0.00" header until the first result supplies the credit balance.
        setupHeader(null);

        adapter.addAll(transactions);

        refreshListener.onRefresh();
    }

    /**
     * Swaps in a single header bound to the given balance; unlike the top-up screen, it has no
     * button.
     */
    private void setupHeader(String balance) {
        adapter.removeAllHeader();
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merchant_history_header, parent, false);
            }

            @Override
            public void onBindView(View headerView) {
                TextView balanceView = headerView.findViewById(R.id.text_view_total_balance);
                TextView credit = headerView.findViewById(R.id.total_balance_in_credit);

                balanceView.setText(TextUtils.isEmpty(balance) ? "0.00" : balance);

                if (currency != null) {
                    // A known currency adds a currency-specific credits suffix to the
                    // total-balance label; otherwise a generic label is used.
                    credit.setText(activityContext.getString(R.string.total_balance) + activityContext.getString(R.string.in_param_credits, currency.getCurrency()));
                } else {
                    credit.setText(activityContext.getString(R.string.total_balance_in_credits));
                }

            }
        });
    }

    public void onHistoryLoaded(final MerchantTransactionHistoryApiResult result) {
        // Runs on the main thread because it touches the adapter and views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a refresh, old rows are dropped so page 1 replaces them.
                if (reloading) {
                    reloading = false;
                    adapter.clear();
                    transactions.clear();
                }

                // Only an empty list rebuilds the header and re-attaches load-more, so later pages
                // keep the first balance shown.
                if (adapter.getCount() == 0) {
                    setupHeader(result.getCover().getCreditBalance());
                    adapter.setMore(loadMoreListener);
                }

                if (result.getCover().getTransactions().size() != 0) {
                    transactions.addAll(result.getCover().getTransactions());
                    // Only the new page is passed; earlier rows are already in the adapter.
                    adapter.addAll(result.getCover().getTransactions());
                } else {
                    // An empty page stops load-more; the next refresh resumes it.
                    adapter.stopMore();
                }

                recyclerView.setRefreshing(false);
                // Shows the no-data layout when no rows remain after this result.
                showNoDataLayout(transactions.size() == 0 ? true : false);

            }
        });
    }

}
