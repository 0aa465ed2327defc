/*
 * Adds item click and long-click callbacks to a RecyclerView. One helper is kept per RecyclerView
 * in its view tag, so repeated get calls return the same instance and its single attach listener.
 * As each child view attaches to the window, that listener installs the shared click listeners.
 * Those listeners map the view back to its holder and report the holder's adapter position.
 * Children that were already attached when the helper was created, or that attached before a
 * callback was set, get no listener until they attach again.
 */
package com.ralvarix.omnichat.widgets.horizontal_item_touch_helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvarix.omnichat.R;

/**
 * 리사이클러뷰의 자식 뷰에 클릭/롱클릭 리스너를 달아준다.
 */
public final class ItemClickSupport {
    final RecyclerView recyclerView;
    OnItemLongClickListener onItemLongClickListener;
    public OnItemClickListener onItemClickListener;

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Storing itself under this tag is what lets get find the existing helper instead of
        // registering a second attach listener on the same view.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport get(RecyclerView recyclerView) {
        ItemClickSupport itemClickSupport = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (itemClickSupport == null) {
            itemClickSupport = new ItemClickSupport(recyclerView);
        }

        return itemClickSupport;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while adapter updates
                // are pending, and that value reaches the callback as is.
                onItemClickListener.onItemClicked(holder.getAdapterPosition());
            }
        }
    };

    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // The callback's result tells Android whether the long press was consumed; with no
                // callback, false lets the event go on to normal handling.
                return onItemLongClickListener.onItemLongClicked(holder.getAdapterPosition());
            }
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public final void onChildViewAttachedToWindow(View view) {
            // Each listener is installed only if its callback is set at attach time; if the
            // callback is cleared later, the listener stays on the view and the null checks above
            // make it do nothing.
            if (onItemClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(onLongClickListener);
            }
        }


        @Override
        public final void onChildViewDetachedFromWindow(View view) {

        }
    };

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(int position);
    }
}
