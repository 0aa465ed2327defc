/*
 * Shows one wallet card per Balance, with a progress row for paging. Any null entry in the list is
 * drawn as the loading row instead of a card.
 */
package com.ralvarix.omnichat.revamp.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.wallet.viewholder.WalletCardViewHolder;
import com.ralvarix.omnichat.revamp.wallet.model.Balance;

import java.util.ArrayList;

public class BalanceListAdapter extends PagingRecyclerAdapter {

  private Context context;

  /**
   * Stores the caller's list itself, so later changes to that list show up in the adapter.
   */
  protected BalanceListAdapter(Context context, ArrayList<Balance> items) {
    this.context = context;
    this.items = items;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == progressViewType) {
      return createProgressViewHolder(parent);
    } else {
      final View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_wallet_list, parent, false);
      return new WalletCardViewHolder(view);
    }
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof WalletCardViewHolder) {
      final Balance item = (Balance) items.get(position);
      WalletCardViewHolder updateHolder = (WalletCardViewHolder) holder;

      updateHolder.title.setText(item.title);

      // The balance and the currency code are joined with a space, so a balance of 12.5 with code
      // "ABC" shows "12.5 ABC".
      String price = item.balance + " " + item.code;
      updateHolder.balance.setText(price);

      updateHolder.address.setText(item.address);
      // Hides the address line when the address is null or empty, so no blank line is left in the
      // card.
      updateHolder.address.setVisibility(
          (TextUtils.isEmpty(item.address)) ? View.GONE : View.VISIBLE);
    }
  }

  @Override public int getItemViewType(int position) {
    if (items.get(position) == null) {
      return progressViewType;
    } else {
      return itemViewType;
    }
  }
}
