/*
 * Holds the views of a text message row whose message and announcement fields are AutoLinkTextView
 * widgets. It also holds the reply-preview views and a "tap to view more" label. The holder can be
 * built in two ways. The three-argument constructor finishes with the inherited setup using a
 * MessageAdapter and Context. The one-argument constructor binds the inherited shared views
 * directly, so it needs neither. Both constructors run the same row-specific lookups, so a layout
 * change must be applied to both of them.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.widgets.AutoLinkTextView;
import com.ralvarix.omnichat.widgets.BoundedLinearLayout;

public final class AutoLinkMessageViewHolder extends ChatMessageViewHolder {
    public LinearLayout root;
    public AutoLinkTextView message;
    public AutoLinkTextView announcement;
    public BoundedLinearLayout bubble;
    public TextView unreadCount;
    public LinearLayout contentLayout;

    public LinearLayout replyLayout;
    public TextView replyUsername;
    public TextView replyMessage;

    public TextView tapToViewMore;

    /**
     * This path is for rows driven by a MessageAdapter. The adapter and Context are passed
     * straight to setup after the lookups.
     */
    public AutoLinkMessageViewHolder(View view, final MessageAdapter adapter, Context activity) {

        super(view);

        // These lookups are repeated verbatim in the View-only constructor. A view added to only
        // one list stays null on holders built through the other one.
        root = (LinearLayout) view.findViewById(R.id.root);
        message = (AutoLinkTextView) view.findViewById(R.id.txtMessage);
        announcement = (AutoLinkTextView) view.findViewById(R.id.txtMessageAnnouncement);
        bubble = (BoundedLinearLayout) view.findViewById(R.id.lvChat);
        unreadCount = (TextView) view.findViewById(R.id.txtUnreadMsg);
        // contentLayout is stored separately from bubble. Code that adjusts the inner content area
        // therefore does not have to search inside the bubble.
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);

        replyLayout = (LinearLayout) view.findViewById(R.id.reply_message_layout);
        replyUsername = (TextView) view.findViewById(R.id.reply_message_username);
        replyMessage = (TextView) view.findViewById(R.id.reply_message);

        tapToViewMore = (TextView) view.findViewById(R.id.tap_to_view_more);

        setup(adapter, activity);
    }

    /**
     * Usable without an adapter or Context. After the same lookups it assigns the six inherited
     * views itself and never calls setup. Any wiring that setup would do with an adapter is
     * therefore absent on holders made here.
     */
    public AutoLinkMessageViewHolder(View view) {

        super(view);

        root = (LinearLayout) view.findViewById(R.id.root);
        message = (AutoLinkTextView) view.findViewById(R.id.txtMessage);
        announcement = (AutoLinkTextView) view.findViewById(R.id.txtMessageAnnouncement);
        bubble = (BoundedLinearLayout) view.findViewById(R.id.lvChat);
        unreadCount = (TextView) view.findViewById(R.id.txtUnreadMsg);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);

        replyLayout = (LinearLayout) view.findViewById(R.id.reply_message_layout);
        replyUsername = (TextView) view.findViewById(R.id.reply_message_username);
        replyMessage = (TextView) view.findViewById(R.id.reply_message);

        tapToViewMore = (TextView) view.findViewById(R.id.tap_to_view_more);

        // Without an adapter the shared views are bound here instead of in setup()
        nameView = (TextView) itemView.findViewById(R.id.txtName);
        // itemView is the same View passed to super, so these lookups search the same tree as the
        // lines above.
        timeView = (TextView) itemView.findViewById(R.id.txtTime);
        avatarView = (ImageView) itemView.findViewById(R.id.imgProfile);
        chatTimeView = (TextView) itemView.findViewById(R.id.txtChatTime);
        // spacingView is kept uncast, so any view class with the spacing id is accepted.
        spacingView = itemView.findViewById(R.id.spacing);
        resendView = (ImageView) itemView.findViewById(R.id.imgResend);
    }

}
