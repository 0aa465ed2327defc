/*
 * Caches every child view of one moment post row. These are the author image and name, the date,
 * content with a tap-to-view-more label, delete and more icons, three picture views and the
 * location. It also holds like, comment and favorite buttons with their counts, plus comment and
 * other layouts. All lookups run once in the constructor, so binding a recycled row reuses them.
 */
package com.ralvarix.omnichat.revamp.moment.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.ninegridimageview.NineGridImageView;
import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;

public final class MomentPostViewHolder extends RecyclerView.ViewHolder {
    public ImageView socialProfileImage;
    public TextView nicknameText;
    /**
     * IconTextView and IconButton come from the Iconify library and render icon glyphs inside
     * text.
     */
    public IconTextView deleteIcon;
    public IconTextView moreIcon;
    public TextView contentText;
    public TextView datetimeText;
    public TextView tapToViewMoreText;
    /**
     * Two NineGridImageView fields plus singleImage give three distinct views, from three ids, in
     * which a post's pictures can be placed.
     */
    public NineGridImageView gridImageView;
    public NineGridImageView fillGridImageView;
    public ImageView singleImage;
    public TextView locationText;
    public IconButton likeButton;
    public IconButton commentButton;
    public IconButton favoriteButton;
    public TextView commentCountText;
    public TextView likeCountText;
    public LinearLayout commentLayout;

    public LinearLayout otherLayout;

    private LinearLayout headerLayout;
    private TextView actionText;
    private RelativeLayout functionLayout;

    public MomentPostViewHolder(final View itemView) {
        super(itemView);

        // Lookup order doesn't matter: each findViewById searches the whole item view, and the
        // generic return type lets each field take its view without a cast.
        headerLayout = itemView.findViewById(R.id.relative_layout_header);
        socialProfileImage = itemView.findViewById(R.id.image_view_social_profile);
        nicknameText = itemView.findViewById(R.id.text_view_nickname);
        actionText = itemView.findViewById(R.id.text_view_action);
        datetimeText = itemView.findViewById(R.id.text_view_datetime);
        deleteIcon = itemView.findViewById(R.id.icon_text_view_delete);
        contentText = itemView.findViewById(R.id.text_view_content);
        tapToViewMoreText = itemView.findViewById(R.id.tap_to_view_more);
        moreIcon = itemView.findViewById(R.id.ibMore);
        fillGridImageView = itemView.findViewById(R.id.nine_grid_image_view_fill);
        gridImageView = itemView.findViewById(R.id.nine_grid_image_view_grid);
        singleImage = itemView.findViewById(R.id.image_view_single);
        locationText = itemView.findViewById(R.id.location_addr);
        functionLayout = itemView.findViewById(R.id.function_layout);
        otherLayout = itemView.findViewById(R.id.other_layout);
        commentLayout = itemView.findViewById(R.id.comment_layout);
        likeButton = itemView.findViewById(R.id.btnLike);
        commentButton = itemView.findViewById(R.id.btnComment);
        favoriteButton = itemView.findViewById(R.id.btnFavorite);
        commentCountText = itemView.findViewById(R.id.txtComment);
        likeCountText = itemView.findViewById(R.id.txtLike);
    }
}
