/*
 * Opens the red-packet detail from a packet-opened system notice. On tap it starts an Intent from
 * the adapter's context to RedPacketDialogFragment, carrying the model's uuid and
 * isOpenDetailFragment set to true. The model is fixed when the row is bound.
 */
package com.ralvarix.omnichat.revamp.chat.adapter;

import android.content.Intent;
import android.view.View;

import com.ralvarix.omnichat.revamp.chat.model.OpenRedPacketModel;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.fragment.RedPacketDialogFragment;

final class OpenRedPacketClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    final OpenRedPacketModel model;

    OpenRedPacketClickListener(MessageAdapter adapter, OpenRedPacketModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public final void onClick(View view) {

        Intent intent = new Intent(adapter.context, RedPacketDialogFragment.class);
        intent.putExtra("uuid", model.getUuid());
        intent.putExtra("isOpenDetailFragment", true);
        adapter.context.startActivity(intent);
    }
}
