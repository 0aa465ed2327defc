/*
 * Holds the views of a red packet message row: its image, a message text, a status text, the
 * bubble, the unread counter and the reply preview. Like OfficialAccountViewHolder it uses
 * text_view_unread_msg for the counter. It hides the inherited time view once setup has run.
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

public final class RedPacketViewHolder extends ChatMessageViewHolder {

    public LinearLayout root;
    public ImageView redPacketImage;
    public BoundedRelativeLayout bubble;
    public TextView unreadCount;

    public LinearLayout replyLayout;
    public TextView replyUsername;
    public TextView replyMessage;

    public TextView message;
    public TextView status;

    public RedPacketViewHolder(View view, final MessageAdapter adapter, Context activity) {
        super(view);

        root = (LinearLayout) view.findViewById(R.id.root);
        redPacketImage = (ImageView) view.findViewById(R.id.image_view_red_packet);
        bubble = (BoundedRelativeLayout) view.findViewById(R.id.rl);
        // The id here is text_view_unread_msg, shared with OfficialAccountViewHolder and not
        // txtUnreadMsg.
        unreadCount = (TextView) view.findViewById(R.id.text_view_unread_msg);

        replyLayout = (LinearLayout) view.findViewById(R.id.reply_message_layout);
        replyUsername = (TextView) view.findViewById(R.id.reply_message_username);
        replyMessage = (TextView) view.findViewById(R.id.reply_message);

        message = (TextView) view.findViewById(R.id.text_view_message);
        status = (TextView) view.findViewById(R.id.text_view_status);

        setup(adapter, activity);
        // Must follow setup, which binds timeView. GONE also frees the space the time view would
        // take.
        timeView.setVisibility(View.GONE);

    }

}
