/*
 * Shows top-up amount labels as fixed-size tiles, highlighting the one at selectedIndex. The
 * constructor computes one tile width, a third of the screen width minus 16dp on each side.
 * onBindViewHolder applies the highlight, the fixed size and padding chosen by position, then
 * requests a layout.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.viewholder.AmountViewHolder;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;

import java.util.ArrayList;

public final class AmountAdapter extends RecyclerView.Adapter {
    private Context context;
    private int itemWidth;
    private ArrayList<String> labels = new ArrayList<>();
    /**
     * Index of the highlighted tile, 0 by default; nothing in this class changes it.
     */
    int selectedIndex = 0;

    public final int getItemCount() {
        // A null label list gives zero items instead of throwing.
        return labels == null ? 0 : labels.size();
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_up, parent, false);
        return new AmountViewHolder(itemView);
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AmountViewHolder mHolder = (AmountViewHolder) holder;
        String amount = labels.get(position);

        // Each label is formatted into the param_crs string resource.
        mHolder.amountTextView.setText(context.getString(R.string.param_crs, amount));

        if (selectedIndex == position) {
            AppUtils.setRoundedBackground(mHolder.amountTextView, R.color.btn_omnimerchant_color_normal, context, DensityUtils.dpToPx(context, 5));
            mHolder.amountTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            AppUtils.setRoundedBackground(mHolder.amountTextView, R.color.color_send_broadcast_border, context, DensityUtils.dpToPx(context, 5));
            mHolder.amountTextView.setTextColor(ContextCompat.getColor(context, R.color.color_hot_normal));
        }

        // Height is fixed at 60dp and width comes from the constructor, so tiles do not size to
        // their content.
        mHolder.linearLayout.getLayoutParams().height = DensityUtils.dpToPx(context, 60);
        mHolder.linearLayout.getLayoutParams().width = itemWidth;

        int padding = DensityUtils.dpToPx(context, 4);

        // Removes outer gaps for the first six cells: positions 0 to 2 lose top padding, 0 and 3
        // lose left, 2 and 5 lose right; position 4 and any from 6 onward are padded on all four
        // sides.
        if (position == 0 || position == 3) {
            if (position == 0) {
                mHolder.linearLayout.setPadding(0, 0, padding, padding);
            } else {
                mHolder.linearLayout.setPadding(0, padding, padding, padding);
            }

        } else if (position == 2 || position == 5) {
            if (position == 2) {
                mHolder.linearLayout.setPadding(padding, 0, 0, padding);
            } else {
                mHolder.linearLayout.setPadding(padding, padding, 0, padding);
            }
        } else if (position == 1) {
            mHolder.linearLayout.setPadding(padding, 0, padding, padding);
        } else {
            mHolder.linearLayout.setPadding(padding, padding, padding, padding);
        }

        // Needed so the changed size and padding take effect on a recycled view.
        mHolder.linearLayout.requestLayout();
    }

    public AmountAdapter(Context context, ArrayList<String> labels) {
        this.context = context;
        Point screen = AppUtils.getScreenSize(context);
        // e.g. on a 1080 px screen where 16dp is 48 px: 1080 − 96 = 984, so each tile is 328 px
        // wide.
        int width = screen.x - (DensityUtils.dpToPx(context, 16) * 2);
        this.itemWidth = width / 3;
        this.labels = labels;
    }
}
