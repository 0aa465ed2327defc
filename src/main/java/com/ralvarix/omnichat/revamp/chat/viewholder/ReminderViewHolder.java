/*
 * Holds the views of a reminder message. These are the title, description, date and status texts,
 * a button row with an accept button, a BoundedLinearLayout bubble, the unread counter and the
 * reply preview. The lookups run once and the inherited setup is called last.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.widgets.BoundedLinearLayout;

public final class ReminderViewHolder extends ChatMessageViewHolder {
    public LinearLayout root;
    private TextView reminder;
    public TextView title;
    public TextView description;
    public TextView date;
    public TextView status;
    public LinearLayout buttonLayout;
    public Button acceptButton;
    public TextView unreadCount;
    public BoundedLinearLayout bubble;

    public LinearLayout replyLayout;
    public TextView replyUsername;
    public TextView replyMessage;

    public ReminderViewHolder(View view, final MessageAdapter adapter, Context activity) {
        super(view);
        root = (LinearLayout) view.findViewById(R.id.root);
        reminder = (TextView) view.findViewById(R.id.txtReminder);
        title = (TextView) view.findViewById(R.id.txtTitle);
        description = (TextView) view.findViewById(R.id.txtDescription);
        date = (TextView) view.findViewById(R.id.txtDate);
        status = (TextView) view.findViewById(R.id.txtStatus);
        // buttonLayout is the container and acceptButton the button inside it. Keeping both lets
        // code hide the whole row or act on the button alone.
        buttonLayout = (LinearLayout) view.findViewById(R.id.lvBtn);
        // The cast to Button fails with a ClassCastException if btnAccept is declared as a
        // different view class in this layout.
        acceptButton = (Button) view.findViewById(R.id.btnAccept);
        unreadCount = (TextView) view.findViewById(R.id.txtUnreadMsg);
        bubble = (BoundedLinearLayout) view.findViewById(R.id.lvChat);

        replyLayout = (LinearLayout) view.findViewById(R.id.reply_message_layout);
        replyUsername = (TextView) view.findViewById(R.id.reply_message_username);
        replyMessage = (TextView) view.findViewById(R.id.reply_message);

        // Called after every field is assigned.
        setup(adapter, activity);
    }
}
