/*
 * Holds the two text views of one prize row, an index label and a prize name, looked up once by id
 * when the holder is created so binding code can set them directly.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class PrizeViewHolder extends RecyclerView.ViewHolder {
    public TextView indexView;
    public TextView prizeNameView;

    public PrizeViewHolder(View itemView) {
        super(itemView);
        indexView = itemView.findViewById(R.id.text_view_item_index);
        prizeNameView = itemView.findViewById(R.id.text_view_prize_name);
    }
}
