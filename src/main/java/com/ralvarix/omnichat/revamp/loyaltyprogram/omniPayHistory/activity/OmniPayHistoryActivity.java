/*
 * Screen that lists credit transactions for one currency, with a balance header and a button that
 * opens the top-up screen. onCreate takes the currency from the intent extra or the saved
 * preference, hands the adapter the shared transactions list, and starts the first load by calling
 * the refresh listener directly. The presenter fetches pages and writes balance, transactions and
 * allTransactions straight into this activity's public fields. The adapter's onItemsChanged then
 * sets offset from its row count, so the next load-more request continues after the rows already
 * shown. onResume points an existing presenter back at this instance.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omniPayHistory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCreditTransaction;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.activity.TopUpActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omniPayHistory.adapter.PayHistoryAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omniPayHistory.presenter.OmniPayHistoryPresenter;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.CurrencyPrefs;
import com.ralvarix.omnichat.utils.NotificationHelper;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class OmniPayHistoryActivity extends BaseActivity {

	private OmniPayHistoryPresenter presenter;

	private NestedScrollView scrollView;
	TextView balanceView;
	public double balance;
	public RecyclerView recyclerView;
	public SwipeRefreshLayout refreshLayout;
	public PayHistoryAdapter adapter;
	public String currency;
	public ArrayList<OmniCreditTransaction> transactions = new ArrayList<>();
	public ArrayList<OmniCreditTransaction> allTransactions = new ArrayList<>();
	public int offset = 0;
	/**
	 * Always two decimals, so a balance of 12.5 shows as 12.50; the balance update task uses this
	 * format.
	 */
	DecimalFormat amountFormat = new DecimalFormat("0.00");
	private TextView creditView;
	private TextView topUpView;

	/**
	 * Adds the adapter's loading row and then asks for the page that starts at offset. It does
	 * nothing when the last page fetched was empty, because the presenter sets transactions to the
	 * latest page, so an empty page stops paging.
	 */
	private LoadMoreListener loadMoreListener = new LoadMoreListener() {
		@Override
		public void onLoadMore() {
			if (transactions.size() > 0) {
				adapter.addItem();
				presenter.loadTransactions(offset, currency);
			}
		}
	};

	/**
	 * Going back to offset 0 makes the presenter replace the adapter's items rather than append to
	 * them.
	 */
	public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			offset = 0;
			presenter.loadTransactions(offset, currency);
		}
	};

	@Override
	public final boolean isDisplayHomeAsUp() {
		return true;
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.activity_omnipay_history;
	}

	@Override
	public final String getToolbarTitle() {
		return getString(R.string.omnipoint_transaction_history);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		presenter = new OmniPayHistoryPresenter(this);
		Intent intent = getIntent();
		currency = intent.getStringExtra("INTENT_CURRENCY");
		// Uses the saved selected currency when the extra is missing or empty.
		if(TextUtils.isEmpty(currency)) {
			currency = CurrencyPrefs.getSelectedCurrency(this);
		}

		scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
		balanceView = (TextView) findViewById(R.id.text_view_balance);
		creditView = (TextView) findViewById(R.id.text_view_in_credit);
		topUpView = (TextView) findViewById(R.id.text_view_top_up);
		// If neither source gives a currency, the label shows CNY.
		creditView.setText(getString(R.string.total_balance) + " " + getString(R.string.in_param_credits, (TextUtils.isEmpty(currency) ? "CNY" : currency)));

		AppUtils.setRoundedBackground(topUpView, R.color.btn_omnimerchant_color_normal, activityContext, 60);
		topUpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activityContext, TopUpActivity.class);
				activityContext.startActivity(intent);
			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activityContext));
		// onItemsChanged stops the refresh spinner and sets offset to the row count, so 20 rows
		// means the next page starts at 20. It then turns load more on or off from allTransactions
		// and shows the empty layout when there are no rows.
		adapter = new PayHistoryAdapter(activityContext, transactions) {
			@Override
			public void onItemsChanged() {
				refreshLayout.setRefreshing(false);
				offset = adapter.getItemCount();
				adapter.setLoadMoreEnabled(allTransactions == null || allTransactions.size() <= 0);
				showNoDataLayout((adapter == null ? 0 : adapter.getItemCount()) == 0);
			}
		};
		recyclerView.setAdapter(adapter);
		adapter.loadMoreListener = loadMoreListener;
		adapter.attachToNestedScrollView(recyclerView, scrollView);

		refreshLayout.setOnRefreshListener(refreshListener);
		// The first load takes the same path as pull-to-refresh, starting at offset 0.
		refreshListener.onRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The presenter keeps the activity in a public field, and setting it here keeps later
		// callbacks aimed at this instance.
		if (presenter == null) {
			presenter = new OmniPayHistoryPresenter(this);
		} else {
			presenter.activity = this;
		}

		NotificationHelper.cancelNotification(this, NotificationHelper.callNotificationId);
	}

	@Subscribe
	public void onEvent(FinishActivityEvent finishActivityEvent) {
		// Finishes only when the event names this class by its simple name.
		if (finishActivityEvent.getActivityName().equals(OmniPayHistoryActivity.class.getSimpleName())) {
			finish();
		}
	}

	// Task that shows the activity's current balance; meant to run on the main thread
	public static Runnable createBalanceUpdate(final OmniPayHistoryActivity activity) {
		return new Runnable() {
			@Override
			public void run() {
				// Reads balance when the task runs, so it shows whatever value the presenter
				// stored before posting it.
				activity.balanceView.setText(activity.amountFormat.format(activity.balance));
			}
		};
	}

}
