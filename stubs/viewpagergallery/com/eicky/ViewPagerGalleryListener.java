/*
 * Stand-in for the listener of eicky ViewPagerGallery (no public coordinates, not served; obfuscated as c_2): fills
 * each card of the gallery, and hears when the cards are in place.
 */
package com.eicky;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface ViewPagerGalleryListener {
    /** Fills the card at position: its icon, name, two lines of description, coloured cover and click area. */
    void bindCard(int position, ImageView icon, TextView name, TextView desc1, TextView desc2, ImageView cover, View clickArea);

    /** The gallery has its cards; a page may be chosen now. */
    void onCardsReady();
}
