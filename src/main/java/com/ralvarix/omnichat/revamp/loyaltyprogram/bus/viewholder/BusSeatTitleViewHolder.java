/*
 * Row holder for a seat section title. It looks up the seatTitle view once when the row is
 * created, so binding can set the text without another lookup.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class BusSeatTitleViewHolder extends RecyclerView.ViewHolder {
    public TextView seatTitle;

    public BusSeatTitleViewHolder(View view) {
        super(view);
        seatTitle = (TextView)view.findViewById(R.id.seatTitle);
    }
}
