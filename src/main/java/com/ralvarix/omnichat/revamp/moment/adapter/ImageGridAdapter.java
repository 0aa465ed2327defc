/*
 * Binds one moment's picture list to grid cells. onCreateViewHolder inflates a picture cell and
 * may fix its size, onBindViewHolder loads the small URL of the picture at the same position, and
 * getItemCount limits positions to the list length.
 */
package com.ralvarix.omnichat.revamp.moment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.revamp.moment.viewholder.PictureViewHolder;
import com.ralvarix.omnichat.utils.ImageUtils;

/**
 * The pictures of one moment in a grid. Each cell is size pixels square, or as wide as its column
 * when size is null.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<PictureViewHolder> {
    private final Context context;
    private final FriendsLoopItem item;
    private final Integer size;

    public ImageGridAdapter(Context context, FriendsLoopItem item, Integer size) {
        this.context = context;
        this.item = item;
        this.size = size;
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moment_picture, parent, false);
        if (size != null) {
            // Inflating against the parent gives the view layout params, so they can be set here.
            // Both sides get the same value, so a size of 120 makes a 120 by 120 cell.
            view.getLayoutParams().width = size;
            view.getLayoutParams().height = size;
        }
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        // listpic is not null-checked here, but getItemCount returns 0 for a null list, so no bind
        // happens then. default_bg shows until the picture arrives.
        ImageUtils.loadImageWithPlaceholder(context, item.listpic.get(position).smallUrl, holder.pictureImage, R.drawable.default_bg);
    }

    @Override
    public int getItemCount() {
        return item.listpic == null ? 0 : item.listpic.size();
    }
}
