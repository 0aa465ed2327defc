/*
 * Glide target that measures a sticker whose size is still unknown. When the bitmap is ready, it
 * stores the bitmap's width and height on the adapter's message at the bind-time position and
 * creates a MessageLoadTask with code 6 for that message. It then calls resizeSticker with the box
 * size to lay out the row.
 */
package com.ralvarix.omnichat.revamp.chat.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.helper.MessageLoadTask;
import com.ralvarix.omnichat.revamp.chat.viewholder.StickerMessageViewHolder;

 final class StickerSizeTarget extends SimpleTarget<Bitmap> {
    final MessageAdapter adapter;
    final int position;
    /**
     * Box size in pixels, passed on to resizeSticker; this is not the bitmap size.
     */
    final int width;
    final int height;
    final StickerMessageViewHolder holder;

    StickerSizeTarget(MessageAdapter adapter, int targetWidth, int targetHeight, int position, int width, int height, StickerMessageViewHolder holder) {
        super(targetWidth, targetHeight);
        this.adapter = adapter;
        this.position = position;
        this.width = width;
        this.height = height;
        this.holder = holder;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        Bitmap bitmap = resource;
        // The size of the decoded bitmap, which Glide was asked to limit to the target size. These
        // locals hide the box fields, so the call below reads the fields through this.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        adapter.messages.get(position).imgWidth = width;
        adapter.messages.get(position).imgHeight = height;

        ChatMainActivity activity = (ChatMainActivity)adapter.context;
        new MessageLoadTask(activity, 6, adapter.messages.get(position));

        adapter.resizeSticker(this.width, this.height, adapter.messages.get(position), holder);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
    }
}
