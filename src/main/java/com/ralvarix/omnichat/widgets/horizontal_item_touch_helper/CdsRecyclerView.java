package com.ralvarix.omnichat.widgets.horizontal_item_touch_helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

/**
 * RecyclerView over a BaseListAdapter whose items can be tapped and reordered by dragging:
 * touchCallback moves them in the adapter's list and tells the drag listener.
 */
public class CdsRecyclerView extends RecyclerView {
    public ReorderCallback touchCallback;

    public CdsRecyclerView(Context context) {
        super(context);
    }

    public CdsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        touchCallback = new ReorderCallback((BaseListAdapter) adapter);
        new ItemTouchHelper(touchCallback).attachToRecyclerView(this);
    }

    public void setItemClickListener(ItemClickSupport.OnItemClickListener listener) {
        ItemClickSupport.get(this).onItemClickListener = listener;
    }

    public void setItemDragCompleteListener(ReorderCallback.OnItemMoveListener listener) {
        touchCallback.moveListener = listener;
    }
}
