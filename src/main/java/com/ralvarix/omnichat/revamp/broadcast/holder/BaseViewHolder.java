package com.ralvarix.omnichat.revamp.broadcast.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

/**
 * Views every broadcast row has above its message: the date, the recipient count, the names of
 * the recipients and the select button.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public TextView chatTimeView;
    public TextView recipientView;
    public TextView toNamesView;
    public View selectView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        chatTimeView = itemView.findViewById(R.id.text_view_chat_time);
        recipientView = itemView.findViewById(R.id.text_view_recipient);
        toNamesView = itemView.findViewById(R.id.text_view_to_names);
        selectView = itemView.findViewById(R.id.image_view_select);
    }
}
