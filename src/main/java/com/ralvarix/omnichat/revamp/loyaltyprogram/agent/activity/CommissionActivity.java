/*
 * Lists an agent's commission transactions page by page for the currency in the INTENT_CURRENCY
 * extra, and opens WithdrawActivity with the loaded Commission. onCreate sets up a
 * CommissionAdapter whose load-more hook is the presenter's refreshCallback, then fires
 * refreshListener once to fetch page 1 through CommissionPresenter.loadCommissions. Each time the
 * adapter reports changed items, this class turns off load-more, drops the loading row, toggles
 * the empty layout, stops the refresh spinner and advances page. CommissionBalanceUpdater reads
 * commission, balanceView, amountFormat and withdrawView directly, so they must stay visible
 * within the package. A FinishActivityEvent carrying this class's name closes the screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.adapter.CommissionAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.Agent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.Commission;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.CommissionTransaction;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.presenter.CommissionPresenter;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class CommissionActivity extends BaseActivity {

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_commission;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.agent_commission);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    private CommissionPresenter presenter;

    /**
     * Always two decimals, e.g. 12.5 shows as 12.50 and 3 as 3.00.
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");
    TextView balanceView;
    private TextView creditView;
    TextView withdrawView;
    SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    public CommissionAdapter adapter;
    public ArrayList<CommissionTransaction> transactions = new ArrayList<>();
    /**
     * Page for the next request: refreshListener resets it to 1 and onItemsChanged adds one, so
     * after the first load it reads 2.
     */
    public int page = 1;
    public int pageSize = 25;

    /**
     * Stays null until loaded; until then taps on the withdraw button do nothing.
     */
    public Commission commission;
    public String currencyCode;

    public Agent agent;
    private Login login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new CommissionPresenter(this);
        // The same code goes to the label, the adapter and every load request.
        currencyCode = getIntent().getStringExtra("INTENT_CURRENCY");

        this.login = UserApi.loadLogin(activityContext);
        if ((login != null) && (login.agent != null)) {
            agent = login.agent;
        }

        this.balanceView = (TextView) findViewById(R.id.text_view_balance);
        this.creditView = (TextView) findViewById(R.id.text_view_in_credit);
        this.withdrawView = (TextView) findViewById(R.id.text_view_withdraw);

        this.creditView.setText(getString(R.string.total_balance) + " " + getString(R.string.in_currency_param, currencyCode));

        // Starts hidden; CommissionBalanceUpdater shows it only when the credit balance is above
        // zero.
        this.withdrawView.setVisibility(View.GONE);
        AppUtils.setRoundedBackground(withdrawView, R.color.btn_omnimerchant_color_normal, this.activityContext, 60);
        this.withdrawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommissionActivity.this.commission != null) {
                    Intent intent = new Intent(CommissionActivity.this.activityContext, WithdrawActivity.class);
                    // WithdrawActivity reads this back with getSerializableExtra under the same
                    // key.
                    intent.putExtra("INTENT_COMMISSION", CommissionActivity.this.commission);
                    CommissionActivity.this.activityContext.startActivity(intent);
                }
            }
        });

        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        this.adapter = new CommissionAdapter(this, transactions, currencyCode) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();
                // Load-more is switched off after every change and switched back on by
                // refreshListener when a refresh starts.
                CommissionActivity.this.adapter.setLoadMoreEnabled(false);
                CommissionActivity.this.adapter.removeLoadingItem();
                CommissionActivity.this.showNoDataLayout(CommissionActivity.this.transactions.size() == 0);
                CommissionActivity.this.hideRefreshing();
                // The page moves forward only after the adapter has reported results, not when a
                // request is sent.
                CommissionActivity.this.page++;
            }
        };
        this.adapter.attachToRecyclerView(this.recyclerView);
        this.adapter.loadMoreListener = presenter.refreshCallback;
        this.recyclerView.setAdapter(adapter);

        this.refreshLayout.setOnRefreshListener(refreshListener);
        // Called directly so page 1 loads as soon as the screen opens, with no swipe gesture
        // needed.
        this.refreshListener.onRefresh();
    }

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            CommissionActivity.this.page = 1;
            CommissionActivity.this.adapter.setLoadMoreEnabled(true);
            // The agent id is sent as a string, together with the page, the page size of 25 and
            // the currency code.
            CommissionActivity.this.presenter.loadCommissions(String.valueOf(CommissionActivity.this.agent.getId()),
                CommissionActivity.this.page,
                CommissionActivity.this.pageSize,
                CommissionActivity.this.currencyCode);
        }
    };

    public final void hideRefreshing() {
        // Posted to the main looper so it can be called from any thread, e.g. from inside a
        // network callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CommissionActivity.this.refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, an existing presenter is pointed back at this instance through its activity
        // field; a new one is made only if none exists.
        if (presenter == null) {
            presenter = new CommissionPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Subscribe
    public void onEvent(FinishActivityEvent event) {
        // Matched by simple class name; WithdrawActivity posts this name after a successful wallet
        // withdrawal.
        if (event.getActivityName().equals(CommissionActivity.class.getSimpleName())) {
            this.finish();
        }
    }

}
