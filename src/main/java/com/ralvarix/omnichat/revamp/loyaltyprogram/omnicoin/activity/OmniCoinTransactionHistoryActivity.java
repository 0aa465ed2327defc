/*
 * Shows the logged-in user's coin balance and transaction list in a pull-to-refresh recycler. A
 * refresh sets refreshRequested and asks the presenter for data. Its callback then calls
 * onTransactionsLoaded, which clears the list when a refresh is pending and rebuilds it as a
 * balance header row followed by the returned transactions. Failures stop the spinner and offer a
 * retry that reruns the same refresh. After a load, transactions holds only real rows, while the
 * adapter also holds the header at position 0, which the adapter's view typing depends on.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicoin.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCreditTransaction;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCreditTransactionApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicoin.adapter.TransactionHistoryAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicoin.presenter.TransactionHistoryPresenter;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class OmniCoinTransactionHistoryActivity extends BaseActivity {
    private static final String TAG = "OmniCoinTransactionHistoryActivity";
    public double balance;
    public List<OmniCreditTransaction> transactions = new ArrayList<>();
    public EasyRecyclerView recyclerView;
    public boolean refreshRequested = false;
    TransactionHistoryAdapter adapter;
    /**
     * Shared by the swipe gesture, the first load in onCreate and the retry button. The loading
     * layout is requested only when transactions is empty; on the first call it is not, because
     * onCreate has already added the placeholder row.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshRequested = true;
            showLoadingLayout(transactions.size() == 0);
            if (presenter != null) {
                presenter.requestTransactionHistory();
            }
        }
    };
    TransactionHistoryPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(this.getClass().getSimpleName());
        presenter = new TransactionHistoryPresenter(this);

        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);

        adapter = new TransactionHistoryAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setAdapter(adapter);

        View loadingLayout = findViewById(R.id.loading_layout);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
        // Example: a screen height of 1920 minus a 168 action bar and a 72 status bar leaves 1920
        // - 168 - 72 - 250 = 1430 for the loading layout, which is pinned to the bottom of its
        // parent.
        layoutParams.height = AppUtils.getScreenSize(this).y - AppUtils.getActionBarHeight(this) - AppUtils.getStatusBarHeight(this) - 250;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        loadingLayout.setLayoutParams(layoutParams);
        loadingLayout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));

        // Placeholder row for the balance header until the first load finishes.
        transactions.add(new OmniCreditTransaction(0D));
        adapter.addAll(transactions);

        // Starts the first load only after the adapter and placeholder are in place, because the
        // response clears and repopulates both.
        refreshListener.onRefresh();


    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_omnicredit_history;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.drawer_omnicoin);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The callback reads presenter.activity when a response arrives, so this keeps that
        // reference pointing at the current instance.
        if (presenter == null) {
            presenter = new TransactionHistoryPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    public void onTransactionsLoaded(final OmniCreditTransactionApiResult apiResult) {
        runOnUiThread(new Runnable() {
            public final void run() {
                // A refresh replaces the list, including the placeholder, instead of appending to
                // it; without a pending refresh the new rows go after the existing ones.
                if (refreshRequested) {
                    refreshRequested = false;
                    adapter.clear();
                    transactions.clear();
                }

                // The header is added only to the adapter and never to transactions, so
                // transactions.size() counts real rows and the no-data layout shows when the
                // server returns none.
                if (adapter.getCount() == 0) {
                    balance = apiResult.getBalance();

                    adapter.add(new OmniCreditTransaction(balance));
                }

                if (apiResult.getOmniCreditTransactionArrayList().size() != 0) {
                    transactions.addAll(apiResult.getOmniCreditTransactionArrayList());
                    adapter.addAll(apiResult.getOmniCreditTransactionArrayList());
                }

                recyclerView.setRefreshing(false);
                showNoDataLayout(transactions.size() == 0);
            }
        });
    }

    public void onTransactionsLoadFailed() {
        recyclerView.setRefreshing(false);
        refreshRequested = false;
        // Retry uses the same refresh path, so a later success rebuilds the list from scratch. The
        // retry layout covers the list only when it holds no row below the balance header.
        showRetryLayout(adapter.getCount() <= 1, new BaseFragment.RetryCallback() {
            public void onRetry() {
                refreshListener.onRefresh();
            }
        });
    }

    @Subscribe
    public void onEvent(FinishActivityEvent event) {
        if (event.getActivityName().equals(OmniCoinTransactionHistoryActivity.class.getSimpleName())) {
            finish();
        }
    }
}
