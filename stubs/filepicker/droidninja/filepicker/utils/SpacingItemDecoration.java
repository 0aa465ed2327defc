/*
 * Stand-in for the item decoration of the FilePicker library (droidninja, JitPack only, not served) that the
 * app names as droidninja.filepicker.e.c_2 (obfuscated; which class it is can't be told): it spaces the
 * items of a row, given their count, with a gap after each but the last.
 */
package droidninja.filepicker.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int itemCount;

    public SpacingItemDecoration(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int gap = Math.round(8 * view.getResources().getDisplayMetrics().density);
        outRect.right = parent.getChildAdapterPosition(view) < itemCount - 1 ? gap : 0;
    }
}
