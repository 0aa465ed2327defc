/*
 * Stand-in for PhotoView's attacher (com.github.chrisbanes:PhotoView, JitPack only, not served): zooms its image
 * view with a pinch (1x to 3x) and toggles 1x/2x on a double tap, while zooming is on.
 */
package com.github.chrisbanes.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * PhotoView zooms the image through its matrix and allows dragging; this stub scales the whole
 * view and never pans.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;
    private final ImageView imageView;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean zoomable = true;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(imageView.getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return imageView.performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // PhotoView's double tap steps through min, mid (default 1.75) and max; this one
                // toggles 1x and 2x.
                setScale(imageView.getScaleX() > MIN_SCALE ? MIN_SCALE : MID_SCALE);
                return true;
            }
        });
        view.setOnTouchListener(this);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            setScale(MIN_SCALE);
        }
    }

    private void setScale(float scale) {
        float clamped = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        imageView.setScaleX(clamped);
        imageView.setScaleY(clamped);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (zoomable) {
            scaleDetector.onTouchEvent(event);
        }
        // Taps go through the gesture detector, which reports single taps as clicks.
        return gestureDetector.onTouchEvent(event) || zoomable;
    }
}
