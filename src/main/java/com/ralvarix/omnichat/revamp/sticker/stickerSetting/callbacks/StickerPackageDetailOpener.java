/*
 * Runnable that opens the store detail screen for the package at one position of the settings
 * screen's list; StickerSettingHelper.openDetail posts it to the UI thread.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerSetting.callbacks;

import android.content.Intent;

import com.ralvarix.omnichat.revamp.sticker.stickerDetail.activity.StickerStoreDetailActivity;

public final class StickerPackageDetailOpener implements Runnable {
    final StickerSettingHelper helper;
    final int position;

    public StickerPackageDetailOpener(StickerSettingHelper helper, int position) {
        this.helper = helper;
        this.position = position;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(helper.activity, StickerStoreDetailActivity.class);
        // The package is looked up only when the runnable runs, so position indexes the list as it
        // stands at that moment, not when the runnable was built.
        intent.putExtra("EXTRA_STICKER_PACKAGE", helper.activity.stickerPackages.get(position));
        helper.activity.startActivity(intent);
    }
}
