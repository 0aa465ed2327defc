/*
 * Holds the views of a file message row: a file thumbnail, title and size texts and a donut
 * progress inside a bubble, with date/time text and a delete image. Views are looked up once in
 * the constructor and kept in public fields for the binder to fill.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.widgets.BoundedRelativeLayout;

public final class FileMessageViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout rootLayout;
    public ImageView thumbnailImage;
    public TextView titleText;
    public TextView fileSizeText;
    public BoundedRelativeLayout bubbleLayout;
    public DonutProgress progress;
    public TextView dateTimeText;
    public ImageView deleteImage;

    /**
     * A missing id leaves its field null rather than failing here, so the layout passed in must
     * contain all eight ids.
     */
    public FileMessageViewHolder(View itemView) {
        super(itemView);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
        bubbleLayout = (BoundedRelativeLayout) itemView.findViewById(R.id.rl);
        thumbnailImage = (ImageView) itemView.findViewById(R.id.imgFile);
        titleText = (TextView) itemView.findViewById(R.id.txtTitle);
        fileSizeText = (TextView) itemView.findViewById(R.id.txtFileSize);
        progress = (DonutProgress) itemView.findViewById(R.id.progress);
        dateTimeText = (TextView) itemView.findViewById(R.id.text_view_date_time);
        deleteImage = (ImageView) itemView.findViewById(R.id.image_view_delete);
    }
}
