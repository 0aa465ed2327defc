/*
 * Stand-in for the library's layout manager that keeps the current header row pinned at the top:
 * it lays the rows out as a vertical list (the header rows scroll with the others).
 */
package com.superant.yola.util.ui.io.doist.recyclerviewext.sticky_headers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class StickyHeadersLinearLayoutManager<T extends RecyclerView.Adapter & StickyHeaders> extends LinearLayoutManager {
    public StickyHeadersLinearLayoutManager(Context context) {
        super(context);
    }
}
