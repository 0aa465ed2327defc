/*
 * Holds the views of one sticker package row and two click listeners that the adapter can attach.
 * Both listeners read a StickerPackage from the clicked view's tag. They then find that package's
 * row in the adapter's items by id. The toggle listener saves or deletes the package in
 * StickerPackageCache and then refreshes the row. The action listener passes the row position to
 * the adapter's onPackageClick. A view without a StickerPackage tag is ignored.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerStore.viewholders;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.adapters.StickerPackageAdapter;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.model.StickerPackage;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.StickerPackageCache;

import lib.lhh.fiv.library.FrescoImageView;

public final class StickerPackageViewHolder extends RecyclerView.ViewHolder {

    public View rootView;

    public FrescoImageView thumbnailView;
    public TextView titleView;
    public TextView descriptionView;
    public Button downloadButton;
    public CardView cardView;

    /**
     * Measured in pixels. For example, a screen 1080 wide gives 1080 / 5 = 216, and a width of
     * 1084 also gives 216 because of integer division.
     */
    public int thumbnailSize;

    public Context context;
    public StickerPackageAdapter adapter;

    public StickerPackageViewHolder(View itemView, Context context, StickerPackageAdapter adapter) {
        super(itemView);

        this.context = context;
        this.adapter = adapter;
        rootView = itemView;

        thumbnailView = (FrescoImageView) itemView.findViewById(R.id.image_view_thumbnail);
        titleView = (TextView) itemView.findViewById(R.id.text_view_package_title);
        descriptionView = (TextView) itemView.findViewById(R.id.text_view_package_description);
        downloadButton = (Button) itemView.findViewById(R.id.button_download_package);
        cardView = (CardView) itemView.findViewById(R.id.card_view_package);

        // Thumbnails take a fifth of the screen width
        thumbnailSize = AppUtils.getScreenSize(this.context).x / 5;
    }

    /**
     * Flips the saved state of the tagged package and then redraws its row.
     */
    public View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null && view.getTag() instanceof StickerPackage) {
                StickerPackage stickerPackage = (StickerPackage) view.getTag();
                // The cache is changed before the row lookup. If the adapter has no items, the
                // method returns below but the cache change stays.
                if (!StickerPackageCache.isStickerPackageSaved(context, stickerPackage))
                    StickerPackageCache.saveStickerPackage(context, stickerPackage);
                else StickerPackageCache.deleteStickerPackage(context, stickerPackage);

                int position = -1;

                if (adapter.items != null && adapter.items.size() > 0) {
                    for (int i = 0; i < adapter.items.size(); i++) {
                        // Every item is cast to StickerPackage, so any other item type here would
                        // throw ClassCastException.
                        StickerPackage sp = (StickerPackage) adapter.items.get(i);
                        // Rows are matched on the id field rather than on the tagged object
                        // itself, and the first match wins.
                        if (sp != null && sp.id == stickerPackage.id) {
                            position = i;
                            break;
                        }
                    }
                } else return;

                // A position of -1 means no row carries that id, so nothing is redrawn.
                if (position != -1) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    };

    /**
     * Uses the same id lookup as toggleListener but leaves the cache alone and passes the found
     * position to the adapter.
     */
    public View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null && view.getTag() instanceof StickerPackage) {
                StickerPackage stickerPackage = (StickerPackage) view.getTag();

                int position = -1;

                if (adapter.items != null && adapter.items.size() > 0) {
                    for (int i = 0; i < adapter.items.size(); i++) {
                        StickerPackage sp = (StickerPackage) adapter.items.get(i);
                        if (sp != null && sp.id == stickerPackage.id) {
                            position = i;
                            break;
                        }
                    }
                } else return;

                if (position != -1) {
                    adapter.onPackageClick(position);
                }
            }
        }
    };
}
