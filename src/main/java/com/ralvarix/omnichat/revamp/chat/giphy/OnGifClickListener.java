package com.ralvarix.omnichat.revamp.chat.giphy;

import com.ralvarix.omnichat.revamp.chat.giphy.holder.GifViewHolder;

/**
 * Receives taps on GIF cells; the holder passed in carries the tapped item.
 */
public interface OnGifClickListener {

    /**
     * Triggered when the user clicks on a Gif via GifViewHolder
     *
     * @param holder the GifViewHolder
     */
    void onClick(GifViewHolder holder);

}
