/*
 * Holds the single avatar image view of a list row, looked up once so an adapter can reset images
 * on recycled rows.
 */
package com.ralvarix.omnichat.revamp.officialAccount.e;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralvarix.omnichat.R;

public final class AvatarHolder extends RecyclerView.ViewHolder {
    public ImageView avatar;

    public AvatarHolder(View itemView) {
        super(itemView);
        this.avatar = (ImageView) itemView.findViewById(R.id.avatar);
    }
}
