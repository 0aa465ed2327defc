package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.widgets.BoundedLinearLayout;

/**
 * Voice message view.
 */
public final class VoiceMessageViewHolder extends ChatMessageViewHolder {
    // Root layout of the item.
    public LinearLayout rootLayout;
    // Imageview to start and stop playing voice.
    public ImageView playView;
    // SeekBar to show the voice wave.
    public SeekBar waveSeekBar;
    // TextView to display recording message.
    public TextView recordTextView;
    // Imageview recording icon.
    public ImageView recordIconView;
    // Container layout of the message.
    public BoundedLinearLayout containerLayout;
    // Unread message view.
    public TextView unreadView;
    // Message that is sent by the user as a reply to another message.
    public LinearLayout replyLayout;
    // Name of the user.
    public TextView replyUsernameView;
    // Content of the message.
    public TextView replyMessageView;
    // Donut progress view.
    public DonutProgress downloadProgress;

    /**
     * Constructor.
     *
     * @param itemView     Item view reference.
     * @param chatCallback Adapter that owns this holder.
     * @param context      Context the holder is shown in.
     */
    public VoiceMessageViewHolder(View itemView, MessageAdapter chatCallback, Context context) {
        // The base constructor only stores itemView. The shared fields stay null until setup runs
        // at the end.
        super(itemView);
        rootLayout = itemView.findViewById(R.id.root);
        playView = itemView.findViewById(R.id.imgPlay);
        waveSeekBar = itemView.findViewById(R.id.wave);
        recordTextView = itemView.findViewById(R.id.txtRec);
        recordIconView = itemView.findViewById(R.id.imgRec);
        // The container here is a BoundedLinearLayout under R.id.lvChat, unlike the R.id.rl
        // containers of the sticker, media and video holders.
        containerLayout = itemView.findViewById(R.id.lvChat);
        unreadView = itemView.findViewById(R.id.txtUnreadMsg);
        replyLayout = itemView.findViewById(R.id.reply_message_layout);
        replyUsernameView = itemView.findViewById(R.id.reply_message_username);
        replyMessageView = itemView.findViewById(R.id.reply_message);
        downloadProgress = itemView.findViewById(R.id.progress);
        // Without this call bind would throw on the null base fields. setup is final, so every
        // subclass gets the same lookups.
        setup(chatCallback, context);
    }
}
