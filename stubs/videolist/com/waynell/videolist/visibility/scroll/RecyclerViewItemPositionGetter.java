/*
 * Stand-in for waynell VideoListPlayer's RecyclerViewItemPositionGetter (not served; obfuscated as d.c.c_2): the
 * visible positions of a RecyclerView and the share of each row that shows.
 */
package com.waynell.videolist.visibility.scroll;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewItemPositionGetter {
    private final LinearLayoutManager layoutManager;
    private final RecyclerView recyclerView;

    public RecyclerViewItemPositionGetter(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    /** The percentage (0 to 100) of the row at position that lies inside the list. */
    public int getVisiblePercent(int position) {
        View view = layoutManager.findViewByPosition(position);
        if (view == null || view.getHeight() == 0) {
            return 0;
        }
        Rect list = new Rect(0, 0, recyclerView.getWidth(), recyclerView.getHeight());
        int top = Math.max(view.getTop(), list.top);
        int bottom = Math.min(view.getBottom(), list.bottom);
        return Math.max(0, bottom - top) * 100 / view.getHeight();
    }
}
