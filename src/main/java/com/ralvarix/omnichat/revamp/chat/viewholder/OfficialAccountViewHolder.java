/*
 * Holds the views of a message row from an official account: an icon, a name label, the bubble,
 * the unread counter and the reply preview. After the lookups it calls the inherited setup. It
 * then restyles two inherited views, making the sender name white and hiding the time.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.widgets.BoundedRelativeLayout;

public final class OfficialAccountViewHolder extends ChatMessageViewHolder {

    public LinearLayout root;
    public ImageView officialIcon;
    public BoundedRelativeLayout bubble;
    public TextView unreadCount;

    public LinearLayout replyLayout;
    public TextView replyUsername;
    public TextView replyMessage;

    public TextView officialName;

    public OfficialAccountViewHolder(View view, MessageAdapter adapter, Context context) {
        super(view);

        root = (LinearLayout) view.findViewById(R.id.root);
        officialIcon = (ImageView) view.findViewById(R.id.official_account_icon);
        bubble = (BoundedRelativeLayout) view.findViewById(R.id.rl);
        // The unread counter uses the id text_view_unread_msg, not txtUnreadMsg as in most other
        // holders. The layout for this row must use that id or the field stays null.
        unreadCount = (TextView) view.findViewById(R.id.text_view_unread_msg);

        replyLayout = (LinearLayout) view.findViewById(R.id.reply_message_layout);
        replyUsername = (TextView) view.findViewById(R.id.reply_message_username);
        replyMessage = (TextView) view.findViewById(R.id.reply_message);

        officialName = (TextView) view.findViewById(R.id.official_account_name);

        setup(adapter, context);

        // This line and the next must stay after setup. The existing comment in
        // AutoLinkMessageViewHolder shows setup binding the shared views, so earlier they would
        // still be null. ContextCompat resolves the colour for the given Context.
        nameView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.white));
        // GONE removes the time view from layout entirely, unlike INVISIBLE, so it leaves no empty
        // space in the row.
        timeView.setVisibility(View.GONE);

    }
}
