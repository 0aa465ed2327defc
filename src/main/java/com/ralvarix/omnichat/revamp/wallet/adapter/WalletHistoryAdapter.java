/*
 * Shows a wallet's transaction history in a paged list. An entry flagged isHeader becomes a
 * balance header, a null entry becomes the loading row, and every other entry becomes a
 * transaction row. Each transaction row shows its description, a localized date and a signed total
 * amount coloured by direction.
 */
package com.ralvarix.omnichat.revamp.wallet.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.wallet.viewholder.BalanceViewHolder;
import com.ralvarix.omnichat.revamp.wallet.viewholder.HistoryViewHolder;
import com.ralvarix.omnichat.revamp.wallet.model.History;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.util.ArrayList;
import java.util.Date;

public class WalletHistoryAdapter extends PagingRecyclerAdapter {

  /**
   * Returned by getItemViewType for entries whose isHeader flag is set.
   */
  private int headerViewType = 2;
  private Context context;

  protected WalletHistoryAdapter(Context context, ArrayList<History> items) {
    this.context = context;
    this.items = items;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == progressViewType) {
      return createProgressViewHolder(parent);
    } else if (viewType == headerViewType) {
      final View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.partial_wallet_header, parent, false);
      return new BalanceViewHolder(view);
    } else {
      final View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_wallet_data, parent, false);
      return new HistoryViewHolder(view);
    }
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof BalanceViewHolder) {
      final History item = (History) items.get(position);
      BalanceViewHolder balanceViewHolder = (BalanceViewHolder) holder;

      // A header entry must carry currentBalance, since only its balance and code are shown.
      String price = item.currentBalance.balance + " " + item.currentBalance.code;
      balanceViewHolder.balance.setText(price);
      return;
    }

    if (holder instanceof HistoryViewHolder) {

      final History item = (History) items.get(position);
      HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
      historyViewHolder.historyDesc.setText(item.description);

      // The stored date must match "yyyy-MM-dd HH:mm:ss"; it is then formatted with the localized
      // pattern at index 10.
      final Date d = LocalizedDateUtils.parseDate(item.date, "yyyy-MM-dd HH:mm:ss");

      historyViewHolder.historyDate.setText(LocalizedDateUtils.formatLocalized(d, LocalizedDateUtils.dateFormats[10]));

      // The shown total includes the charge: an amount of "10" with a charge of "0.5" gives 10.5.
      // Both strings must parse as numbers, or parseDouble throws.
      Double fullAmount = Double.parseDouble(item.amount) + Double.parseDouble(item.charge);

      // A type ending in "send" gets "- " and red text; any other type gets "+ " and the accept
      // colour. For example, a send of 10.5 in wallet "ABC" shows "- 10.5 ABC".
      String amount = ((item.type.endsWith("send") ? "- ": "+ ") + fullAmount + " " + item.wallet);
      historyViewHolder.amount.setText(amount);
      historyViewHolder.amount.setTextColor((item.type.endsWith("send") ? ContextCompat.getColor(context, android.R.color.holo_red_dark) : ContextCompat.getColor(context, R.color.color_accept)));
    }
  }

  @Override public int getItemViewType(int position) {
    if (items.get(position) == null) {
      return progressViewType;
    } else {
      if (((History) items.get(position)).isHeader) return headerViewType;
      return itemViewType;
    }
  }
}
