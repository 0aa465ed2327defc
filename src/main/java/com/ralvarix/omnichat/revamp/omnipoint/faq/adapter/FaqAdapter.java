/*
 * Adapts a list of FAQs to the library's FAQ list view. loadFaqs turns each FAQ into a numbered
 * FaqItem and refreshes the list, and binding paints alternating row colours.
 */
package com.ralvarix.omnichat.revamp.omnipoint.faq.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.velrator.library.recyclerview.FaqViewHolder;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.omnipoint.faq.model.FAQs;

import java.util.ArrayList;

public final class FaqAdapter extends com.velrator.library.recyclerview.FaqAdapter {

    private Context context;

    public FaqAdapter(Context context) {
        this.context = context;
    }

    public final void loadFaqs(ArrayList<FAQs> faqs) {
        // Assigns a fresh list rather than appending to the old one, so each call replaces all
        // earlier items.
        items = new ArrayList<>();
        final int size = faqs.size();
        for (int i = 0; i < size; ++i) {
            // Numbering starts at 1, so the third FAQ's question shows as "3. " followed by its
            // text; the answer is passed on unchanged.
            items.add(new com.velrator.library.faq.FaqItem(((i + 1) + ". " + faqs.get(i).getQuestion()), faqs.get(i).getAnswer()));
        }
        notifyDataSetChanged();
    }

    @Override
    public final void bindViewHolder(FaqViewHolder viewHolder, int position) {
        super.bindViewHolder(viewHolder, position);

        // Alternate row backgrounds
        if(position%2 == 0) {
            viewHolder.setQuestionBackground(ContextCompat.getColor(context, R.color.faq_light_blue));
            viewHolder.setAnswerBackground(ContextCompat.getColor(context, R.color.faq_light_blue));
        } else {
            viewHolder.setQuestionBackground(ContextCompat.getColor(context, R.color.white));
            viewHolder.setAnswerBackground(ContextCompat.getColor(context, R.color.white));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is routed through bindViewHolder so the alternating colours apply; holder must be a FaqViewHolder.
        bindViewHolder((FaqViewHolder) holder, position);
    }

}
