/*
 * Message row for plain text, adding the message TextView to the shared row views.
 */
package com.ralvarix.omnichat.revamp.officialAccount.e;

import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class TextMessageHolder extends MessageViewHolder {
    public TextView messageText;

    public TextMessageHolder(View itemView) {
        super(itemView);
        this.messageText = (TextView) itemView.findViewById(R.id.text_view_message);
    }
}
