package com.ralvarix.omnichat.revamp.chat.helper;

import java.util.ArrayList;

import hani.momanii.supernova_emoji_library.a.a_2;

/**
 * Rebuilds the popup's sticker pages from stickerHost.stickerLists on the main thread once
 * StickerLoadTask has filled them.
 */
final class StickerRefreshRunnable implements Runnable {

    final StickerLoadTask task;

    StickerRefreshRunnable(StickerLoadTask task) {
        this.task = task;
    }


    @Override
    public final void run() {

        if (task.panel.stickerHost.emojiPopup != null) {
            a_2 emojiconsPopup = task.panel.stickerHost.emojiPopup;
            ArrayList<ArrayList<String>> emojiArrays = task.panel.stickerHost.stickerLists;
            if (emojiconsPopup.c != null) {
                // Cleared first so stale pages do not remain. With no lists the adapters are still
                // rebuilt, but with zero pages.
                emojiconsPopup.c.clear();
                if (emojiconsPopup.a != null && emojiArrays != null && emojiArrays.size() != 0) {

                    for (ArrayList<String> emojiList : emojiArrays) {
                        emojiconsPopup.c.add(new hani.momanii.supernova_emoji_library.Helper.n(emojiList));
                    }
                }

                // The order matters: f_2 is built after n so it receives the new n, and the view
                // gets the new adapter last.
                emojiconsPopup.a.n = new hani.momanii.supernova_emoji_library.Helper.o(emojiconsPopup.a.f,
                        emojiconsPopup.a, emojiconsPopup.a.k, emojiconsPopup.a.i_3,
                        emojiconsPopup.a.j, emojiconsPopup.c, emojiconsPopup.a.m, emojiconsPopup.a.r,
                        emojiconsPopup.a.s);
                emojiconsPopup.a.l_2 = new hani.momanii.supernova_emoji_library.Helper.f_2(emojiconsPopup.a.f, emojiconsPopup.a,
                        emojiconsPopup.a.k, emojiconsPopup.a.m,
                        emojiconsPopup.a.n, emojiconsPopup.a.q);
                emojiconsPopup.a.k.setAdapter(emojiconsPopup.a.l_2);


            }
        }

    }
}
