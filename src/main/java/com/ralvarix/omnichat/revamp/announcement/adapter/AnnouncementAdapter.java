package com.ralvarix.omnichat.revamp.announcement.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.announcement.model.Announcement;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;

/**
 * The announcements, oldest first, each with its text and its time; a null entry is the loading
 * row while an older page comes in.
 */
public class AnnouncementAdapter extends PagingRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == progressViewType) {
            return createProgressViewHolder(parent);
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.get(position) == null) {
            return;
        }
        Announcement announcement = (Announcement) items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.text_view_message)).setText(announcement.getMessage());
        ((TextView) holder.itemView.findViewById(R.id.text_view_time)).setText(announcement.getCreatedOn());
    }

    /** A page came in, or failed: the loading row goes. */
    public void notifyLoadComplete() {
        removeLoadingItem();
    }
}
