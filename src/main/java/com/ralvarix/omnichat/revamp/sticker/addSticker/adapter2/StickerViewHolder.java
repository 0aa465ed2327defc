/*
 * Holds the image, root layout and checkbox views of one sticker cell, so a RecyclerView adapter
 * can bind them without looking them up again.
 */
package com.ralvarix.omnichat.revamp.sticker.addSticker.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;

import lib.lhh.fiv.library.FrescoImageView;

public final class StickerViewHolder
        extends RecyclerView.ViewHolder {
    public FrescoImageView image;
    public RelativeLayout root;
    public IconTextView checkbox;

    public StickerViewHolder(View view) {
        super(view);

        // Each lookup searches the inflated view, so its layout must define imgSticker, root and
        // checkbox, or the matching field stays null.
        image = (FrescoImageView) view.findViewById(R.id.imgSticker);
        root = (RelativeLayout) view.findViewById(R.id.root);
        checkbox = (IconTextView) view.findViewById(R.id.checkbox);
    }
}
