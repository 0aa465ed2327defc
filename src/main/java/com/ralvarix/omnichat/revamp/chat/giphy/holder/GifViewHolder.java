/*
 * Holds one GIF cell: the image view, a progress bar hidden from the start, the bound item and a
 * loaded flag. Clicks on the image are passed to the OnGifClickListener. As a Glide
 * RequestListener it sets loaded and wakes threads waiting on its monitor when the full GIF
 * request for the current item ends, whether it succeeds or fails.
 */
package com.ralvarix.omnichat.revamp.chat.giphy.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.giphy.OnGifClickListener;
import com.ralvarix.omnichat.revamp.chat.giphy.util.AspectRatioImageView;
import com.ralvarix.omnichat.revamp.chat.giphy.util.GifData;

public class GifViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RequestListener {

    public String tag = GifViewHolder.class.getSimpleName();
    public AspectRatioImageView image;
    public GifData.GifItem gif;
    /**
     * volatile, so reads outside the holder's monitor see the writes made by the Glide callbacks
     * and markLoaded.
     */
    public volatile boolean loaded;
    public ProgressBar progressBar;
    public OnGifClickListener listener;
    public Context context;

    /**
     * Constructor - call the super constructor
     *
     * @param view     see RecyclerView.ViewHolder
     * @param listener the listener to inform on gif click events
     */
    public GifViewHolder(final View view, final Context context, final OnGifClickListener listener) {
        super(view);

        this.listener = listener;
        this.context = context;

        image = view.findViewById(R.id.thumbnail);
        progressBar = view.findViewById(R.id.progressBar);
        image.setOnClickListener(this);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Bubble up the click events to the appropriate listener
     *
     * @param view the view that received the click
     */
    @Override
    public void onClick(final View view) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    @Override
    public final synchronized boolean onLoadFailed(final GlideException e, final Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        // Only the full URL counts: the preview thumbnail reports its own model, which does not
        // match, so it leaves loaded unchanged.
        if (gif.url.equals(model)) {
            loaded = true;
            notifyAll();
        }
        // Returning false keeps Glide's default handling, so the target still shows the error or
        // the resource.
        return false;
    }

    @Override
    public final synchronized boolean onResourceReady(final Object resource, final Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        if (gif.url.equals(model)) {
            loaded = true;
            notifyAll();
        }
        return false;
    }

    public final synchronized void markLoaded() {
        loaded = true;
        notifyAll();
    }

}
