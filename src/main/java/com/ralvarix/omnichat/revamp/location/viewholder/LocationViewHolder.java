/*
 * Caches the root, name and address views of one location list row, so an adapter can fill them
 * without repeated lookups.
 */
package com.ralvarix.omnichat.revamp.location.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class LocationViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout rootView;
    public TextView nameView;
    public TextView addressView;

    public LocationViewHolder(View itemView) {
        super(itemView);
        // Looked up once in the constructor from the row's item view.
        rootView = itemView.findViewById(R.id.root_view);
        nameView = itemView.findViewById(R.id.name);
        addressView = itemView.findViewById(R.id.address);
    }
}
