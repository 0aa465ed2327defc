package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.widgets.BoundedRelativeLayout;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * Sticker View of the chat item.
 */
public final class StickerMessageViewHolder extends ChatMessageViewHolder {
    // LinearLayout to hold and show all the fields.
    public LinearLayout rootLayout;
    // Sticker view.
    public FrescoImageView stickerView;
    // Holder for sticker container.
    public BoundedRelativeLayout containerLayout;
    // Progress bar.
    public ProgressBar progressBar;
    // Resend message view.
    public ImageView stickerResendView;
    // Unread message view.
    public TextView unreadView;
    // Message that is sent by the user as a reply to another message.
    public LinearLayout replyLayout;
    // Name of the user.
    public TextView replyUsernameView;
    // Content of the message.
    public TextView replyMessageView;

    /**
     * Constructor.
     *
     * @param itemView     Item view reference.
     * @param chatCallback Adapter that owns this holder.
     * @param context      Context the holder is shown in.
     */
    public StickerMessageViewHolder(View itemView, MessageAdapter chatCallback, Context context) {
        super(itemView);
        rootLayout = itemView.findViewById(R.id.root);
        stickerView = itemView.findViewById(R.id.sticker);
        containerLayout = itemView.findViewById(R.id.rl);
        progressBar = itemView.findViewById(R.id.progressBar);
        // Uses the same id as the base resendView, so after setup both fields point to the same
        // view.
        stickerResendView = itemView.findViewById(R.id.imgResend);
        unreadView = itemView.findViewById(R.id.txtUnreadMsg);
        replyLayout = itemView.findViewById(R.id.reply_message_layout);
        replyUsernameView = itemView.findViewById(R.id.reply_message_username);
        replyMessageView = itemView.findViewById(R.id.reply_message);
        // The base constructor only stores the view. Without this call, bind would throw on the
        // null base fields. setup is final, so every subclass gets the same lookups.
        this.setup(chatCallback, context);
    }
}
