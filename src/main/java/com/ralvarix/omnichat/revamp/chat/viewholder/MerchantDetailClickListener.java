/*
 * Click handler that opens the merchant details screen for a transaction history's merchant. It
 * passes the merchant object and sets the join-disable flag to true.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.content.Intent;
import android.view.View;

import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.JoinMerchantDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistory;

public final class MerchantDetailClickListener implements View.OnClickListener{
    final ChatMessageViewHolder holder;
    final MerchantTransactionHistory history;

    public MerchantDetailClickListener(ChatMessageViewHolder holder, MerchantTransactionHistory history)
    {
        this.holder = holder;
        this.history = history;
    }

    @Override
    public final void onClick(View view)
    {
        // Uses the holder's context, which setup assigns, so the listener needs a holder that has
        // been set up.
        Intent intent = new Intent(holder.context, JoinMerchantDetailsActivity.class);
        intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", history.getMerchant());
        intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_IS_DISABLE_JOIN_MEMBER", true);
        holder.context.startActivity(intent);
    }
}
