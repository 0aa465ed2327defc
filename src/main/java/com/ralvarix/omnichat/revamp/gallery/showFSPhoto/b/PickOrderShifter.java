package com.ralvarix.omnichat.revamp.gallery.showFSPhoto.b;

import com.ralvarix.omnichat.revamp.gallery.album.model.Album;

/**
 * After a photo was unpicked: the photos picked after it move up one in the pick order, then the
 * thumbnails are redrawn.
 */
public final class PickOrderShifter implements Runnable {
    final PhotoPagerListeners listeners;
    final int positionAdded;

    public PickOrderShifter(PhotoPagerListeners listeners, int positionAdded) {
        this.listeners = listeners;
        this.positionAdded = positionAdded;
    }

    @Override
    public void run() {
        for (Album album : listeners.activity.albums) {
            if (album.getPositionAdded() != 0 && album.getPositionAdded() > positionAdded) {
                album.setPositionAdded(album.getPositionAdded() - 1);
            }
        }
        listeners.activity.runOnUiThread(() -> listeners.activity.thumbnailAdapter.notifyDataSetChanged());
    }
}
