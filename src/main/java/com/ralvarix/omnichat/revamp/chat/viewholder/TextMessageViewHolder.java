/*
 * Holds the views of a text message row: the opponent name, content text, a contact image, the
 * BoundedLinearLayout bubble, the unread counter and the reply preview. The views are found once
 * in the constructor, and then the inherited setup is given the adapter and Context.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.widgets.BoundedLinearLayout;

public final class TextMessageViewHolder extends ChatMessageViewHolder {
    public LinearLayout root;
    public TextView opponentName;
    private TextView content;
    public TextView unreadCount;
    public ImageView contactImage;
    public BoundedLinearLayout bubble;

    public LinearLayout replyLayout;
    public TextView replyUsername;
    public TextView replyMessage;

    public TextMessageViewHolder(View view, final MessageAdapter adapter, Context activity) {
        super(view);
        root = (LinearLayout) view.findViewById(R.id.root);
        // opponentName is a field of this class, separate from the inherited name view that setup
        // handles.
        opponentName = (TextView) view.findViewById(R.id.txtOpponentName);
        content = (TextView) view.findViewById(R.id.txtContent);
        contactImage = (ImageView) view.findViewById(R.id.imgContact);
        // bubble is cast to BoundedLinearLayout, so lvChat in this layout must be that class. The
        // same holds in AutoLinkMessageViewHolder and ReminderViewHolder.
        bubble = (BoundedLinearLayout) view.findViewById(R.id.lvChat);
        unreadCount = (TextView) view.findViewById(R.id.txtUnreadMsg);

        replyLayout = (LinearLayout) view.findViewById(R.id.reply_message_layout);
        replyUsername = (TextView) view.findViewById(R.id.reply_message_username);
        replyMessage = (TextView) view.findViewById(R.id.reply_message);

        // Placed last so the shared setup runs on a holder whose own fields are already set.
        setup(adapter, activity);
    }
}
