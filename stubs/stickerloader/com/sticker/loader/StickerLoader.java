/*
 * Stand-in for the sticker/animated image loader that the app calls as com.i.a (obfuscated, library unknown, not
 * served): shows an image URL (still or animated) in an ImageView, and fetches one at a given size with a callback,
 * both through Glide.
 */
package com.sticker.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public final class StickerLoader {

    public interface Callback {
        void onLoaded();

        void onFailed();
    }

    private StickerLoader() {
    }

    /** Shows the image at url in view, with placeholder (may be null) until it arrives. */
    public static void display(ImageView view, String url, @Nullable Drawable placeholder) {
        Glide.with(view.getContext()).load(url).apply(new RequestOptions().placeholder(placeholder)).into(view);
    }

    /** Fetches the image at url at width x height (its own size when either is 0) and reports the outcome. */
    public static void preload(Context context, String url, int width, int height, final Callback callback) {
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                callback.onFailed();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                callback.onLoaded();
                return false;
            }
        };
        if (width > 0 && height > 0) {
            Glide.with(context).load(url).listener(listener).preload(width, height);
        } else {
            Glide.with(context).load(url).listener(listener).preload();
        }
    }
}
