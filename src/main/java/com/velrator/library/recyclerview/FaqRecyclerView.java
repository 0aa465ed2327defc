/*
 * Extends RecyclerView so that, when it is given a FaqAdapter, the list smoothly scrolls to any
 * FAQ item as soon as that item is expanded.
 */
package com.velrator.library.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.velrator.library.ExpandableFaqView;

public class FaqRecyclerView extends RecyclerView {

  public FaqRecyclerView(Context context) {
    super(context);
  }

  public FaqRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FaqRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

  }

  /**
   * Only this overload installs the scroll listener; an adapter passed as a plain
   * RecyclerView.Adapter gets none.
   */
  public void setAdapter(FaqAdapter adapter) {
    adapter.setEventListener(eventListener);
    super.setAdapter(adapter);
  }

  ExpandableFaqView.FaqEventListener eventListener = new ExpandableFaqView.FaqEventListener() {
    @Override public void onItemExpanded(final int position) {
      // The scroll is posted, so it runs after the current expansion and layout pass instead of
      // during it.
      post(new Runnable() {
        @Override public void run() {
          FaqRecyclerView.this.smoothScrollToPosition(position);
        }
      });
    }
  };
}
