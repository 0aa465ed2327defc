/*
 * Rebuilds the sticker pages for the emoji popup. On a background thread it reads the cached
 * packages and adds them in their saved sort order, then puts the favourites page first. On the
 * main thread the result goes into the host's emojiHistory, and a StickerRefreshRunnable is posted
 * to pass it to the popup.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.revamp.sticker.stickerSetting.model.StickerPackageIdCover;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.model.StickerPackage;
import com.ralvarix.omnichat.utils.StickerPackageCache;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds stickerHost.stickerLists in the background and fills it on the main thread. There is one page per package in the saved
 * sort order, plus a favourites page at index 0 when there are favourites.
 */
final class StickerLoadTask extends AsyncTask {

    final StickerPanel panel;

    StickerLoadTask(StickerPanel panel) {
        this.panel = panel;
    }

    @Override
    protected final void onPostExecute(Object object) {
        // The list is created once, then cleared and refilled, so the same list object is kept
        // across loads.
        if (panel.stickerHost.emojiHistory == null) {
            panel.stickerHost.emojiHistory = new ArrayList<>();
        }

        panel.stickerHost.emojiHistory.clear();
        panel.stickerHost.emojiHistory.addAll((ArrayList) object);

        // onPostExecute already runs on the main thread; posting the refresh defers it until the
        // current message has finished.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable refresh = new StickerRefreshRunnable(this);
        mainHandler.post(refresh);
    }

    @Override
    protected final Object doInBackground(Object[] o) {

        ArrayList pages = new ArrayList();

        HashMap<String, String> stickerPackageMap = StickerPackageCache.getStickerPackageMap(panel.activity);
        StickerPackageIdCover stickerPackageIdCover = StickerPackageCache.getStickerSortCover(panel.activity);
        // Without a saved sort order, no package pages are added at all.
        if (stickerPackageIdCover != null) {
            if (stickerPackageIdCover.stickerPackageIdArrayList != null
                    && stickerPackageIdCover.stickerPackageIdArrayList.size() != 0) {

                for (int i = 0; i < stickerPackageIdCover.stickerPackageIdArrayList.size(); i++) {
                    // Each id is turned into a string key for the map; any package that parses to
                    // null is skipped, so the page count can be smaller than the id count.
                    StickerPackage stickerpackage = StickerPackageCache
                            .parseStickerPackage(stickerPackageMap.get("" + stickerPackageIdCover.stickerPackageIdArrayList.get(i)));
                    if (stickerpackage != null) {
                        pages.add(stickerpackage.stickers);
                    }
                }
            }
        }
        // favStickers is read here on the background thread while StickerPanel may change it
        // elsewhere.
        if (panel.favStickers != null && panel.favStickers.size() > 0) {
            ArrayList<String> favPage = new ArrayList<String>();
            // The favourites page starts with an empty entry, so three favourites make a page of
            // four entries.
            favPage.add("");
            favPage.addAll(panel.favStickers);
            // Inserted after the packages, at index 0: with two packages, favourites end up at 0
            // and the packages at 1 and 2.
            pages.add(0, favPage);
        }

        return pages;
    }
}
