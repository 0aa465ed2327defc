package com.ralvarix.omnichat.view.alphabetsindexfastscrollrecycler;

/**
 * A finger on the index bar, and its release.
 */
public interface SectionClickListener {
    void onSectionPressed();

    void onSectionReleased();
}
