/*
 * Holds the views of a downloadable video message row: a preview image with a play icon, a
 * download image and a donut progress inside a bubble, plus date/time text and a delete image. It
 * only looks up views by id, once, at construction; content and state are filled in by whatever
 * binds it.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.widgets.BoundedRelativeLayout;

public final class DownloadableVideoViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout rootLayout;
    public ImageView imageView;
    public IconTextView playIcon;
    public BoundedRelativeLayout bubbleLayout;
    public DonutProgress progress;
    public ImageView downloadImage;
    public TextView dateTimeText;
    public ImageView deleteImage;

    /**
     * Each cast throws ClassCastException if the inflated layout has a different view type at that
     * id.
     */
    public DownloadableVideoViewHolder(View itemView) {
        super(itemView);

        rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
        bubbleLayout = (BoundedRelativeLayout) itemView.findViewById(R.id.rl);
        imageView = (ImageView) itemView.findViewById(R.id.img);
        playIcon = (IconTextView) itemView.findViewById(R.id.iconPlay);
        progress = (DonutProgress) itemView.findViewById(R.id.progress);
        downloadImage = (ImageView) itemView.findViewById(R.id.imgDownload);
        dateTimeText = (TextView) itemView.findViewById(R.id.text_view_date_time);
        deleteImage = (ImageView) itemView.findViewById(R.id.image_view_delete);
    }
}
