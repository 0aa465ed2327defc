/*
 * Backs the voucher RecyclerView with two row kinds: voucher rows and a bottom progress row, which
 * is marked by a null entry in vouchers. Voucher rows are bound into a RedeemProductViewHolder
 * with name, image, a remaining-quantity label and a colored status badge. Tapping a row opens
 * MyVouchersDetailsActivity with the voucher as the "voucher" extra. VoucherLoadedRunnable assigns
 * and edits the public vouchers list directly and sends the change notifications itself.
 */
package com.ralvarix.omnichat.revamp.omnipoint.voucher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.adapter.RedeemProductViewHolder;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.activity.MyVouchersDetailsActivity;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.model.MyVoucher;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.common.viewholder.ProgressViewHolder;

import java.util.ArrayList;

public final class MyVoucherAdapter extends RecyclerView.Adapter {
    private Context context;
    public ArrayList<MyVoucher> vouchers;
    public LoadMoreListener listener;
    /**
     * View type ids are set to 1 and 2 in the constructor. They are only compared with each other
     * and with the type passed back to onCreateViewHolder.
     */
    private int itemViewType;
    private int progressViewType;

    public MyVoucherAdapter(Context context, LoadMoreListener listener) {
        this.itemViewType = 1;
        this.progressViewType = 2;
        this.vouchers = new ArrayList();
        this.context = context;
        // The list starts as null until the first page is assigned, and getItemCount reports 0
        // until then.
        this.vouchers = null;
        this.listener = listener;
    }

    @Override
    public final int getItemViewType(int position) {
        // A null entry stands for the bottom progress item
        return this.vouchers.get(position) == null?this.progressViewType:this.itemViewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ViewHolder;
        // Any view type other than itemViewType gets the progress row.
        if(viewType == this.itemViewType) {
            ViewHolder = new RedeemProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voucher_redeem, parent, false));
        }
        else {
            ViewHolder = new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progress_bar, parent, false));
        }

        return ViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof RedeemProductViewHolder) {
            final MyVoucher voucher = this.vouchers.get(position);
            RedeemProductViewHolder holder = (RedeemProductViewHolder)viewHolder;

            holder.titleText.setText(voucher.getName());
            ImageUtils.loadImageWithPlaceholder(this.context, voucher.getImageUrl(), holder.imageView, Integer.valueOf(R.drawable.placeholder_hq));
            // The cost icon is tinted even though its layout is hidden on the next line.
            holder.costImageView.setColorFilter(this.context.getResources().getColor(R.color.redeem_icon_point));
            holder.costLayout.setVisibility(View.GONE);
            // The && runs isNumeric before Integer.valueOf, so non-numeric text is never parsed.
            // For example, "3" shows a label reading 3 items left, while "1", "0" or "abc" hide
            // the label.
            if(AppUtils.isNumeric(voucher.getQuantity()) && Integer.valueOf(voucher.getQuantity()) > 1) {
                holder.limitLabel.setVisibility(View.VISIBLE);
                holder.limitLabel.setLabelText(this.context.getString(R.string.items_left, new Object[]{voucher.getQuantity()}));
            }
            else {
                holder.limitLabel.setVisibility(View.GONE);
            }

            // The badge is made visible first because a recycled holder may have been hidden by
            // the default case.
            holder.statusText.setVisibility(View.VISIBLE);

            // Matches are exact and case-sensitive, and any other value hides the badge. A null
            // status throws NullPointerException in a string switch.
            switch(voucher.getStatus()) {
                case "PENDING":
                    holder.statusText.setText(R.string.pending);
                    holder.statusText.setTextColor(ContextCompat.getColor(this.context, R.color.voucher_pending));
                    holder.statusText.setBackgroundResource(R.drawable.bg_voucher_round_border_pending);
                    break;
                case "COMPLETED":
                    holder.statusText.setText(R.string.completed_1);
                    holder.statusText.setTextColor(ContextCompat.getColor(this.context, R.color.voucher_complete));
                    holder.statusText.setBackgroundResource(R.drawable.bg_voucher_round_border_complete);
                    break;
                case "EXPIRED":
                    holder.statusText.setText(R.string.expired);
                    holder.statusText.setTextColor(ContextCompat.getColor(this.context, R.color.voucher_expired));
                    holder.statusText.setBackgroundResource(R.drawable.bg_voucher_round_border_expired);
                    break;
                case "NOT START":
                    holder.statusText.setText(R.string.not_start);
                    holder.statusText.setTextColor(ContextCompat.getColor(this.context, R.color.text_primary));
                    holder.statusText.setBackgroundResource(R.drawable.bg_voucher_round_border_not_start);
                    break;
                default:
                    holder.statusText.setVisibility(View.GONE);
                    break;
            }

            // The click listener captures this row's voucher. The details screen reads it back
            // with getSerializableExtra.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(MyVoucherAdapter.this.context, MyVouchersDetailsActivity.class);
                    intent.putExtra("voucher", voucher);
                    MyVoucherAdapter.this.context.startActivity(intent);
                }
            });
        }
        else {
            ((ProgressViewHolder)viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public final int getItemCount() {
        // Returns 0 while vouchers is still null, so RecyclerView asks for no rows.
        return this.vouchers == null ? 0 : this.vouchers.size();
    }
}
