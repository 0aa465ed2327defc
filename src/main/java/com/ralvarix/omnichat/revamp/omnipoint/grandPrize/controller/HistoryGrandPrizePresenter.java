/*
 * Pages the purchase history into HistoryGrandPrizeActivity. LoadMoreScrollListener watches the
 * list and, near its end, calls loadMoreListener. That listener adds a null loading row and
 * requests the next page, using the current item count as the offset. loadHistory's callback posts
 * the returned rows through AddHistoryRunnable, or asks the activity to refresh its view for an
 * unparsable response or any error. The loading flag and the scroll counters are shared with the
 * scroll listener.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity.AddHistoryRunnable;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity.HistoryGrandPrizeActivity;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.api.PurchaseHistoryApi;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model.GrandPrizePurchaseHistory;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model.GrandPrizePurchaseHistoryApiResult;

import java.util.ArrayList;

public class HistoryGrandPrizePresenter {
  private static final String TAG = "b";

  public HistoryGrandPrizeActivity activity;

  /**
   * A load is triggered once the last visible position comes within this many rows of the item
   * count.
   */
  int visibleThreshold = 5;
  int lastVisibleItem, totalItemCount;
  /**
   * Shared with LoadMoreScrollListener, which sets it true after triggering a load so that further
   * scrolling does not start another one while it stays set.
   */
  public boolean loading = false;

  public LoadMoreListener loadMoreListener = new LoadMoreListener() {
    @Override
    public final void onLoadMore() {
      int size = activity.adapter.getItemCount();
      // An empty list triggers nothing here, so the first page has to come from a direct
      // loadHistory call.
      if (size != 0) {
        // The offset is the item count read before the placeholder is added; for example, 20 rows
        // give offset 20.
        activity.pageIndex = activity.adapter.getItemCount();
        if (!loading) {
          // The scroll listener sets loading only after calling onLoadMore, so this check sees the
          // flag as it was before this trigger.
          activity.runOnUiThread(new ShowLoadingItemRunnable(HistoryGrandPrizePresenter.this));
        }
        loadHistory(activity.pageIndex);
      }
    }
  };

  public HistoryGrandPrizePresenter(HistoryGrandPrizeActivity activity) {
    this.activity = activity;
  }

  // 원격 이력 조회
  public final void loadHistory(int offset) {
    PurchaseHistoryApi.requestPurchaseHistory(activity, offset, new LoadCallback() {
      @Override
      public final void onSuccess(String result) {
        GrandPrizePurchaseHistoryApiResult ret = GrandPrizePurchaseHistoryApiResult.fromJson(result);
        if (ret != null) {
            HistoryGrandPrizeActivity a = activity;
            ArrayList<GrandPrizePurchaseHistory> history = ret.getHistory();
            a.runOnUiThread(new AddHistoryRunnable(a, history));
        } else {
            // A response that fails to parse is handled like an error: the view is refreshed and
            // no rows are added.
            activity.refreshHistoryView();
        }
      }

      @Override
      public final void onMessage(String message) {
        activity.showToast(message);
        activity.refreshHistoryView();
      }

      @Override
      public final void onException(String message, Exception e, int id) {
        // message is built but not written anywhere
        new StringBuilder("Exception : ").append(e.getMessage());
        activity.showToast(message);
        activity.refreshHistoryView();
      }

      @Override
      public final void onFailure(int code, String error) {
        // message is built but not written anywhere
        new StringBuilder("Error code: ").append(error).append("\nError: ").append(error);
        activity.refreshHistoryView();
      }
    });
  }
}
