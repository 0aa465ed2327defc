/*
 * Shows the entries of one message's list as product rows in a nested list. Each row loads the
 * entry image with a placeholder and sets the entry title as its description. Only the first row
 * shows the message's own title, and the last row hides its divider.
 */
package com.ralvarix.omnichat.revamp.officialAccount.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.e.ProductHolder;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.revamp.officialAccount.model.MessageList;
import com.ralvarix.omnichat.utils.ImageUtils;

public final class InnerContentAdapter extends RecyclerView.Adapter {

    Message message;
    private OfficialAccountChatRoomActivity activity;
    public InnerContentAdapter(Message message, OfficialAccountChatRoomActivity activity){
        this.message = message;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_official_account_chat_room_inner_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductHolder productHolder = (ProductHolder) holder;
        MessageList messageList = message.getLists().get(position);
        ImageUtils.loadImageWithPlaceholder(activity, messageList.getImage(), productHolder.productImage, R.drawable.placeholder);
        // Both views are reset on every bind because holders are recycled. Without the reset, a
        // row reused from position 0 would keep the title, or one reused from the last position
        // would keep its divider hidden.
        productHolder.title.setVisibility(View.GONE);
        productHolder.dividerView.setVisibility(View.VISIBLE);

        if (position == 0) {
            productHolder.title.setVisibility(View.VISIBLE);
            productHolder.title.setText(message.getTitle());
        }

        // With a one-entry list, both branches apply to row 0, so it shows the title and has no
        // divider.
        if (position == message.getLists().size() -1) {
            productHolder.dividerView.setVisibility(View.GONE);
        }

        productHolder.description.setText(messageList.getTitle());
    }

    @Override
    public int getItemCount() {
        // onBindViewHolder has no null checks of its own. It relies on this returning 0 when the
        // message or its list is null, so it is never called in that case.
        if (message == null)
            return 0;
        if (message.getLists() == null)
            return 0;
        return message.getLists().size();
    }
}
