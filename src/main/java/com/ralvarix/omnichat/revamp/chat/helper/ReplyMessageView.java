/*
 * Binds the reply preview bar of the chat screen: it looks up the bar, its message and username
 * texts and its close icon, starts the bar hidden, and makes the close icon hide it again.
 * replyText starts empty, and the views are public fields for other code to fill and show. It must
 * be built after the activity's layout is set, since every lookup goes through findViewById.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;

public final class ReplyMessageView {

    public ChatMainActivity chatActivity;
    public LinearLayout replyLayout;
    public TextView replyMessageText;
    public IconTextView closeButton;
    public TextView replyUsernameText;
    public String replyText = "";

    /**
     * Closing only hides the bar; replyText and the text views keep their values.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            replyLayout.setVisibility(View.GONE);
        }
    };

    public ReplyMessageView(ChatMainActivity chatActivity) {
        this.chatActivity = chatActivity;

        replyLayout = (LinearLayout)
                chatActivity.findViewById(R.id.linear_layout_reply_message);
        replyLayout.setVisibility(View.GONE);

        replyMessageText = (TextView)
                chatActivity.findViewById(R.id.text_view_reply_message);

        closeButton = (IconTextView)
                chatActivity.findViewById(R.id.icon_text_view_reply_close_btn);
        closeButton.setOnClickListener(closeClickListener);

        replyUsernameText = (TextView)
                chatActivity.findViewById(R.id.text_view_reply_message_username);
    }

}
