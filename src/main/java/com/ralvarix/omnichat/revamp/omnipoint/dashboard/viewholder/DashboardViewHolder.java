package com.ralvarix.omnichat.revamp.omnipoint.dashboard.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

/**
 * Caches the image, border layout and title views of one dashboard tile, found by id once when the
 * holder is created, so binding code can set them without searching the view tree again.
 */
public final class DashboardViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public LinearLayout borderLayout;
    public TextView titleView;

    public DashboardViewHolder(View v) {
        super(v);
        imageView = (ImageView) v.findViewById(R.id.image_view_dashboard);
        borderLayout = (LinearLayout) v.findViewById(R.id.linear_layout_dashboard_border);
        titleView = (TextView) v.findViewById(R.id.text_view_dashboard_title);
    }

}
