/*
 * Loads the cover image at imageUrl into a Bitmap on a background thread, using Glide's blocking
 * submit().get(). Back on the main thread, it stores the result as the adapter's coverDrawable,
 * shows it in the adapter's ImageSwitcher and restarts the flip loop. A failed load returns null,
 * and the adapter's coverDrawable is then cleared instead.
 */
package com.ralvarix.omnichat.revamp.moment.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

public final class ImageLoadTask extends AsyncTask {
    final MomentFeedAdapter adapter;
    final String imageUrl;

    public ImageLoadTask(MomentFeedAdapter adapter, String imageUrl) {
        this.adapter = adapter;
        this.imageUrl = imageUrl;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // This runs on the AsyncTask worker thread, which is why the blocking get() inside
        // loadImage is allowed here.
        return loadImage();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (bitmap != null) {
            // onPostExecute runs on the main thread, so the switcher can be updated directly.
            // startFlip then queues the flip runnable again after 10 ms.
            adapter.coverDrawable = new BitmapDrawable(
                    adapter.context.getResources(),
                    (Bitmap) bitmap);
            adapter.imageSwitcher.setImageDrawable(adapter.coverDrawable);
            adapter.startFlip();
        } else {
            adapter.coverDrawable = null;
        }
    }


    private Bitmap loadImage() {
        Bitmap bitmap = null;
        // Every exception, including an interrupted or failed Glide request, is caught and leaves
        // bitmap null, and the caller treats null as "no cover".
        try {
            bitmap = Glide
                    .with(adapter.context)
                    .asBitmap()
                    .load(imageUrl)
                    .submit().get();
        } catch (Exception e) {
            MomentFeedAdapter.class.getName();
            e.getMessage();
        }
        return bitmap;
    }
}
