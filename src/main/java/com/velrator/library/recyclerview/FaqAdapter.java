/*
 * Shows a list of FaqItem question-and-answer pairs in a RecyclerView, each row holding an
 * ExpandableFaqView. Expanded flags and measured answer heights are kept in two adapter-wide maps
 * keyed by position, so this state lives in the adapter rather than in recycled views. Each holder
 * receives the listener that is current when it is created.
 */
package com.velrator.library.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrator.library.ExpandableFaqView;
import com.velrator.library.faq.FaqItem;
import com.ralvarix.omnichat.R;

import java.util.ArrayList;

public class FaqAdapter extends RecyclerView.Adapter {

  protected ExpandableFaqView.FaqEventListener eventListener;

  /**
   * The list of items (the questions and answers for the FAQ).
   */
  protected ArrayList<FaqItem> items = null;

  protected final SparseBooleanArray expandedStates = new SparseBooleanArray();

  protected final SparseIntArray answerHeights = new SparseIntArray();

  /**
   * The row layout to inflate; it must contain an ExpandableFaqView with id expandable_faq_view.
   */
  int layoutRes = R.layout.item_faq;

  public FaqAdapter() {}

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    // If layoutRes has been set to 0, rows are inflated from list_item_faq instead.
    if(layoutRes == 0)
    {
        // Fall back to the library's own item layout
        layoutRes = com.ralvarix.omnichat.R.layout.list_item_faq;
    }

    View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);


    // Holders created before setEventListener is called keep the listener that was set at that
    // time, which may be null.
    return new FaqViewHolder(view,eventListener);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    bindViewHolder((FaqViewHolder) holder, position);


  }



  public final void setEventListener(ExpandableFaqView.FaqEventListener eventListener) {
    this.eventListener = eventListener;
  }

  public void bindViewHolder(FaqViewHolder holder, int position){
    // Both the question and the answer get the same shared state maps and the position, which is
    // used as their key.
    FaqItem item = items.get(position);
      holder.faqView.bindQuestion(item.question, expandedStates, answerHeights, position);
      holder.faqView.bindAnswer(item.answer, expandedStates, answerHeights, position);
  }
  @Override
  public int getItemCount() {
      // A null items list counts as empty, so no row is bound before items is assigned.
      if(items == null)
      {
          return 0;
      }
      else
      {
          return items.size();
      }

  }

}
