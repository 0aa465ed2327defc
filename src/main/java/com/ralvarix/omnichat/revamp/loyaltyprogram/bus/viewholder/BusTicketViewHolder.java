/*
 * Row holder for one booked ticket in the history list. It caches the company image and name,
 * status, origin and destination with their descriptions, date and price. All lookups run once per
 * inflated row, so binding can fill the views without searching again.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class BusTicketViewHolder extends RecyclerView.ViewHolder {
    public CircleImageView companyImage;
    public TextView companyName;
    public TextView status;
    public TextView from;
    public TextView fromDesc;
    public TextView to;
    public TextView toDesc;
    public TextView date;
    public TextView price;

    public BusTicketViewHolder(View view) {
        super(view);
        // The view is cast directly, so the row layout must declare image_view_company as a
        // CircleImageView or the cast throws.
        companyImage = (CircleImageView)view.findViewById(R.id.image_view_company);
        companyName = (TextView)view.findViewById(R.id.text_view_company);
        status = (TextView)view.findViewById(R.id.text_view_status);
        from = (TextView)view.findViewById(R.id.text_view_from);
        fromDesc = (TextView)view.findViewById(R.id.text_view_from_desc);
        to = (TextView)view.findViewById(R.id.text_view_to);
        toDesc = (TextView)view.findViewById(R.id.text_view_to_desc);
        date = (TextView)view.findViewById(R.id.text_view_date);
        price = (TextView)view.findViewById(R.id.text_view_price);
    }
}
