/*
 * Shows the payment assistant's transaction history as a chat-like list with the newest items at
 * the bottom, and pages older items in as the user scrolls. On create it shows the locally cached
 * first page if there is one, and otherwise asks PaymentAssistantLoader for page one. The loader
 * reads and updates the public fields page, hasMore, transactions and adapter.
 * PaymentAssistantListAdapter.onItemsUpdated then advances page, or after a cached display starts
 * a fresh fetch of page one. On destroy the activity broadcasts a session summary built from the
 * last stored transaction.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.melnykov.fab.FloatingActionButton;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.adapter.PaymentAssistantAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.storage.PaymentAssistantStorage;
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.report.PaymentAssistantLoader;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.widgets.SpeedyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaymentAssistantListActivity extends BaseActivity {

    public static final String TAG = TransactionHistoryListActivity.class.getSimpleName();

    public PaymentAssistantLoader loader;
    public PaymentAssistantAdapter adapter;
    /**
     * Backing list handed to the adapter; for pages after the first, the loader adds these items
     * after the new ones it fetched.
     */
    public ArrayList<MerchantTransactionHistory> transactions = new ArrayList<>();

    /**
     * Next page to request, starting at 1; onItemsUpdated increments it after each server page and
     * resets it to 1 when refreshing a cached display, and the loader caches only page 1.
     */
    public int page = 1;

    /**
     * True while cached items are on screen, so the next onItemsUpdated fetches page one from the
     * server instead of advancing the page.
     */
    public boolean fromCache = false;
    public RecyclerView recyclerView;
    public TextView chatTimeView;
    public FloatingActionButton scrollDownButton;


    /**
     * Cleared by the loader when a page comes back empty; onLoadMore then only removes the loading
     * row.
     */
    public boolean hasMore = true;

    /**
     * Paging hook given to the adapter: it schedules the next fetch, which runs after the loader's
     * one-second delay, and shows the loading row; any exception here is swallowed.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener()
    {
        @Override public final void onLoadMore()
        {
            try
            {
                if (PaymentAssistantListActivity.this.hasMore)
                {
                    loader.loadNextPage();
                    adapter.activity.runOnUiThread(new PaymentAssistantAdapter.ShowLoadingRunnable(adapter));
                    adapter.setLoading(true);
                }
                else
                {
                    // No more pages: drop the loading row and stop paging
                    adapter.removeLoadingItem();
                    adapter.setLoading(false);
                }
            }
            catch (Exception e)
            {
                e.fillInStackTrace();
            }
        }
    };

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.payment_assistant);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_payment_assistant_list;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    private SpeedyLinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loader = new PaymentAssistantLoader(this);
        chatTimeView = (TextView) findViewById(R.id.text_view_chat_time);
        chatTimeView.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        scrollDownButton = (FloatingActionButton) findViewById(R.id.fab_button_scroll_down);

        scrollDownButton.setImageDrawable(new IconDrawable(PaymentAssistantListActivity.this,
                MaterialCommunityIcons.mdi_chevron_double_down).colorRes(android.R.color.white).actionBarSize());
        scrollDownButton.attachToRecyclerView(recyclerView);
        scrollDownButton.hide(false);
        scrollDownButton.setOnClickListener(new PaymentAssistantScrollDownListener(this));

        // The activity goes in as both owner and context; the subclass uses the owner to reach
        // page, fromCache and the loader.
        adapter = new PaymentAssistantListAdapter(this, this, this.transactions);
        this.recyclerView.setAdapter(adapter);
        this.layoutManager = new SpeedyLinearLayoutManager(this.activityContext);
        // Items sort oldest-first by updatedAt, so stacking from the end keeps the newest pinned
        // at the bottom, as in a chat.
        this.layoutManager.setStackFromEnd(true);

        this.recyclerView.setLayoutManager(layoutManager);
        adapter.attach(this, this.recyclerView, loadMoreListener);

        // Loading starts only with a stored login, because TransactionApi reads the login's
        // merchants.
        if (UserApi.loadLogin(this.activityContext) != null)
        {
            List<MerchantTransactionHistory> list =
                    PaymentAssistantStorage.loadHistoryList(this.activityContext);
            if (list != null)
            {
                // Sorted the same way the loader sorts server pages.
                Collections.sort(list, PaymentAssistantLoader.UPDATED_AT_COMPARATOR);
                if (list.size() > 0)
                {
                    fromCache = true;
                    adapter.setLoading(true);
                    // The second argument is the number of new items, as the loader also passes
                    // it; here that is the whole cached list.
                    adapter.updateItems(new ArrayList<MerchantTransactionHistory>(list), list.size());
                }
                else
                {
                    // An empty cache is handled like a missing one: fetch page one.
                    fromCache = false;
                    page = 1;
                    adapter.setLoading(true);
                    loader.loadNextPage();
                }
            }
            else
            {
                fromCache = false;
                page = 1;
                adapter.setLoading(true);
                loader.loadNextPage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.loader == null)
        {
            // The loader reaches the screen only through this reference, so rebinding it makes
            // callbacks act on this instance.
            this.loader = new PaymentAssistantLoader(this);
        }
        else
        {
            this.loader.activity = this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // On a separate thread, reads the last stored transaction, builds a session from its
        // updatedAt and sender (or a fallback string when the sender is empty), and broadcasts it
        // in a refresh-session intent.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                String from = "";
                long updatedAt = 0;
                MerchantTransactionHistory history = PaymentAssistantStorage
                        .loadLastHistory(PaymentAssistantListActivity.this.activityContext);
                if (history != null) {
                    updatedAt = history.getUpdatedAt();
                    from = TextUtils.isEmpty(history.getFrom()) ?
                            PaymentAssistantListActivity.this.activityContext
                                    .getString(R.string.payment_from_empty) : history.getFrom();
                }

                Session session = SessionTable.createSession("-13", "",
                        "", 1000, from,
                        updatedAt, "-13", "", 1, 0, 0);
                // Pin state comes from a preference keyed by user id and is stored as 1 or 0.
                session.isTop = PrefsUtil.getBoolean(PaymentAssistantListActivity.this.activityContext,
                        "KEY_PAYMENT_ASSISTANT_IS_TOP_" + UserApi.getUid(PaymentAssistantListActivity.this.activityContext))
                        ? 1 : 0;

                Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
                intent.putExtra("session", session);
                PaymentAssistantListActivity.this.activityContext.sendBroadcast(intent);
            }
        }).start();
    }

}
