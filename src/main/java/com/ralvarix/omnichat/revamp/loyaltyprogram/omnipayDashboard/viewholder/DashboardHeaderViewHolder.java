/*
 * Holds the image, title and border views of a header row in the dashboard grid, looked up once by
 * id; unlike the balance holder it has no balance or currency views.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnipayDashboard.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class DashboardHeaderViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView titleView;
    public LinearLayout borderLayout;

    public DashboardHeaderViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image_view_dashboard);
        borderLayout = itemView.findViewById(R.id.linear_layout_dashboard_border);
        titleView = itemView.findViewById(R.id.text_view_dashboard_title);
    }
}
