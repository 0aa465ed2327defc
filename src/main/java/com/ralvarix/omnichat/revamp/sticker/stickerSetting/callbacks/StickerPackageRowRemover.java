/*
 * Runnable, posted to the UI thread by StickerSettingHelper.onPackageRemoved, that drops one
 * package from the settings screen's list and refreshes the adapter.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerSetting.callbacks;

import com.ralvarix.omnichat.revamp.sticker.stickerStore.model.StickerPackage;

public final class StickerPackageRowRemover implements Runnable {
    final StickerSettingHelper helper;
    final StickerPackage stickerPackage;

    public StickerPackageRowRemover(StickerSettingHelper helper, StickerPackage stickerPackage) {
        this.helper = helper;
        this.stickerPackage = stickerPackage;
    }

    @Override
    public final void run() {
        helper.activity.stickerPackages.remove(stickerPackage);
        helper.activity.adapter.notifyDataSetChanged();
        // The empty-state layout is shown once the last package is gone and hidden while any
        // remain.
        helper.activity.showNoDataLayout(helper.activity.stickerPackages.size() == 0);
    }
}
