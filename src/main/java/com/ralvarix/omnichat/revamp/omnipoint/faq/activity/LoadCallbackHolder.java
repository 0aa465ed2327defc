package com.ralvarix.omnichat.revamp.omnipoint.faq.activity;

import android.support.v7.widget.LinearLayoutManager;

import com.ralvarix.omnichat.revamp.omnipoint.faq.adapter.FaqAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.faq.model.FAQs;

import java.util.ArrayList;

/**
 * Puts loaded FAQs into the activity's list and a new adapter.
 */
public final class LoadCallbackHolder implements Runnable {

    final FAQsActivity activity;
    final ArrayList<FAQs> faqs;

    public LoadCallbackHolder(FAQsActivity activity, ArrayList<FAQs> faqs) {
        this.activity = activity;
        this.faqs = faqs;
    }

    /**
     * Touches views, so it must run on the UI thread.
     */
    @Override
    public final void run() {
        // Replaces the activity's list with this batch, which the new adapter also shows.
        activity.faqs.clear();
        activity.faqs.addAll(faqs);
        activity.adapter = new FaqAdapter(activity.activityContext);
        activity.recyclerView.setAdapter(activity.adapter);
        activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.adapter.loadFaqs(faqs);
        activity.swipeLayout.setRefreshing(false);
        // Uses the activity's list, so the no-data layout shows whenever this batch is empty.
        activity.showNoDataLayout(activity.faqs.size() == 0);
    }

}
