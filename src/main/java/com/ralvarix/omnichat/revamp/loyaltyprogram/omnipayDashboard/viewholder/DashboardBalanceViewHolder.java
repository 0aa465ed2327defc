/*
 * Holds the image, title, balance, currency and border views of one balance tile in the dashboard
 * grid, looked up once by id from the inflated item so the adapter can bind them directly.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnipayDashboard.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class DashboardBalanceViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView titleView;
    public TextView balanceView;
    public TextView currencyView;
    public LinearLayout borderLayout;

    /**
     * findViewById returns null for an id the item layout lacks, so that field would stay null.
     */
    public DashboardBalanceViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image_view_dashboard);
        borderLayout = itemView.findViewById(R.id.linear_layout_dashboard_border);
        titleView = itemView.findViewById(R.id.text_view_dashboard_title);
        balanceView = itemView.findViewById(R.id.text_view_balance);
        currencyView = itemView.findViewById(R.id.text_view_balance_currency);
    }
}
