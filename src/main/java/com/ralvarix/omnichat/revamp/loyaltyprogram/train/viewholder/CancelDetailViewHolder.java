/*
 * Caches the eight TextViews of a cancellation-detail row so a RecyclerView adapter can fill them
 * without repeating the lookups each time the row is recycled.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class CancelDetailViewHolder extends RecyclerView.ViewHolder {

    /**
     * The fields are public so binding code outside this class can set their text directly.
     */
    public TextView text_view_cancel_id, text_view_cancel_status, text_view_cancel_date,
        text_view_price, text_view_process_charge, text_view_service_charge, text_view_other_charge,
        text_view_total_refund;

    /**
     * A lookup returns null if the inflated layout lacks that id, and the problem only shows when
     * the field is used.
     */
    public CancelDetailViewHolder(@NonNull View itemView) {
        super(itemView);

        text_view_cancel_id = itemView.findViewById(R.id.text_view_cancel_id);
        text_view_cancel_status = itemView.findViewById(R.id.text_view_cancel_status);
        text_view_cancel_date = itemView.findViewById(R.id.text_view_cancel_date);
        text_view_price = itemView.findViewById(R.id.text_view_price);
        text_view_process_charge = itemView.findViewById(R.id.text_view_process_charge);
        text_view_service_charge = itemView.findViewById(R.id.text_view_service_charge);
        text_view_other_charge = itemView.findViewById(R.id.text_view_other_charge);
        text_view_total_refund = itemView.findViewById(R.id.text_view_total_refund);
    }
}
