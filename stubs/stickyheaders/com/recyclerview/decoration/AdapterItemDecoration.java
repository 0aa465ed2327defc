/*
 * Stand-in for the sticky-header decoration that the app names as com.j.a.b_2 (obfuscated), com.recyclerview
 * .decoration, com.decoration.recycler and com.recyclerheaders.decoration (renamed): draws the header of the section
 * at the top of the list over the rows, pushed up by the next header as it arrives.
 */
package com.recyclerview.decoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.stickyheaders.adapter.StickyHeaderAdapter;

public class AdapterItemDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeaderAdapter<?> adapter;
    private final SparseArray<View> headers = new SparseArray<>();

    public AdapterItemDecoration(StickyHeaderAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headers.clear();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                headers.clear();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                headers.clear();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                headers.clear();
            }
        });
    }

    private boolean isHeader(int position) {
        return adapter.isHeaderType(adapter.getItemViewType(position));
    }

    private View headerView(RecyclerView parent, int position) {
        View header = headers.get(position);
        if (header == null) {
            header = adapter.createHeaderView(parent, position);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(position, header);
        }
        return header;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (first == RecyclerView.NO_POSITION || first >= adapter.getItemCount()) {
            return;
        }
        int headerPosition = first;
        while (headerPosition >= 0 && !isHeader(headerPosition)) {
            headerPosition--;
        }
        if (headerPosition < 0) {
            return;
        }
        View header = headerView(parent, headerPosition);
        int top = 0;
        // The next header, once it reaches the pinned one, pushes it up.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && isHeader(position)) {
                top = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), parent.getPaddingTop() + top);
        header.draw(canvas);
        canvas.restore();
    }
}
