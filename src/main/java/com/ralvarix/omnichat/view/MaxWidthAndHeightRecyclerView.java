/*
 * RecyclerView that caps its measured width and height. Bounds from XML attributes take priority,
 * and the setter values apply only where the XML bound is zero, as with the one-argument
 * constructor. A cap keeps the parent's measure mode and only lowers the size; it never enlarges
 * it.
 */
package com.ralvarix.omnichat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ralvarix.omnichat.R;

public class MaxWidthAndHeightRecyclerView extends RecyclerView {
    private final int boundedWidth;
    private final int boundedHeight;
    int maxWidth;
    int maxHeight;

    public MaxWidthAndHeightRecyclerView(Context context) {
        super(context);
        boundedHeight = 0;
        boundedWidth = 0;
    }

    public MaxWidthAndHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the BoundedView attributes at index 1 and index 0 as the width and height bounds
        // in pixels. 0 means no XML bound.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BoundedView);
        boundedWidth = a.getDimensionPixelSize(1, 0);
        boundedHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with a bound of 300 and a spec of AT_MOST 500, the spec becomes AT_MOST 300;
        // with a spec of 200 it stays unchanged. A negative bound is nonzero, so it caps nothing
        // and also disables the setter fallback.
        if (boundedWidth != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (boundedWidth > 0 && boundedWidth < width) {
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(boundedWidth, widthMode);
            }
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (getMaxWidth() > 0 && getMaxWidth() < width) {
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMaxWidth(), widthMode);
            }
        }

        if (boundedHeight != 0) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (boundedHeight > 0 && boundedHeight < height) {
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(boundedHeight, heightMode);
            }
        } else {
            // Setter values take effect only on the next measure pass, because the setters do not
            // request a layout.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (getMaxHeight() > 0 && getMaxHeight() < height) {
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMaxHeight(), heightMode);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

}
