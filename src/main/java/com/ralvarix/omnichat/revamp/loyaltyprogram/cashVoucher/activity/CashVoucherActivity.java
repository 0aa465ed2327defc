/*
 * Shows the cash voucher history screen: a balance header row followed by a paged list of credit
 * transactions, with pull-to-refresh and load-more. Both listeners are built in the constructor
 * and ask the presenter for a page by offset. The presenter answers through showHistory or
 * showLoadError. The transactions list and the adapter are kept in step, and reloadPending marks
 * that the next result replaces all rows instead of being appended. onCreate sets up the adapter
 * and recycler view before it fires the first refresh, since the refresh listener uses both.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.adapter.CashVoucherAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.presenter.CashVoucherPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCreditTransaction;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCreditTransactionApiResult;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.CurrencyPrefs;
import com.ralvarix.omnichat.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CashVoucherActivity extends BaseActivity {
  private static final String TAG = "CashVoucherActivity";
  /**
   * Balance from the last response that rebuilt the header row.
   */
  public double balance;
  CashVoucherAdapter adapter;
  public String currency;
  private CashVoucherPresenter presenter;
  public EasyRecyclerView recyclerView;
  /**
   * Transactions received so far, in step with the adapter's transaction rows; after onCreate it
   * also holds the placeholder header item.
   */
  public List<OmniCreditTransaction> transactions;
  /**
   * Set by a refresh so that showHistory clears old rows before adding the first page; reset on
   * success and on error.
   */
  public boolean reloadPending;
  SwipeRefreshLayout.OnRefreshListener refreshListener;
  RecyclerArrayAdapter.OnLoadMoreListener loadMoreListener;

  public CashVoucherActivity() {
    this.transactions = new ArrayList<>();
    this.reloadPending = false;
    // Reloads from offset 0; it is also called directly for the first load and for a retry.
    refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public final void onRefresh() {
        // The spinner is switched on through a posted task, so it also shows when the refresh is
        // started from code rather than by a swipe.
        recyclerView.getSwipeToRefresh().post(new Runnable() {
          @Override
          public final void run() {
            recyclerView.getSwipeToRefresh().setRefreshing(true);
          }
        });
        reloadPending = true;
        // Turns load-more back on in case an earlier empty page stopped it.
        adapter.resumeMore();
        showLoadingLayout(transactions.size() == 0);
        if (presenter != null) {
          presenter.loadHistory(0);
        }
      }
    };
    // The offset is the row count minus the header row: a header plus 20 transactions gives a
    // count of 21 and offset 20. A count of 0 or 1 means there are no transaction rows yet, so
    // paging stops.
    loadMoreListener = new RecyclerArrayAdapter.OnLoadMoreListener() {
      @Override
      public final void onLoadMore() {
        if (adapter.getCount() == 0) {
          adapter.stopMore();
        } else if (adapter.getCount() == 1) {
          adapter.stopMore();
        } else if (presenter != null) {
          presenter.loadHistory(adapter.getCount() - 1);
        }
      }
    };
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    AnalyticsUtils.logScreenView(getClass().getSimpleName());
    currency = getIntent().getStringExtra("INTENT_CURRENCY");
    presenter = new CashVoucherPresenter(this);
    if (TextUtils.isEmpty(currency)) {
      currency = CurrencyPrefs.getSelectedCurrency(this);
    }
    recyclerView = (EasyRecyclerView) this.findViewById(R.id.recyclerView);
    adapter = new CashVoucherAdapter(this, currency);
    adapter.setMore(loadMoreListener);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setRefreshListener(refreshListener);
    recyclerView.setAdapter(adapter);
    final View loadingLayout = findViewById(R.id.loading_layout);
    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
    // The loading layout takes the screen height less the action bar, the status bar and a further
    // 250 pixels, and is pinned to the bottom.
    layoutParams.height = AppUtils.getScreenSize(this).y - AppUtils.getActionBarHeight(this) - AppUtils.getStatusBarHeight(this) - 250;
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    loadingLayout.setLayoutParams(layoutParams);
    loadingLayout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
    // A zero-balance placeholder fills position 0, the header slot, until the first response
    // replaces it.
    transactions.add(new OmniCreditTransaction(0.0));
    adapter.addAll(transactions);
    // Starts the first load only now, after the adapter, the listeners and the presenter exist.
    refreshListener.onRefresh();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebinds the presenter to this instance so its callbacks reach the activity that is showing.
    if (this.presenter == null) {
      this.presenter = new CashVoucherPresenter(this);
    } else {
      this.presenter.activity = this;
    }
    NotificationHelper.cancelNotification(this, NotificationHelper.callNotificationId);
  }

  public void showHistory(final OmniCreditTransactionApiResult fromJson) {
    // Called from the network callback, so all view and list changes run on the UI thread.
    runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        if (reloadPending) {
          reloadPending = false;
          adapter.clear();
          transactions.clear();
        }
        // After a refresh clears everything, the adapter is empty, so a new header is built from
        // the response balance and load-more is registered again.
        if (adapter.getCount() == 0) {
          balance = fromJson.getBalance();
          adapter.add(new OmniCreditTransaction(balance));
          adapter.setMore(loadMoreListener);
        }
        // An empty page marks the end of the history, so paging stops.
        if (fromJson.getOmniCreditTransactionArrayList().size() != 0) {
          transactions.addAll(fromJson.getOmniCreditTransactionArrayList());
          adapter.addAll(fromJson.getOmniCreditTransactionArrayList());
        } else {
          adapter.stopMore();
        }
        recyclerView.setRefreshing(false);
        showNoDataLayout(transactions.size() == 0);
      }
    });
  }

  /**
   * Resets the refresh state and empties the list, so the flag passed to showRetryLayout is true.
   * The adapter's rows stay as they are. Retry runs the whole refresh again from offset 0.
   */
  public void showLoadError() {
    recyclerView.setRefreshing(false);
    reloadPending = false;
    transactions.clear();
    showRetryLayout(transactions.size() == 0, new BaseFragment.RetryCallback() {
      @Override
      public final void onRetry() {
        refreshListener.onRefresh();
      }
    });
  }

  @Override
  public final String getToolbarTitle() {
    return this.getString(R.string.cash_voucher);
  }

  @Subscribe
  public void onEvent(FinishActivityEvent finishActivityEvent) {
    // Finishes only when the event carries this class's simple name.
    if (finishActivityEvent.getActivityName().equals(CashVoucherActivity.class.getSimpleName())) {
      this.finish();
    }
  }

  @Override
  public final int getLayoutResId() {
    return R.layout.activity_omnicredit_history;
  }

  @Override
  public final boolean isDisplayHomeAsUp() {
    return true;
  }
}
