package com.ralvarix.omnichat.revamp.chat.helper;

import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;

/**
 * The GIF search bar of the chat screen, shown in place of the input panel while searching (the
 * attachment sheet offers it when is_giphy_enable is on). Back hides it again.
 */
public final class GifSearchPanel {
    public ChatMainActivity activity;
    public View searchLayout;
    public boolean searching;

    public GifSearchPanel(ChatMainActivity activity) {
        this.activity = activity;
        searchLayout = activity.findViewById(R.id.layout_gif_search);
    }

    public void openGifPicker() {
        searching = true;
        activity.inputPanelView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
    }

    public void hideSearch() {
        searching = false;
        searchLayout.setVisibility(View.GONE);
        activity.inputPanelView.setVisibility(View.VISIBLE);
    }
}
