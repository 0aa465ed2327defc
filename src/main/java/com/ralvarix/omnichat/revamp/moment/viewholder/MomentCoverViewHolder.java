/*
 * Holds the views of the cover header: an ImageSwitcher for the cover image, a profile image,
 * nickname and sign texts, and the set-cover label, each looked up by id once.
 */
package com.ralvarix.omnichat.revamp.moment.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class MomentCoverViewHolder extends RecyclerView.ViewHolder {
    public ImageSwitcher coverSwitcher;
    public TextView setCoverLabel;
    public ImageView profileImage;
    public TextView nicknameText;
    public TextView signText;

    private RelativeLayout layout;
    private TextView fansCountText;

    public MomentCoverViewHolder(final View itemView) {
        super(itemView);

        // The view under this id is assigned to an ImageSwitcher field, so the layout must declare
        // an ImageSwitcher there or the generic findViewById assignment throws ClassCastException.
        coverSwitcher = itemView.findViewById(R.id.image_view_cover);
        layout = itemView.findViewById(R.id.layout);
        profileImage = itemView.findViewById(R.id.image_view_profile);
        nicknameText = itemView.findViewById(R.id.text_view_nickname);
        fansCountText = itemView.findViewById(R.id.fans_count);
        signText = itemView.findViewById(R.id.sign);
        setCoverLabel = itemView.findViewById(R.id.text_view_set_cover_label);
    }
}
