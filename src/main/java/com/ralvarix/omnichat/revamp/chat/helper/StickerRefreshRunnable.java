/*
 * Passes the pages that StickerLoadTask put in emojiHistory to the emoji popup's refreshStickers;
 * it does nothing if the popup is null.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import java.util.ArrayList;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;

final class StickerRefreshRunnable implements Runnable {

    final StickerLoadTask task;

    StickerRefreshRunnable(StickerLoadTask task) {
        this.task = task;
    }


    @Override
    public final void run() {

        if (task.panel.stickerHost.emojiPopup != null) {
            EmojIconActions emojiconsPopup = task.panel.stickerHost.emojiPopup;
            ArrayList<ArrayList<String>> emojiArrays = task.panel.stickerHost.emojiHistory;
            emojiconsPopup.refreshStickers(emojiArrays);
        }

    }
}
