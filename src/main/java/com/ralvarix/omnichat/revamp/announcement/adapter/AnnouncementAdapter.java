package com.ralvarix.omnichat.revamp.announcement.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.announcement.model.Announcement;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The announcements, oldest first: each shows its message under the time it was posted.
 */
public class AnnouncementAdapter extends PagingRecyclerAdapter {

    /**
     * The items are replaced on the main thread, as setItems(ArrayList) does.
     */
    public final void setItems(List<Announcement> announcements) {
        setItems(new ArrayList<>(announcements));
    }

    /**
     * A page request has ended, with or without new items: the list shows what it holds.
     */
    public final void notifyLoadComplete() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == progressViewType) {
            return createProgressViewHolder(parent);
        }
        return new AnnouncementViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AnnouncementViewHolder) {
            Announcement announcement = (Announcement) items.get(position);
            ((AnnouncementViewHolder) holder).timeText.setText(announcement.getCreatedOn());
            ((AnnouncementViewHolder) holder).messageText.setText(announcement.getMessage());
        }
    }

    static final class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        final TextView timeText;
        final TextView messageText;

        AnnouncementViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.text_view_time);
            messageText = (TextView) view.findViewById(R.id.text_view_message);
        }
    }
}
