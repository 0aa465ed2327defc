package com.ralvarix.omnichat.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that survives the inconsistency RecyclerView reports when an
 * adapter's data changes between a notify and the next layout: the layout pass is dropped and the
 * next one draws the current data.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * A non-zero reverse lays the items out from the bottom.
     */
    public WrapContentLinearLayoutManager(Context context, byte reverse) {
        super(context, VERTICAL, reverse != 0);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
