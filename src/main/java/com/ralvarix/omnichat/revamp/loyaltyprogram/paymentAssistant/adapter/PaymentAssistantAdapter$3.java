package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.adapter;

import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistory;

/**
 * Pushes a row onto the top of the adapter's list, or ends loading instead.
 */
public final class PaymentAssistantAdapter$3 implements Runnable {

    public PaymentAssistantAdapter$3(PaymentAssistantAdapter paymentAssistantAdapter) {
        this.adapter = paymentAssistantAdapter;
        this.transaction = null;
    }

    final MerchantTransactionHistory transaction;
    final PaymentAssistantAdapter adapter;

    public final void run() {
        // transaction is always null here, so this inserts a null loading row whenever the network
        // is available.
        if (this.transaction != null || UserUtils.isNetworkAvailable(adapter.inflater.getContext())) {
            adapter.transactions.add(0, this.transaction);
            adapter.notifyItemInserted(0);
            return;
        }
        adapter.setLoading(false);
        return;
    }
}
