/*
 * Shows a merchant's paged withdrawal history with a summary header, pull-to-refresh and
 * load-more. The refresh listener resets page to 1 and marks a refresh, and the load-more listener
 * increments page. Both ask the presenter to load histories for the merchant id.
 * WithdrawalHistoriesLoadedRunnable then writes the response into model, clears the list after a
 * refresh, rebinds the header and appends the items. The edit menu item opens
 * UpdateBankDetailsActivity with request code 139, and the BankDetails it returns replace those
 * held in model.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.adapter.WithdrawalHistoriesAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.callbacks.WithdrawalHistoriesController;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model.BankDetails;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model.Report;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model.WithdrawalHistoriesModel;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model.WithdrawalHistory;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.RoundedBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalHistoriesActivity extends BaseActivity {
    /*----------------------------------------- Variables ------------------------------------------*/
  Merchant merchant;
  private WithdrawalHistoriesController presenter;
  public EasyRecyclerView recyclerView;
  /**
   * Holds the last loaded response; it is null until the first load, and until then the edit item
   * does nothing.
   */
  WithdrawalHistoriesModel model;
  /**
   * Holds the items from every page loaded so far, kept in step with the adapter; its size decides
   * whether the loading and no-data layouts show.
   */
  public List<WithdrawalHistory> histories = new ArrayList<>();
  WithdrawalHistoriesAdapter adapter;
  /**
   * Set to 1 by each refresh and incremented by load-more; the loaded runnable treats page 1 as
   * the first page.
   */
  public int page;
  /**
   * Set by a refresh so the next loaded page replaces the old list instead of being appended to
   * it.
   */
  public boolean refreshing = false;
  Menu menu;
  /*-----------------------------------------------------------------------------------------------*/

    /*--------------------------------------------- Life Cycle -------------------------------------------*/

  @Override public final int getLayoutResId() {
    return R.layout.activity_omnicredit_history;
  }

  @Override public final String getToolbarTitle() {
    return getString(R.string.withdraw_history);
  }

  @Override public final boolean isDisplayHomeAsUp() {
    return true;
  }

  @Override public void onResume() {
    super.onResume();
    if (presenter == null) {
      presenter = new WithdrawalHistoriesController(this);
    } else {
      presenter.activity = this;
    }
  }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        merchant = (Merchant) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT");
        // Every load is keyed by the merchant id, so the screen closes without one.
        if ((merchant == null)) {
            Toast.makeText(this, R.string.multi_usage_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        presenter = new WithdrawalHistoriesController(this);
        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);
        adapter = new WithdrawalHistoriesAdapter(this, merchant);
        adapter.setMore(loadMoreListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setAdapter(adapter);
        View loadingLayout = findViewById(R.id.loading_layout);
        final RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
        // The loading layout's height is the screen height minus the action bar, the status bar
        // and a further 250 px. For example, a 1920 px screen with a 168 px action bar and a 72 px
        // status bar gives 1920 - 168 - 72 - 250 = 1430.
        layoutParams.height =
            AppUtils.getScreenSize(this).y - AppUtils.getActionBarHeight(this) - AppUtils.getStatusBarHeight(this) - 250;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loadingLayout.setLayoutParams(layoutParams);
        loadingLayout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        // The header shows zero totals until a report arrives. histories is still empty here, so
        // addAll adds nothing, and the refresh call that follows starts the first load.
        bindHeader(null);
        adapter.addAll(histories);
        refreshListener.onRefresh();
    }

  /*-----------------------------------------------------------------------------------------------*/

  SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
    @Override public final void onRefresh() {
      // Posted to the swipe view's message queue instead of being set directly, so the spinner
      // turns on in a later pass of the UI thread.
      recyclerView.getSwipeToRefresh().post(new Runnable() {
        @Override public final void run() {
          recyclerView.getSwipeToRefresh().setRefreshing(true);
        }
      });
      refreshing = true;
      // Undoes any earlier stopMore so paging works again after the refresh.
      adapter.resumeMore();
      // The full loading layout shows only when nothing is on screen yet; when items are present,
      // the swipe spinner alone marks the reload.
      showLoadingLayout(histories.size() == 0);
      page = 1;
      if (presenter != null) {
        presenter.loadHistories(merchant.getId());
      }
    }
  };

  RecyclerArrayAdapter.OnLoadMoreListener loadMoreListener = new RecyclerArrayAdapter.OnLoadMoreListener() {
    @Override public final void onLoadMore() {
      // With zero or one item loaded, no further page is requested and load-more stops. Otherwise
      // page moves up by one, for example from 1 to 2, before the load.
      if (adapter.getCount() == 0) {
        adapter.stopMore();
      } else if (adapter.getCount() == 1) {
        adapter.stopMore();
      } else {
        page = page + 1;
        if (presenter != null) {
          presenter.loadHistories(merchant.getId());
        }
      }
    }
  };



  /*-----------------------------------------------------------------------------------------------*/

  void bindHeader(Report report) {
    // Any existing header is removed before the new one is added, so repeated calls replace the
    // header instead of stacking them.
    adapter.removeAllHeader();
    adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
      @Override public final View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_withdrawal_histories_header, parent, false);
        return view;
      }

      @Override public final void onBindView(View headerView) {
        TextView totalCredit = (TextView) headerView.findViewById(R.id.totalCredit);
        TextView todayEarnTotalMoney = (TextView) headerView.findViewById(R.id.todayEarnTotalMoney);
        TextView currency = (TextView) headerView.findViewById(R.id.currency);

        String amount = null;
        if (report != null) {
          // The total transaction count becomes the amount text; without a report the message uses
          // "0" instead.
          amount = report.getDetail().getTotalTransation() + "";
        }

        CharSequence todayEarnTotalCurrencyFlow =
                getString(R.string.today_earn_total_money, amount != null ? amount : "0");
        SpannableString todayEarnTotalMessage = new SpannableString(todayEarnTotalCurrencyFlow.toString());
        // The highlight starts one character past the start text and is as long as the amount, so
        // it depends on the formatted message placing the amount exactly there. For example, a
        // 10-character start text and the amount "25" highlight index 11 up to index 13,
        // exclusive.
        final int todayEarnTotalMessageStringLength =
                getString(R.string.today_earn_total_message_start).length() + 1;

        Object roundedBackgroundSpan = new RoundedBackgroundSpan(getResources().getColor(R.color.colorAccent));
        todayEarnTotalMessage.setSpan(roundedBackgroundSpan, todayEarnTotalMessageStringLength,
            todayEarnTotalMessageStringLength + (amount == null ? "0" : amount).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    totalCredit.setText(report == null ? "0.00" : report.getDetail().getTotalAmount());
        todayEarnTotalMoney.setText(todayEarnTotalMessage);
        currency.setText(getString(R.string.in_currency_param, merchant.getCurrency()));
      }
    });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_edit_bank_detail) {
      // Nothing happens until a loaded model carries bank details, so the editor never opens
      // without a BankDetails extra.
      if (model != null && model.getData() != null && model.getData().getBankDetails() != null) {
        Intent intent = new Intent(this, UpdateBankDetailsActivity.class);
        intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
        intent.putExtra("INTENT_BANK_DETAILS_OBJECT", model.getData().getBankDetails());
        // Request code 139 must match the check in onActivityResult.
        startActivityForResult(intent, 139);
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or failed edit leaves the model untouched.
    if (resultCode != RESULT_OK) {
      return;
    }
    if (requestCode == 139) {
      BankDetails bankDetails = (BankDetails) data.getSerializableExtra("INTENT_BANK_DETAILS_OBJECT");
      if (model != null && model.getData() != null) {
        // Keeps the stored details in step with the edit, so reopening the editor shows the new
        // values; the list itself is not reloaded.
        model.getData().setBankDetails(bankDetails);
      }
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    this.menu = menu;
    getMenuInflater().inflate(R.menu.menu_withdrawal_history, menu);
    // The first menu item stays hidden until WithdrawalHistoriesLoadedRunnable makes it visible
    // after a load.
    if (this.menu != null && this.menu.getItem(0) != null) {
      this.menu.getItem(0).setVisible(false);
    }
    return true;
  }
}
