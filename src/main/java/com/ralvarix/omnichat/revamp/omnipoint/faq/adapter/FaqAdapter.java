package com.ralvarix.omnichat.revamp.omnipoint.faq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.velrator.library.recyclerview.b_2;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.omnipoint.faq.model.FAQs;

import java.util.ArrayList;

public final class FaqAdapter extends com.velrator.library.recyclerview.a_2 {

    private Context context;

    public FaqAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the items with one entry per FAQ and numbers the questions from 1, so the first
     * shows "1. " followed by its question, paired with its answer.
     */
    public final void loadFaqs(ArrayList<FAQs> faqs) {
        c = new ArrayList<>();
        final int size = faqs.size();
        for (int i = 0; i < size; ++i) {
            c.add(new com.velrator.library.a.a_2(((i + 1) + ". " + faqs.get(i).getQuestion()), faqs.get(i).getAnswer()));
        }
        notifyDataSetChanged();
    }

    @Override
    public final void a(b_2 viewHolder, int position) {
        super.a(viewHolder, position);

        // Alternate row backgrounds
        if(position%2 == 0) {
            viewHolder.a(R.color.faq_light_blue);
            viewHolder.b(R.color.faq_light_blue);
        } else {
            viewHolder.a(R.color.white);
            viewHolder.b(R.color.white);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is routed through a(...) so the alternating colours apply; holder must be a b_2.
        a((b_2) holder, position);
    }

}
