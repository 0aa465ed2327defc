/*
 * Binds a list of GIF items into RecyclerView cells, each a GifViewHolder created with the shared
 * context and click listener. Binding resets the holder, stores its item and starts a Glide
 * request. Low-memory devices load only the preview image. Other devices load the full GIF with
 * the preview as a thumbnail, and the holder listens for completion. Recycling clears the Glide
 * request on the cell's image.
 */
package com.ralvarix.omnichat.revamp.chat.giphy.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.giphy.OnGifClickListener;
import com.ralvarix.omnichat.revamp.chat.giphy.holder.GifViewHolder;
import com.ralvarix.omnichat.revamp.chat.giphy.util.GifData;
import com.ralvarix.omnichat.revamp.chat.giphy.util.MaterialColor;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

public final class GifAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnGifClickListener listener;
    private ArrayList<GifData.GifItem> items = new ArrayList<>();

    public GifAdapter(final Context context, final ArrayList<GifData.GifItem> items, final OnGifClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as zero items.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new GifViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif, parent, false),
                context, listener);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        GifViewHolder viewHolder = (GifViewHolder) holder;

        GifData.GifItem item = items.get(position);

        // Resetting loaded and setting gif before any request starts matters, because the holder's
        // Glide callbacks compare the loaded model with gif.url, so a reused holder tracks its new
        // item.
        viewHolder.loaded = false;
        viewHolder.gif = item;

        viewHolder.image.setAspectRatio(item.getAspectRatio());
        viewHolder.progressBar.setVisibility(View.GONE);

        RequestBuilder<Drawable> thumbnail = Glide.with(context)
                .load(item.previewUrl);

        // On low-memory devices only the small preview is fetched, and the holder is marked loaded
        // at once instead of waiting for a callback.
        if (AppUtils.isLowMemoryDevice(context)) {
            Glide.with(context)
                    .load(item.previewUrl)
                    .apply(new RequestOptions().placeholder(new ColorDrawable(AppUtils.randomElement(MaterialColor.values()).getColor(context)))
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(viewHolder.image);
            viewHolder.markLoaded();
        } else {
            RequestBuilder request = Glide.with(context)
                    .load(item.url)
                    .apply(new RequestOptions().placeholder(new ColorDrawable(AppUtils.randomElement(MaterialColor.values()).getColor(context)))
                            .diskCacheStrategy(DiskCacheStrategy.ALL));
            // preview request shown first, holder notified when loading ends
            request.thumbnail(thumbnail);
            request.listener(viewHolder);
            request.into(viewHolder.image);
        }
    }

    @Override
    public final void onViewRecycled(final RecyclerView.ViewHolder holder) {
        GifViewHolder viewHolder = (GifViewHolder) holder;
        super.onViewRecycled(viewHolder);
        // Cancels any pending load and frees the image, so a late result cannot appear after the
        // view is bound to another item.
        Glide.with(context).clear(viewHolder.image);
    }
}
