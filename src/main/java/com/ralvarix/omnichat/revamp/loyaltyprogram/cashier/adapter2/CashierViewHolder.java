/*
 * Holds the avatar, name and remove views of one cashier row, looked up by id once when the holder
 * is created so that binding code can reuse them without further lookups.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class CashierViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatar;
    public TextView name;

    public ImageView remove;

    public CashierViewHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        name = (TextView) itemView.findViewById(R.id.name);
        remove = (ImageView) itemView.findViewById(R.id.remove);
    }

}
