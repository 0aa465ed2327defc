/*
 * Adapter subclass that updates PaymentAssistantListActivity's paging state each time items are
 * shown. After a server page it advances the page counter; after a cached display it starts a
 * fresh fetch of page one.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity;

import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.adapter.PaymentAssistantAdapter;

import java.util.ArrayList;

final class PaymentAssistantListAdapter extends PaymentAssistantAdapter {

    private final PaymentAssistantListActivity listActivity;

    PaymentAssistantListAdapter(PaymentAssistantListActivity listActivity, PaymentAssistantListActivity context, ArrayList data) {
        super(context, data);
        this.listActivity = listActivity;
    }

    @Override
    public final void onItemsUpdated(int count) {
        listActivity.adapter.removeLoadingItem();

        if (!listActivity.fromCache) {
            // Older pages go in front of the shown items, so scrolling to count keeps the former
            // top row in view; for example, 30 older items move the old first row to position 30.
            if (listActivity.page > 1) {
                listActivity.recyclerView.scrollToPosition(count);
            }
            listActivity.page++;
            listActivity.adapter.setLoading(false);
        } else {
            // Cached items were shown; now refresh the first page from the server
            listActivity.fromCache = false;
            listActivity.page = 1;
            listActivity.adapter.setLoading(true);
            listActivity.loader.loadNextPage();
        }
    }
}
