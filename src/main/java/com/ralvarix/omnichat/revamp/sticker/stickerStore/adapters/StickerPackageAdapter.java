/*
 * RecyclerView adapter for the store list, built on PagingRecyclerAdapter. It shares the
 * activity's package list, creates a progress row for the paging view type and a package card for
 * every other type, and on bind fills the card's thumbnail, title, description and an Add or
 * Remove button chosen by whether StickerPackageCache holds the package. Click handling lives in
 * listeners owned by the view holder; the bound package is set as the tag of the button and the
 * card so those views carry it. Subclasses supply onPackageClick.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerStore.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.koushikdutta.ion.Ion;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.viewholders.StickerPackageViewHolder;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.model.StickerPackage;
import com.ralvarix.omnichat.utils.StickerPackageCache;

import java.util.ArrayList;

public abstract class StickerPackageAdapter extends PagingRecyclerAdapter {

    private Context context;

    public StickerPackageAdapter(Context context, ArrayList<StickerPackage> items) {
        this.context = context;
        // items is inherited; assigning the caller's list means the adapter and the activity read
        // and change the same list.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // progressViewType comes from the base class and marks the loading row, which gets its own
        // holder.
        if (viewType == progressViewType) {
            return createProgressViewHolder(parent);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker_store, parent, false);
        return new StickerPackageViewHolder(view, context, this);
    }

    public abstract void onPackageClick(int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StickerPackage stickerPackage = (StickerPackage) items.get(position);
        if (holder instanceof StickerPackageViewHolder) {
            StickerPackageViewHolder stickerPackageViewHolder = (StickerPackageViewHolder) holder;
            // Ion loads the thumbnail into the image view, resized to the holder's square
            // thumbnail size, with the placeholder shown while loading and on error.
            Ion.with(stickerPackageViewHolder.thumbnailView)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .resize(stickerPackageViewHolder.thumbnailSize, stickerPackageViewHolder.thumbnailSize)
                    .load(stickerPackage.thumbnail);
            stickerPackageViewHolder.titleView.setText(stickerPackage.title);
            stickerPackageViewHolder.descriptionView.setText(stickerPackage.description);
            // Holders are recycled, so the button's text and background are reset to Add on every
            // bind before the saved check chooses the final look.
            stickerPackageViewHolder.downloadButton.setText(stickerPackageViewHolder.context.getString(R.string.add));
            stickerPackageViewHolder.downloadButton.setBackgroundResource(R.drawable.btn_pill_selector);
            // The saved state is read on each bind, so notifyDataSetChanged, as called in
            // onResume, is enough to show changes made on other screens.
            if (!StickerPackageCache.isStickerPackageSaved(stickerPackageViewHolder.context, stickerPackage)) {
                stickerPackageViewHolder.downloadButton.setText(stickerPackageViewHolder.context.getString(R.string.add));
                stickerPackageViewHolder.downloadButton.setBackgroundResource(R.drawable.btn_pill_selector);
            } else {
                stickerPackageViewHolder.downloadButton.setText(stickerPackageViewHolder.context.getString(R.string.remove));
                stickerPackageViewHolder.downloadButton.setBackgroundResource(R.drawable.btn_cancel_selector);
            }
            // Tags are set on each bind, so a recycled view always carries the package it
            // currently shows.
            stickerPackageViewHolder.downloadButton.setTag(stickerPackage);
            stickerPackageViewHolder.downloadButton.setOnClickListener(stickerPackageViewHolder.toggleListener);
            stickerPackageViewHolder.cardView.setTag(stickerPackage);
            stickerPackageViewHolder.cardView.setOnClickListener(stickerPackageViewHolder.actionListener);
        }
    }
}
