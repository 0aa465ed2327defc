/*
 * Hides the scroll-down button with animation and jumps to the last adapter position, where the
 * newest item sits because the list stacks from the end.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity;

import android.view.View;

final class PaymentAssistantScrollDownListener implements View.OnClickListener {

    private final PaymentAssistantListActivity listActivity;

    PaymentAssistantScrollDownListener(PaymentAssistantListActivity listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    public final void onClick(View view) {
        listActivity.scrollDownButton.hide(true);
        listActivity.recyclerView.scrollToPosition(listActivity.adapter.getItemCount() - 1);
    }


}
