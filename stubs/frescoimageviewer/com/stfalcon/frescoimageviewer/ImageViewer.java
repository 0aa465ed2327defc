/*
 * Stand-in for stfalcon FrescoImageViewer's ImageViewer (com.github.stfalcon:frescoimageviewer, not served): the
 * settings of a full-screen image viewer, held by its Builder and shown by ImageViewerView.
 */
package com.stfalcon.frescoimageviewer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class ImageViewer {

    public interface OnImageChangeListener {
        void onImageChange(int position);
    }

    /** Told when the viewer is to close and when an image is tapped. */
    public interface OnDismissListener {
        void onDismiss();

        void onTap();
    }

    /** A request builder for the viewer's images (resize options and the like); its source is set per image. */
    public static ImageRequestBuilder createImageRequestBuilder() {
        return ImageRequestBuilder.newBuilderWithSource(Uri.parse(""));
    }

    public static class Builder<T> {
        /** The images, each shown from String.valueOf(item) as its URL or path. */
        public final List<T> dataSet;
        public int backgroundColor = Color.BLACK;
        public int startPosition;
        public OnImageChangeListener imageChangeListener;
        public OnDismissListener onDismissListener;
        public View overlayView;
        public int imageMarginPixels;
        public int[] containerPaddingPixels = new int[4];
        public ImageRequestBuilder customImageRequestBuilder;
        public GenericDraweeHierarchyBuilder customHierarchyBuilder;
        public boolean shouldStatusBarHide = true;
        public boolean isZoomingAllowed = true;
        public boolean isSwipeToDismissAllowed = true;

        public Builder(Context context, List<T> dataSet) {
            this.dataSet = dataSet;
        }
    }
}
