/*
 * Reads the theme's listDivider drawable once, reserves room for it beside each child in
 * getItemOffsets, and paints it there in onDraw. Both use the same thickness: the drawable's
 * intrinsic height, with a floor of one pixel. When the theme has no divider, nothing is reserved
 * or drawn.
 */
package com.ralvarix.omnichat.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider below and to the right of each item, so grid tiles are framed.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public ListDividerDecoration(Context context) {
        // The TypedArray is recycled once the drawable has been taken from it.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attributes.getDrawable(0);
        attributes.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space goes on the right and bottom only, matching where onDraw paints; a drawable with
        // no intrinsic height (-1) still gets one pixel.
        int size = divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 1);
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int size = Math.max(divider.getIntrinsicHeight(), 1);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip runs size past the right edge to fill the corner where it meets the
            // right strip; a 2px divider under a tile at 0..100 spans 0..102.
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size);
            divider.draw(canvas);
            divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
            divider.draw(canvas);
        }
    }
}
