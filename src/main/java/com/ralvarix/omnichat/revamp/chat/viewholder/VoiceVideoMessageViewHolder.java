/*
 * Plain row holder that exposes the voice_video_message text view. It does not extend
 * ChatMessageViewHolder, so no setup or bind runs for it; the adapter and context it receives are
 * only kept in fields.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;

public final class VoiceVideoMessageViewHolder extends RecyclerView.ViewHolder {

    public TextView voiceVideoMessageView;

    private Context context;
    private MessageAdapter chatCallback;

    public VoiceVideoMessageViewHolder(View itemView, MessageAdapter chatCallback, Context context) {
        super(itemView);
        voiceVideoMessageView = itemView.findViewById(R.id.voice_video_message);
        this.chatCallback = chatCallback;
        this.context = context;
    }
}
