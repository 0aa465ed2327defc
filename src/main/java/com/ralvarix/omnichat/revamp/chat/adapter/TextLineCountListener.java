/*
 * Decides after layout whether a text row needs its tap-to-view-more label. It unregisters itself
 * on the first layout pass, so each bind checks only once. It shows the label when the text
 * reaches the 20-line cap set during binding (20 lines shows it, 19 hides it).
 */
package com.ralvarix.omnichat.revamp.chat.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

final class TextLineCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MessageAdapter adapter;
    final com.ralvarix.omnichat.revamp.chat.viewholder.AutoLinkMessageViewHolder textHolder;

    TextLineCountListener(MessageAdapter adapter, com.ralvarix.omnichat.revamp.chat.viewholder.AutoLinkMessageViewHolder textHolder) {
        this.adapter = adapter;
        this.textHolder = textHolder;
    }

    @Override
    public final void onGlobalLayout() {
        textHolder.message.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (textHolder.message.getLineCount() < 20) {
            textHolder.tapToViewMore.setVisibility(View.GONE);

            return;
        }

        textHolder.tapToViewMore.setVisibility(View.VISIBLE);
    }
}
