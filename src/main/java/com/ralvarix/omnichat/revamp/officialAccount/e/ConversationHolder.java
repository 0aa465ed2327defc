/*
 * Holds the views of one conversation row: header image, user name, date-time, new-message
 * indicator and message text. Each view is looked up once in the constructor and kept in a public
 * field, so an adapter can fill a recycled row without searching the layout again.
 */
package com.ralvarix.omnichat.revamp.officialAccount.e;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class ConversationHolder extends RecyclerView.ViewHolder {

    public ImageView header;
    public TextView username;
    public TextView datetime;
    public TextView newMessageIndicator;
    public TextView message;

    public ConversationHolder(View itemView) {
        super(itemView);
        header = (ImageView) itemView.findViewById(R.id.image_view_header);
        username = (TextView) itemView.findViewById(R.id.text_view_username);
        datetime = (TextView) itemView.findViewById(R.id.text_view_datetime);
        newMessageIndicator = (TextView) itemView.findViewById(R.id.text_view_new_message_indicator);
        message = (TextView) itemView.findViewById(R.id.text_view_msg);
    }
}
