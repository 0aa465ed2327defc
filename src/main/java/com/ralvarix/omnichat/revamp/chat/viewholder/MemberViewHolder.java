/*
 * Holds the views of one member row. It is a plain object, not a RecyclerView.ViewHolder, and it
 * has no adapter or setup step. The hash is derived from three of the five views.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;

public final class MemberViewHolder {

    public TextView username;
    public ImageView headerImage;
    public IconTextView deleteIcon;
    public TextView originalName;
    public TextView adminLabel;

    public MemberViewHolder(View view) {
        username = (TextView) view.findViewById(R.id.text_view_username);
        headerImage = (ImageView) view.findViewById(R.id.image_view_header);
        deleteIcon = (IconTextView) view.findViewById(R.id.image_view_delete);
        originalName = (TextView) view.findViewById(R.id.text_view_original_name);
        adminLabel = (TextView) view.findViewById(R.id.text_view_admin);
    }

    /**
     * Adds the hash codes of username, headerImage and deleteIcon. int addition wraps on overflow
     * instead of failing. A NullPointerException is thrown if any of the three was not found in
     * the layout. originalName and adminLabel do not affect the result.
     */
    @Override
    public int hashCode() {
        return this.username.hashCode() + this.headerImage.hashCode() + this.deleteIcon.hashCode();
    }

}
