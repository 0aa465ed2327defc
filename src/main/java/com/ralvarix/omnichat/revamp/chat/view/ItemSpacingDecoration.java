package com.ralvarix.omnichat.revamp.chat.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Leaves room below the list's last row, so the input panel laid over the list doesn't hide it. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int endSpacing;

    public ItemSpacingDecoration(int endSpacing) {
        this.endSpacing = endSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() != null && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = endSpacing;
        }
    }
}
