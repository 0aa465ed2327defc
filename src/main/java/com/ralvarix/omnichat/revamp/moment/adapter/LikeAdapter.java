/*
 * Lists the users who liked a moment. Each row shows the user's nickname and an avatar loaded
 * through ImageUtils.loadAvatar, with initials built from the nickname. The list starts as null
 * and is replaced whole by setLikes, which swaps the reference and calls notifyDataSetChanged
 * inside a Runnable run on the UI thread. Because of that call, the context passed in must be an
 * Activity.
 */
package com.ralvarix.omnichat.revamp.moment.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.moment.model.CommentUser;
import com.ralvarix.omnichat.revamp.moment.viewholder.UserProfileViewHolder;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Like List Adapter
 */
public final class LikeAdapter extends RecyclerView.Adapter {
    public ArrayList<CommentUser> likes = new ArrayList<CommentUser>();
    private Context context;

    public LikeAdapter(Context context) {
        this.context = context;
        // Starting from null makes getItemCount report 0 until setLikes has been called.
        this.likes = null;
    }

    @Override
    public int getItemCount() {
        // The null check covers the time before the first setLikes call, and any later call that
        // passes null.
        return likes == null ? 0 : likes.size();
    }

    public void setLikes(final ArrayList<CommentUser> likes) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context is cast to Activity to reach runOnUiThread, so a non-Activity
                // context throws ClassCastException. The swap and the notify happen together on
                // the UI thread.
                LikeAdapter.this.likes = likes;
                LikeAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moment_like, parent, false);
        return new UserProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserProfileViewHolder viewHolder = (UserProfileViewHolder) holder;
        viewHolder.nameText.setText(likes.get(position).nickname);
        ContextCompat.getColor(context, R.color.colorAccent);
        // Each avatar call gets the user's small head image URL, the initials of the nickname and
        // the uid, all read from the same CommentUser at this position.
        ImageUtils.loadAvatar(context,likes.get(position).headsmall,viewHolder.profileImage,true, AppUtils.getInitials(likes.get(position).nickname),likes.get(position).uid);
    }

}
