/*
 * Shows one wallet's details as a header card followed by option rows, with null entries drawn as
 * a loading row. The constructor puts a header entry built from the Balance at the front of the
 * list. The header shows the balance, the address and, when a Rate is given, the exchange rate.
 * Each later entry shows an icon and a name.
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
import com.ralvarix.omnichat.revamp.wallet.viewholder.IconNameViewHolder;
import com.ralvarix.omnichat.revamp.wallet.viewholder.WalletHeaderViewHolder;
import com.ralvarix.omnichat.revamp.wallet.model.Balance;
import com.ralvarix.omnichat.revamp.wallet.model.Rate;
import com.ralvarix.omnichat.revamp.wallet.model.WalletSelection;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;

import java.util.ArrayList;

public final class WalletDetailsAdapter extends PagingRecyclerAdapter {

  /**
   * Marks the header row; getItemViewType returns it for any entry whose isBalance flag is set.
   */
  private int headerViewType = 2;
  private Context context;
  private Rate rate;

  private Balance balance;

  public WalletDetailsAdapter(Context context, Balance balance, ArrayList<WalletSelection> items,
      Rate rate) {
    this.context = context;
    this.items = items;
    // Inserts into the caller's own list, so every constructor call adds another header at index 0
    // and moves the other entries down by one.
    this.items.add(0, new WalletSelection(true, balance));
    this.balance = balance;

    this.rate = rate;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    if (viewType == headerViewType) {
      final View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_wallet_details_header, parent, false);
      return new WalletHeaderViewHolder(view);
    }

    if (viewType == progressViewType) {
      return createProgressViewHolder(parent);
    }

    final View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_wallet_details, parent, false);
    return new IconNameViewHolder(view);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    if (holder instanceof WalletHeaderViewHolder) {
      WalletHeaderViewHolder walletHeaderViewHolder = (WalletHeaderViewHolder) holder;

      final WalletSelection walletSelection = (WalletSelection) items.get(position);

      // Gives the balance view a white rounded background; the 30 dp radius is converted to pixels
      // for the current screen.
      AppUtils.setRoundedBackground(walletHeaderViewHolder.currentBalance, android.R.color.white,
          context, DensityUtils.dpToPx(context, 30));

      String price = walletSelection.balance.balance + " " + walletSelection.balance.code;
      walletHeaderViewHolder.number.setText(price);

      walletHeaderViewHolder.walletAddressLayout.setVisibility(
          TextUtils.isEmpty(walletSelection.balance.address.trim()) ? View.GONE : View.VISIBLE);
      walletHeaderViewHolder.walletAddress.setText(
          String.format(context.getString(R.string.wallet_address), walletSelection.balance.address));

      if (rate != null) {
        walletHeaderViewHolder.currencyRate.setVisibility(View.VISIBLE);
        // Uses the balance field, which is the same object the header was built from in the
        // constructor, with the code upper-cased.
        walletHeaderViewHolder.currencyRate.setText(
            context.getString(R.string.wallet_currency_rate, balance.title, balance.code.toUpperCase(),
                rate.rate));
      } else {
        walletHeaderViewHolder.currencyRate.setVisibility(View.GONE);
      }
      return;
    }

    if (holder instanceof IconNameViewHolder) {
      IconNameViewHolder iconNameViewHolder = (IconNameViewHolder) holder;
      final WalletSelection walletSelection = (WalletSelection) items.get(position);
      iconNameViewHolder.icon.setImageResource(walletSelection.selectionIcon);
      iconNameViewHolder.name.setText(walletSelection.selectionName);
    }
  }

  @Override public int getItemViewType(int position) {
    // The header check comes first and is guarded against null, so null entries fall through to
    // the progress type.
    if (items.get(position) != null && ((WalletSelection) items.get(position)).isBalance) return headerViewType;
    if (items.get(position) == null) {
      return progressViewType;
    } else {
      return itemViewType;
    }
  }

  @Override public int getItemCount() {
    return (items == null) ? 0 : items.size();
  }
}
