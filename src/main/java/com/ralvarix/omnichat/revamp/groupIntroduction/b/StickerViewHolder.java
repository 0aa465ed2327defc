/*
 * Holds the views of a sticker message row: a Fresco-backed image and a progress bar inside a
 * bubble, with date/time text and a delete image. Unlike the video and file rows, it carries a
 * plain ProgressBar rather than a donut progress.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.widgets.BoundedRelativeLayout;

import lib.lhh.fiv.library.FrescoImageView;

public final class StickerViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout rootLayout;
    public FrescoImageView stickerImage;
    public BoundedRelativeLayout bubbleLayout;
    public ProgressBar progressBar;
    public TextView dateTimeText;
    public ImageView deleteImage;

    /**
     * A missing id leaves its field null instead of failing here, so the problem only shows when
     * that field is used.
     */
    public StickerViewHolder(View itemView) {
        super(itemView);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
        stickerImage = (FrescoImageView) itemView.findViewById(R.id.sticker);
        bubbleLayout = (BoundedRelativeLayout) itemView.findViewById(R.id.rl);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        dateTimeText = (TextView) itemView.findViewById(R.id.text_view_date_time);
        deleteImage = (ImageView) itemView.findViewById(R.id.image_view_delete);
    }
}
