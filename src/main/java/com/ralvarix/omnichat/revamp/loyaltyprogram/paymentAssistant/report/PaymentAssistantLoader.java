/*
 * Fetches transaction pages for PaymentAssistantListActivity and feeds them to its adapter.
 * loadNextPage waits one second on the main thread, then calls TransactionApi with the activity's
 * current page. A non-empty page is sorted oldest-first, cached if it is page one, and merged with
 * the items already shown. An empty result, an error or a server message clears loading and shows
 * a toast. Every callback returns early when the activity reference is null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.report;

import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistoryApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity.PaymentAssistantListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.api.TransactionApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.storage.PaymentAssistantStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PaymentAssistantLoader {

    private static final String TAG = "a";

    /**
     * Orders by updatedAt ascending using comparisons rather than subtraction: comparing 100 with
     * 200 returns -1, so the older item comes first.
     */
    public static final Comparator<MerchantTransactionHistory> UPDATED_AT_COMPARATOR = new Comparator<MerchantTransactionHistory>() {
        @Override
        public final int compare(MerchantTransactionHistory history, MerchantTransactionHistory otherHistory) {
            if (history.getUpdatedAt() > otherHistory.getUpdatedAt()) {
                return 1;
            }
            if (history.getUpdatedAt() < otherHistory.getUpdatedAt()) {
                return -1;
            }
            return 0;
        }
    };


    /**
     * Public so the activity can rebind it in onResume; callbacks read page, hasMore, transactions
     * and adapter through it.
     */
    public PaymentAssistantListActivity activity;

    public PaymentAssistantLoader(PaymentAssistantListActivity activity) {
        this.activity = activity;
    }

    public final void loadNextPage() {
        if (this.activity == null)
            return;
        // The page number is read when the delayed task runs, not when it is posted, so each fetch
        // uses whatever page value is current one second later.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public final void run() {
                TransactionApi.fetchTransactions(PaymentAssistantLoader.this.activity, PaymentAssistantLoader.this.activity.page,
                        new LoadCallback() {

                            @Override
                            public final void onSuccess(String result) {
                                if (PaymentAssistantLoader.this.activity == null)
                                    return;
                                MerchantTransactionHistoryApiResult apiResult = MerchantTransactionHistoryApiResult.fromJson(result);
                                // A missing or empty transaction list counts as the end of the
                                // data: hasMore is cleared so later scrolls stop fetching, and the
                                // loading row is removed.
                                if (apiResult == null || apiResult.getCover() == null
                                        || apiResult.getCover().getTransactions() == null
                                        || apiResult.getCover().getTransactions().size() <= 0)
                                {
                                    PaymentAssistantLoader.this.activity.hasMore = false;
                                    PaymentAssistantLoader.this.handleFailure("");
                                    return;
                                }
                                PaymentAssistantLoader.this.handleResult(apiResult.getCover().getTransactions());
                            }

                            @Override
                            public final void onException(String message, Exception e, int code) {
                                if (PaymentAssistantLoader.this.activity == null)
                                    return;
                                String str = TAG;
                                StringBuilder sb = new StringBuilder();
                                sb.append("Exception : ");
                                sb.append(e.getMessage());
                                PaymentAssistantLoader.this.handleFailure(message);
                            }

                            @Override
                            public final void onFailure(int errorCode, String message) {
                                if (PaymentAssistantLoader.this.activity == null)
                                    return;
                                String str = TAG;
                                StringBuilder sb = new StringBuilder();
                                sb.append("Error code: ");
                                sb.append(errorCode);
                                sb.append("\nError: ");
                                sb.append(message);
                                PaymentAssistantLoader.this.handleFailure(message);
                            }

                            @Override
                            public final void onMessage(String message) {
                                if (PaymentAssistantLoader.this.activity == null) {
                                    return;
                                }
                                String str = TAG;
                                PaymentAssistantLoader.this.handleFailure(message);
                            }
                        });
            }
        }, 1000L);
    }

    /**
     * Caches only a non-empty first page, storing the whole list and its first element in server
     * order before sorting; a storage exception does not stop the page from being shown. The page
     * is then sorted oldest-first, and for pages above one the shown items are added after it, so
     * older history sits above. Example: page 2 with 30 items gives 30 new rows followed by the
     * existing ones, and the adapter is told 30.
     */
    private void handleResult(final ArrayList<MerchantTransactionHistory> historyArrayList) {
        if (this.activity == null){return;}
        // Only the first page is cached locally
        if (this.activity.page == 1 && historyArrayList != null && historyArrayList.size() != 0) {
            try {
                PaymentAssistantStorage.saveHistoryList(this.activity, historyArrayList);
                PaymentAssistantStorage.saveLastHistory(this.activity, historyArrayList.get(0));
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        Collections.sort(historyArrayList, UPDATED_AT_COMPARATOR);
        final ArrayList<MerchantTransactionHistory> visibleMessages = new ArrayList<>();
        visibleMessages.addAll(historyArrayList);
        if (this.activity.page > 1) {
            visibleMessages.addAll(this.activity.transactions);
        }
        this.activity.adapter.updateItems(visibleMessages, historyArrayList.size());
    }

    /**
     * Clears loading, shows the message as a toast and removes the loading row; it does not check
     * for a null activity itself, so each caller does that first.
     */
    public final void handleFailure(String message) {
        this.activity.adapter.setLoading(false);
        this.activity.showToast(message);
        this.activity.adapter.removeLoadingItem();
    }
}
