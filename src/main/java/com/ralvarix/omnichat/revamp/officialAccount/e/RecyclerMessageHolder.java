/*
 * Message row that holds an image and a nested RecyclerView. Callers reach both through public
 * fields, while the base class keeps the shared row binding.
 */
package com.ralvarix.omnichat.revamp.officialAccount.e;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralvarix.omnichat.R;

public final class RecyclerMessageHolder extends MessageViewHolder {
    public ImageView image;
    public RecyclerView recyclerView;

    public RecyclerMessageHolder(View itemView) {
        super(itemView);
        this.image = (ImageView) itemView.findViewById(R.id.image_view);
        this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
    }
}
