/*
 * Loads the user's saved sticker packages into the settings screen's list and passes list changes
 * to the UI thread through StickerPackageRowRemover and StickerPackageDetailOpener. Those
 * runnables read and change the stickerPackages list and adapter of the activity held here.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerSetting.callbacks;

import com.ralvarix.omnichat.revamp.sticker.stickerSetting.activity.StickerSettingActivity;
import com.ralvarix.omnichat.revamp.sticker.stickerSetting.model.StickerPackageIdCover;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.model.StickerPackage;
import com.ralvarix.omnichat.utils.StickerPackageCache;

import java.util.HashMap;

public class StickerSettingHelper {

    private static final String TAG = "a";

    public StickerSettingActivity activity;

    public StickerSettingHelper(StickerSettingActivity activity) {
        this.activity = activity;
    }

    /** Fills the screen's list with the user's saved packages, in the user's sort order. */
    public void fetchPackages() {
        // The list is cleared first, so when the cache has no map or no sort order the screen ends
        // up empty instead of keeping old rows.
        activity.stickerPackages.clear();
        HashMap<String, String> packageMap = StickerPackageCache.getStickerPackageMap(activity);
        StickerPackageIdCover cover = StickerPackageCache.getStickerSortCover(activity);
        if (packageMap == null || cover == null || cover.stickerPackageIdArrayList == null) return;
        for (Integer id : cover.stickerPackageIdArrayList) {
            // Entries are keyed by the id as a string, e.g. id 12 looks up "12"; an id whose entry
            // parses to null is skipped, so the list follows the sort order minus those ids.
            StickerPackage stickerPackage = StickerPackageCache.parseStickerPackage(packageMap.get("" + id));
            if (stickerPackage != null) activity.stickerPackages.add(stickerPackage);
        }
    }

    public void onPackageRemoved(StickerPackage stickerPackage) {
        // Posted to the UI thread because the runnable changes the adapter's list and views.
        activity.runOnUiThread(new StickerPackageRowRemover(this, stickerPackage));
    }

    public void openDetail(int position) {
        activity.runOnUiThread(new StickerPackageDetailOpener(this, position));
    }
}
