/*
 * Stand-in for stfalcon FrescoImageViewer's ImageViewerView (com.github.stfalcon:frescoimageviewer, not served): a
 * pager of full-screen images (loaded with Glide, as Fresco's pipeline needs native code) under an overlay view. A
 * tap is reported to the builder's listener, a double tap zooms when zooming is allowed, and a fling down closes the
 * viewer when swipe-to-dismiss is allowed.
 */
package com.stfalcon.frescoimageviewer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerView extends RelativeLayout {
    private static final float ZOOM = 2f;
    private final ViewPager pager;
    private final GestureDetector gestures;
    private final List<String> urls = new ArrayList<>();
    private ImageRequestBuilder imageRequestBuilder;
    private GenericDraweeHierarchyBuilder hierarchyBuilder;
    private boolean zoomingAllowed;
    private boolean swipeToDismissAllowed;
    private boolean dismissDisabled;
    private OnDismissListener onDismissListener;
    private ImageViewer.Builder<?> builder;
    private View overlayView;

    public ImageViewerView(Context context) {
        super(context);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (builder != null && builder.onDismissListener != null) {
                    builder.onDismissListener.onTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomingAllowed) {
                    return false;
                }
                View page = currentPage();
                if (page != null) {
                    // Zoom is only a double-tap toggle between 1x and 2x about the page centre,
                    // with no pinch or panning, where the library's zoomable drawee can be pinched
                    // and panned.
                    float scale = page.getScaleX() > 1f ? 1f : ZOOM;
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a downward fling that is more vertical than sideways closes, for example
                // velocityY 1500 with velocityX -400, and nothing is dragged or animated; the
                // library lets the image be dragged up or down and closes it past a distance.
                if (swipeToDismissAllowed && !dismissDisabled && !isScaled() && velocityY > Math.abs(velocityX)) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void dismiss() {
        if (builder != null && builder.onDismissListener != null) {
            builder.onDismissListener.onDismiss();
        } else if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public void setCustomImageRequestBuilder(ImageRequestBuilder builder) {
        imageRequestBuilder = builder;
    }

    public void setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder builder) {
        hierarchyBuilder = builder;
    }

    public void allowZooming(boolean allowed) {
        zoomingAllowed = allowed;
    }

    public void allowSwipeToDismiss(boolean allowed) {
        swipeToDismissAllowed = allowed;
    }

    public void setIsDisableDismissListener(boolean disabled) {
        dismissDisabled = disabled;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setBuilder(ImageViewer.Builder<?> builder) {
        this.builder = builder;
    }

    public void setOverlayView(View view) {
        if (overlayView != null) {
            removeView(overlayView);
        }
        overlayView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setImageMargin(int marginPixels) {
        pager.setPageMargin(marginPixels);
    }

    public void setContainerPadding(int[] padding) {
        pager.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void setUrls(List<?> dataSet, int startPosition) {
        urls.clear();
        for (Object item : dataSet) {
            urls.add(String.valueOf(item));
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setTag(position);
                RequestOptions options = new RequestOptions();
                // Of the custom hierarchy and request builders, only the placeholder and resize
                // options are used, as Glide options; the library applies the whole Fresco
                // hierarchy and request.
                Drawable placeholder = hierarchyBuilder == null ? null : hierarchyBuilder.getPlaceholderImage();
                if (placeholder != null) {
                    options = options.placeholder(placeholder);
                }
                ResizeOptions resize = imageRequestBuilder == null ? null : imageRequestBuilder.getResizeOptions();
                if (resize != null) {
                    options = options.override(resize.width, resize.height);
                }
                Glide.with(container.getContext()).load(urls.get(position)).apply(options).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(startPosition);
    }

    private View currentPage() {
        return pager.findViewWithTag(pager.getCurrentItem());
    }

    public boolean isScaled() {
        View page = currentPage();
        return page != null && page.getScaleX() > 1f;
    }

    public void resetScale() {
        View page = currentPage();
        if (page != null) {
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
    }
}
