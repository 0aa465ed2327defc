/*
 * Stand-in for NineGridImageView's adapter (com.jaeger.ninegridimageview, JCenter only, not served): makes and fills
 * the grid's image views and hears their clicks.
 */
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

public abstract class NineGridImageViewAdapter<T> {

    /** Shows item in imageView. */
    public abstract void onDisplayImage(ImageView imageView, T item);

    public ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public void onItemImageClick(ImageView imageView, int index) {
    }

    public boolean onItemImageLongClick(int index) {
        return false;
    }
}
