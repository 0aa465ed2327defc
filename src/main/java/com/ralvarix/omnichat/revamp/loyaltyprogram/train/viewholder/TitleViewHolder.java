/*
 * Caches the text and the enclosing layout of a title row so the adapter can change both on each
 * bind without new lookups.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class TitleViewHolder  extends RecyclerView.ViewHolder {

    public TextView text_view_title;
    public LinearLayout linear_layout_title;

    public TitleViewHolder(@NonNull View itemView) {
        super(itemView);

        text_view_title = itemView.findViewById(R.id.text_view_title);
        // A missing id leaves its field null until it is used.
        linear_layout_title = itemView.findViewById(R.id.linear_layout_title);

    }



}
