/*
 * Refreshes the full-screen photo viewer's action bar for the current page. It reads shared
 * activity state through listeners: the multi-select flag, the album list, the current and pending
 * positions, and the bounce animation.
 */
package com.ralvarix.omnichat.revamp.gallery.showFSPhoto.b;

import android.view.Menu;
import android.view.MenuItem;

import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;

/**
 * Shows the selector of the current photo: its pick number when picked, a check otherwise. With
 * multi-select off, send takes the selector's place.
 */
public final class PhotoSelectorUpdater implements Runnable {
    final PhotoPagerListeners listeners;
    final Menu menu;

    public PhotoSelectorUpdater(PhotoPagerListeners listeners, Menu menu) {
        this.listeners = listeners;
        this.menu = menu;
    }

    @Override
    public void run() {
        MenuItem selectorItem = menu.findItem(R.id.action_selector_index);
        MenuItem sendItem = menu.findItem(R.id.menu_send);
        boolean single = listeners.activity.multiSelectDisabled;
        selectorItem.setVisible(!single);
        sendItem.setVisible(single);
        // With multi-select off there is no selector to fill in. An empty album list has no
        // current photo, so the method returns here before get() could throw.
        if (single || listeners.activity.albums.isEmpty()) return;
        Album album = listeners.activity.albums.get(listeners.activity.albumPosition);
        IconTextView selector = (IconTextView) selectorItem.getActionView().findViewById(R.id.icon_text_view_selector);
        // A picked photo shows its order as text; for example, positionAdded 3 shows "3". An
        // unpicked photo shows the {mdi-check} icon markup, which IconTextView renders.
        selector.setText(album.getIsSelected() ? "" + album.getPositionAdded() : "{mdi-check}");
        selector.setSelected(album.getIsSelected());
        // The bounce plays only on the page marked pending, so paging through other photos never
        // animates their selector.
        if (listeners.activity.pendingPosition == listeners.activity.albumPosition) {
            selector.startAnimation(listeners.activity.bounceAnimation);
        }
    }
}
