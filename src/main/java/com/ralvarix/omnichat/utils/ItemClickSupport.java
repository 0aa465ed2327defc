package com.ralvarix.omnichat.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvarix.omnichat.R;

/**
 * Click, long-click and double-tap listeners for the rows of a RecyclerView. One instance is kept
 * per RecyclerView in a tag; each row gets the listeners when it is attached, and they look up
 * the current listener fields at the moment of the touch, so a listener set later still fires.
 */
public final class ItemClickSupport {
    private static final long DOUBLE_TAP_MILLIS = 300;

    final RecyclerView recyclerView;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    public OnPositionActionListener onPositionActionListener;
    private int lastClickPosition = RecyclerView.NO_POSITION;
    private long lastClickTime;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = recyclerView.getChildViewHolder(v).getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            long now = System.currentTimeMillis();
            if (onPositionActionListener != null && position == lastClickPosition && now - lastClickTime < DOUBLE_TAP_MILLIS) {
                lastClickPosition = RecyclerView.NO_POSITION;
                onPositionActionListener.onPositionAction(position);
                return;
            }
            lastClickPosition = position;
            lastClickTime = now;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = recyclerView.getChildViewHolder(v).getAdapterPosition();
            if (onItemLongClickListener == null || position == RecyclerView.NO_POSITION) return false;
            return onItemLongClickListener.onItemLongClicked(position, v);
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            view.setOnClickListener(onClickListener);
            view.setOnLongClickListener(onLongClickListener);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            attachListener.onChildViewAttachedToWindow(recyclerView.getChildAt(i));
        }
    }

    /**
     * Returns the instance of this RecyclerView, creating it on the first call.
     */
    public static ItemClickSupport attachTo(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        return this;
    }

    /**
     * Callers implement either name; onItemClicked is the one that is called, and by default it
     * hands on to onItemClick.
     */
    public interface OnItemClickListener {
        default void onItemClick(RecyclerView recyclerView, int position, View v) {
        }

        default void onItemClicked(RecyclerView recyclerView, int position, View v) {
            onItemClick(recyclerView, position, v);
        }
    }

    /**
     * As OnItemClickListener: onItemLongClicked is called and hands on to onItemLongClick. True
     * consumes the long press.
     */
    public interface OnItemLongClickListener {
        default boolean onItemLongClick(int position, View v) {
            return false;
        }

        default boolean onItemLongClicked(int position, View v) {
            return onItemLongClick(position, v);
        }
    }

    /**
     * A double tap on a row.
     */
    public interface OnPositionActionListener {
        void onPositionAction(int position);
    }
}
