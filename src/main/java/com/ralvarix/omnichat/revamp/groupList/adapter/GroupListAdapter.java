/*
 * Binds Room items to group rows for the group list, using the paging base adapter's items field,
 * which the constructor sets to the list it is given. Every position reports view type 1 and
 * inflates item_group_list, so each item is expected to be a Room.
 */
package com.ralvarix.omnichat.revamp.groupList.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.groupList.holder.GroupViewHolder;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends PagingRecyclerAdapter {

    private static final String TAG = "a";

    public List<Login> logins = new ArrayList<>();
    private Context context;

    public GroupListAdapter(Context context, ArrayList list) {
        this.context = context;
        items = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            Room room = (Room) items.get(position);
            groupHolder.groupHeader.setImageResource(R.drawable.ic_chat_group);

            groupHolder.groupName.setText(room.groupName);
            // Each row gets the fixed group icon and the member count in brackets, so a groupCount
            // of 5 shows as "(5" followed by the members string and ")".
            groupHolder.totalGroup.setText("(" + room.groupCount + context.getString(R.string.group_list_members) + ")");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
