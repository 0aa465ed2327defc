/*
 * Holds the views of one grid cell: the photo, its container, and the selection icon with its
 * layout. The two-argument constructor also sizes the image as a square one fifth of the screen
 * width; for example, a 1080 px wide screen gives 216 by 216.
 */
package com.ralvarix.omnichat.revamp.gallery.photo.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.AppUtils;

public final class PhotoViewHolder extends RecyclerView.ViewHolder
{
    public ImageView imageView;
    public RelativeLayout photoLayout;
    public IconTextView selectorIcon;
    public RelativeLayout selectorLayout;

    /**
     * This constructor keeps whatever size the item layout gives the image.
     */
    public PhotoViewHolder(View itemView)
    {
        super(itemView);

        imageView = itemView.findViewById(R.id.image_view_photos);
        photoLayout = itemView.findViewById(R.id.relative_layout_photo);
        selectorIcon = itemView.findViewById(R.id.icon_text_view_selector);
        selectorLayout = itemView.findViewById(R.id.relative_layout_selector);
    }

    public PhotoViewHolder(Context context, View itemView)
    {
        super(itemView);

        imageView = itemView.findViewById(R.id.image_view_photos);
        photoLayout = itemView.findViewById(R.id.relative_layout_photo);
        selectorIcon = itemView.findViewById(R.id.icon_text_view_selector);
        selectorLayout = itemView.findViewById(R.id.relative_layout_selector);

        // The cast requires the image view's parent to be a RelativeLayout. Integer division
        // truncates, so a width of 1081 still gives 216.
        RelativeLayout.LayoutParams imageViewParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageViewParam.width = AppUtils.getScreenSize(context).x / 5;
        imageViewParam.height = AppUtils.getScreenSize(context).x / 5;
        imageView.setLayoutParams(imageViewParam);
    }
}
