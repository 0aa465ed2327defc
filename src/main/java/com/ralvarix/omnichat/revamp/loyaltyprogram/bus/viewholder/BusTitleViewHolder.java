/*
 * Row holder for a section title, caching the text_view_title view found in the inflated row so
 * binding can set it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class BusTitleViewHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public BusTitleViewHolder(View view) {
        super(view);
        title = (TextView)view.findViewById(R.id.text_view_title);
    }
}
