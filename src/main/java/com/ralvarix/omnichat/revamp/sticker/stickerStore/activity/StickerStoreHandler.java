/*
 * Runnable that applies one fetched page of store packages to the store screen. For each package
 * the user has already saved it refreshes the cached copy, then replaces the adapter's items for
 * page 1 or appends them for later pages, so a refresh starts the list over while load-more grows
 * it.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerStore.activity;

import com.ralvarix.omnichat.revamp.sticker.stickerStore.model.StickerPackage;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.model.StickerPackagesData;
import com.ralvarix.omnichat.utils.StickerPackageCache;

public final class StickerStoreHandler implements Runnable {
    final StickerStoreActivity activity;
    final int page;
    final StickerPackagesData data;

    public StickerStoreHandler(StickerStoreActivity activity, int page, StickerPackagesData data) {
        this.activity = activity;
        this.page = page;
        this.data = data;
    }

    @Override
    public final void run() {
        // Both branches refresh saved packages the same way and differ only in setItems versus
        // appendItems.
        if (page == 1) {
            for (StickerPackage stickerPackage : data.data.sticker_packages) {
                // Only packages already saved are written back, so browsing the store never adds
                // new packages to the cache.
                if (StickerPackageCache.isStickerPackageSaved(activity, stickerPackage)) {
                    StickerPackageCache.updateStickerPackage(activity, stickerPackage);
                }
            }
            activity.adapter.setItems(data.data.sticker_packages);
        } else {
            for (StickerPackage stickerPackage : data.data.sticker_packages) {
                if (StickerPackageCache.isStickerPackageSaved(activity, stickerPackage)) {
                    StickerPackageCache.updateStickerPackage(activity, stickerPackage);
                }
            }
            activity.adapter.appendItems(data.data.sticker_packages);
        }
    }
}
