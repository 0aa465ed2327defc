/*
 * Lists the user's wallet balances and sends a tapped wallet either to a friend transfer or to its
 * details screen. onCreate builds the adapter over the shared balances list and asks
 * WalletListPresenter to load. The adapter's onItemsChanged override ends each load: it turns
 * load-more off, removes the loading item, shows the empty layout when there are no balances,
 * stops the refresh spinner and counts the page. Pull-to-refresh reloads, and so does a RESULT_OK
 * under request code 7378, unless the child set INTENT_NEED_DESTROY_ACTIVITY, in which case this
 * screen finishes.
 */
package com.ralvarix.omnichat.revamp.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.wallet.adapter.BalanceListAdapter;
import com.ralvarix.omnichat.revamp.wallet.presenter.WalletListPresenter;
import com.ralvarix.omnichat.revamp.wallet.model.Balance;
import com.ralvarix.omnichat.revamp.wallet.model.Rate;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class WalletListActivity extends BaseActivity {
    /**
     * When login data was passed in, a tap goes straight to friend transfer with this login
     * attached instead of to the details screen.
     */
    private Login loginData;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    public BalanceListAdapter adapter;
    /**
     * The same list object is handed to the adapter, so its contents are what the adapter shows.
     * The rates list is sent whole to the details screen.
     */
    public ArrayList<Balance> balances = new ArrayList<>();;
    public ArrayList<Rate> rates = new ArrayList<>();;
    /**
     * Counts finished loads. A refresh resets it to 0, and each onItemsChanged adds 1.
     */
    public int page = 0;
    private WalletListPresenter presenter;

    @Override
	public final String getToolbarTitle() {
		return getString(R.string.wallets);
	}

	@Override
    public final int getLayoutResId() {
		return R.layout.activity_wallet_list;
	}

	@Override
    public final boolean isDisplayHomeAsUp() {
        return true;
	}

    @Override
    public void onResume() {
        super.onResume();

        // onCreate already creates the presenter, so normally only its activity reference is
        // pointed back at this instance.
        if (presenter == null) {
            presenter = new WalletListPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        loginData = (Login) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_LOGIN_DATA");
        presenter = new WalletListPresenter(this);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_wallet);
        recyclerView = findViewById(R.id.recycler_view_wallet_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        adapter = new BalanceListAdapter(this, balances) {
            @Override
            public final void onItemsChanged() {
                super.onItemsChanged();

                WalletListActivity.this.adapter.setLoadMoreEnabled(false);
                WalletListActivity.this.adapter.removeLoadingItem();
                // An empty balances list shows the no-data layout; for example, a load that
                // returns nothing leaves size 0 and the layout appears.
                WalletListActivity.this.showNoDataLayout(balances.size() == 0);
                hideRefreshing();

                // For example, the first load moves page from 0 to 1, and a refresh resets it to
                // 0, after which the next load brings it back to 1.
                WalletListActivity.this.page++;
            }
        };
        adapter.attachToRecyclerView(recyclerView);
        // The listener is set before the adapter is attached to the list.
        adapter.loadMoreListener = loadCallback;
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // 클릭 이벤트 등록
        ItemClickSupport.attachTo(recyclerView).setOnItemClickListener(itemClickListener);

        // Starts the first load; later loads come only from the refresh listener.
        this.presenter.loadBalances();
    }

    /**
     * Left empty, so no extra page is ever requested. onItemsChanged turns load-more off again
     * after every load anyway.
     */
    private LoadMoreListener loadCallback = new LoadMoreListener() {
        @Override
        public void onLoadMore() {

        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Load-more is switched on only for the length of the reload, and onItemsChanged
            // switches it off again.
            page = 0;
            adapter.setLoadMoreEnabled(true);
            presenter.loadBalances();
        }
    };

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View view) {
        Balance balance = null;
        Intent intent;

        // A null entry at the tapped position is ignored.
        if (balances.get(position) == null) {
            return;
        }

        balance = balances.get(position);

        //INTENT_LOGIN_DATA 가 있을 경우
        if (loginData != null) {
            intent = new Intent(activityContext, WalletTransactionActivity.class);
            intent.putExtra("type", activityContext.getResources().getString(R.string.online_transfer_to_friends));
            intent.putExtra("balance", balance);
            intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_LOGIN_DATA", loginData);
            ((Activity) activityContext).startActivityForResult(intent, 7378);
        } else {
            intent = new Intent(activityContext, WalletDetailsActivity.class);
            intent.putExtra("balance", balance);
            intent.putExtra("rateList", rates);
            // This uses the activity's own startActivityForResult, so the result comes back here
            // under 7378.
            startActivityForResult(intent, 7378);
        }
    }};

    public final void hideRefreshing() {
        // Posts to the main looper, so hideRefreshing can be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 7378:
                if (Activity.RESULT_OK == resultCode) {
                    boolean needDestroyActivity = false;
                    // data is null when a child such as WalletDetailsActivity returns RESULT_OK on
                    // back without an intent. The NullPointerException is caught and the flag
                    // stays false.
                    try {
                        needDestroyActivity = data.getBooleanExtra("INTENT_NEED_DESTROY_ACTIVITY", false);
                    } catch (Exception e) {

                    }

                    // True only when the receipt chain forwarded the flag. Otherwise the refresh
                    // listener reloads, which also resets page to 0.
                    if (needDestroyActivity) {
                        finish();
                    } else {
                        refreshListener.onRefresh();
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
