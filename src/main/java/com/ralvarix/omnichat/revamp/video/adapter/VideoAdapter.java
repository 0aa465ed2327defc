/*
 * Binds Video items to album-style grid cells, each with a label and a thumbnail loaded from the
 * item's file path. The list starts null, so nothing shows until setVideos supplies one. setVideos
 * keeps the caller's list by reference and redraws every cell.
 */
package com.ralvarix.omnichat.revamp.video.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.video.album.AlbumViewHolder;
import com.ralvarix.omnichat.revamp.video.model.Video;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;

public final class VideoAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Video> videos = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * true labels cells with the file name, false with the bucket's display name.
     */
    private boolean showFileName = false;

    public VideoAdapter(Context context, boolean showFileName) {
        this.context = context;
        // Overrides the field initializer. getItemCount treats null as zero items, so binding
        // never runs before setVideos.
        this.videos = null;
        this.inflater = LayoutInflater.from(context);
        this.showFileName = showFileName;
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_album, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumViewHolder vh = (AlbumViewHolder) holder;
        File file = new File(videos.get(position).getData());
        vh.albumName.setText(showFileName ? file.getName() : videos.get(position).getBucketDisplayName());
        // GIF paths go through ImageUtils. All other paths are decoded by Glide as a still bitmap,
        // center-cropped, with the placeholder shown while loading.
        if (AppUtils.isGif(videos.get(position).getData())) {
            ImageUtils.loadImageWithTransform(context, videos.get(position).getData(), vh.albumImage, R.drawable.placeholder, false);

        } else {
            Glide.with(context)
                    .asBitmap()
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.placeholder))
                    .load(Uri.fromFile(file))
                    .into(vh.albumImage);
        }
    }

    /**
     * Returns the same list it stores, so a caller can copy it and keep the copy in step with
     * adapter positions.
     */
    public ArrayList<Video> setVideos(ArrayList<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
        return this.videos;
    }
}
