/*
 * Shows one row per canceled order, using the item_return_ticket layout held by
 * CancelDetailViewHolder. The list passed to the constructor is kept by reference, so later
 * changes the caller makes to it appear after a notify call. Binding copies the cancel number,
 * status and apply date as they are. It then formats five price strings from the order's price
 * object to two decimals, each behind a "¥ " prefix.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.CanceledOrder;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.CancelDetailViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class CanceledOrderAdapter extends RecyclerView.Adapter {
    private List<CanceledOrder> orders = new ArrayList<>();

    private Context context;

    /**
     * The pattern always gives at least one integer digit and exactly two decimals, so "3" becomes
     * "3.00" and ".5" becomes "0.50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    public CanceledOrderAdapter(Context context, List<CanceledOrder> list) {
        this.context = context;
        this.orders = list;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        if (orders == null) return 0;
        return orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_return_ticket, parent, false);
        return new CancelDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CancelDetailViewHolder cancelDetailViewHolder = (CancelDetailViewHolder) holder;
        CanceledOrder canceledOrder = orders.get(position);
        cancelDetailViewHolder.text_view_cancel_id.setText(canceledOrder.getCancelNum());
        cancelDetailViewHolder.text_view_cancel_status.setText(canceledOrder.getCancelCnStatus());
        cancelDetailViewHolder.text_view_cancel_date.setText(canceledOrder.getAppliedOn());

        // Each price arrives as a String and goes through Double.parseDouble. A null string throws
        // NullPointerException and a non-numeric one throws NumberFormatException, so every order
        // must carry all five numeric strings.
        cancelDetailViewHolder.text_view_price.setText("¥ " + priceFormat.format(Double.parseDouble(canceledOrder.getPrice().getPriceNeedRefund())));
        cancelDetailViewHolder.text_view_process_charge.setText("¥ " + priceFormat.format(Double.parseDouble(canceledOrder.getPrice().getPrice12306Fee())));
        cancelDetailViewHolder.text_view_service_charge.setText("¥ " + priceFormat.format(Double.parseDouble(canceledOrder.getPrice().getServiceCharge())));
        cancelDetailViewHolder.text_view_other_charge.setText("¥ " + priceFormat.format(Double.parseDouble(canceledOrder.getPrice().getOtherFee())));
        cancelDetailViewHolder.text_view_total_refund.setText("¥ " + priceFormat.format(Double.parseDouble(canceledOrder.getPrice().getTotalRefund())));
    }
}
