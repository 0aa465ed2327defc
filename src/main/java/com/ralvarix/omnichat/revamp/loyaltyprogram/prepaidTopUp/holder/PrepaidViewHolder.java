/*
 * Holds the three views of one prepaid row. They are looked up once, when the holder is created,
 * so the binding code can reuse them without searching the layout again.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class PrepaidViewHolder extends RecyclerView.ViewHolder {
    public ImageView removeImage;
    public TextView titleView;
    public TextView phoneView;

    /**
     * The row layout must contain all three ids, because findViewById returns null for an id that
     * is missing.
     */
    public PrepaidViewHolder(View view) {
        super(view);
        this.removeImage = (ImageView) view.findViewById(R.id.image_view_remove);
        this.titleView = (TextView) view.findViewById(R.id.text_view_prepaid_title);
        this.phoneView = (TextView) view.findViewById(R.id.text_view_phone_no);
    }
}
