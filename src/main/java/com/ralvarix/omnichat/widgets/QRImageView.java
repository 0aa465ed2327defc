/*
 * A frame with an image that fills it and a spinner centred on top, hidden at first. The show and
 * hide calls, showProgress and hideProgress included, all go through setSpinner, which posts the
 * visibility change to the view's queue.
 */
package com.ralvarix.omnichat.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * A square image of a QR code with a spinner over it while the code is being made.
 */
public class QRImageView extends FrameLayout {
    private final ImageView imageView;
    private final ProgressBar progressBar;

    public QRImageView(Context context) {
        this(context, null);
    }

    public QRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Safe from any thread: the change is posted to the view.
     */
    public void showLoading() {
        setSpinner(View.VISIBLE);
    }

    public void hideLoading() {
        setSpinner(View.GONE);
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    private void setSpinner(final int visibility) {
        // Posting makes a call from a background thread take effect on the UI thread. Posts run in
        // the order they were made, so the last show or hide wins.
        post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(visibility);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the frame square at its width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
