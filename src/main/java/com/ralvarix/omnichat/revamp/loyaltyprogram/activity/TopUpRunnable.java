/*
 * Moves an OmniCreditTransferInfoActivity to its complete step by writing the request's reference
 * into the id number text and re-rendering.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.TopUpRequest;

public final class TopUpRunnable implements Runnable {

    final OmniCreditTransferInfoActivity activity;
    final TopUpRequest request;

    public TopUpRunnable(OmniCreditTransferInfoActivity activity, TopUpRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void run() {
        // status must be set before refreshViews, which reads it to pick the completion layout.
        activity.status = 1;
        activity.idNumberText.setText(activity.getString(R.string.id_num_param, request.getReference()));
        activity.refreshViews();
    }
}
