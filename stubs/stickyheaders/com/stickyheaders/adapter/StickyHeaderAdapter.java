/*
 * Stand-in for the sticky-header adapter of a RecyclerView header library that the app names as com.j.a.a_2
 * (obfuscated), com.sticky.header and com.stickyheaders.adapter (renamed; no public library with these names): an
 * adapter whose header rows (told by view type) stay pinned at the top while their section scrolls.
 */
package com.stickyheaders.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** A view showing the header row at position, to be drawn pinned. */
    public abstract View createHeaderView(RecyclerView parent, int position);

    /** Whether rows of this view type are headers. */
    public abstract boolean isHeaderType(int viewType);
}
