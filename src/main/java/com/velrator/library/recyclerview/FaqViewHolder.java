/*
 * Holds one FAQ row: finds its ExpandableFaqView by id, passes on the adapter's listener, and
 * forwards background colors for the question and answer.
 */
package com.velrator.library.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velrator.library.ExpandableFaqView;
import com.ralvarix.omnichat.R;

public final class FaqViewHolder extends RecyclerView.ViewHolder {

  ExpandableFaqView faqView;

  public FaqViewHolder(View itemView, final ExpandableFaqView.FaqEventListener eventListener) {
    super(itemView);
    // The cast fails unless the row layout holds an ExpandableFaqView with this id.
    faqView = (ExpandableFaqView) itemView.findViewById(R.id.expandable_faq_view);

    faqView.setFaqEventListener(eventListener);
  }

  public final void setQuestionBackground(int backgroundColor) {
    faqView.setQuestionBackgroundColor(backgroundColor);
  }

  public final void setAnswerBackground(int backgroundColor) {
    faqView.setAnswerBackgroundColor(backgroundColor);
  }

}
