/*
 * Stand-in for the sticky-headers part of a RecyclerView extensions library that no registry
 * serves: the adapter tells which rows are headers; ViewSetup's a and b are called when a header
 * view is pinned and unpinned.
 */
package com.superant.yola.util.ui.io.doist.recyclerviewext.sticky_headers;

import android.view.View;

public interface StickyHeaders {
    boolean isStickyHeader(int position);

    interface ViewSetup {
        void a(View stickyHeader);

        void b(View stickyHeader);
    }
}
