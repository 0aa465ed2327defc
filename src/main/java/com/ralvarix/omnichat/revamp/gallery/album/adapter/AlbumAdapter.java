/*
 * Binds the loaded albums into grid cells, showing each bucket's display name and a still
 * thumbnail that Ion loads from the album's data path.
 */
package com.ralvarix.omnichat.revamp.gallery.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.koushikdutta.ion.Ion;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.gallery.album.holder.AlbumViewHolder;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;

import java.util.ArrayList;

public final class AlbumAdapter extends RecyclerView.Adapter {
    /**
     * Stays null from construction until the loader assigns a list; getItemCount reports 0 in the
     * meantime.
     */
    public ArrayList<Album> albums = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        Album album = albums.get(position);
        // The tag lets AlbumActivity's click listener find which album was tapped.
        albumViewHolder.itemView.setTag(album);
        albumViewHolder.nameView.setText(album.getBucketDisplayName());
        // GIF covers are drawn without animation, and the placeholder shows until the bitmap has
        // loaded.
        Ion.with(context).load(album.getData()).withBitmap().placeholder(R.drawable.placeholder).animateGif(com.koushikdutta.ion.builder.AnimateGifMode.NO_ANIMATE).intoImageView(albumViewHolder.imageView);
    }

    public AlbumAdapter(Context context) {
        this.context = context;
        this.albums = null;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getItemCount() {
        if (this.albums != null) {
            return this.albums.size();
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_album, parent, false);
        return new AlbumViewHolder(view);
    }
}
