package com.ralvarix.omnichat.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralvarix.omnichat.R;

/**
 * A RelativeLayout no wider than app:bounded_width and no taller than app:bounded_height (0, the
 * default, leaves that side unbounded), e.g. a chat bubble that wraps its text up to a width.
 */
public class BoundedRelativeLayout extends RelativeLayout {
    private int boundedWidth;
    private int boundedHeight;

    public BoundedRelativeLayout(Context context) {
        super(context);
    }

    public BoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoundedView);
        boundedWidth = a.getDimensionPixelSize(R.styleable.BoundedView_bounded_width, 0);
        boundedHeight = a.getDimensionPixelSize(R.styleable.BoundedView_bounded_height, 0);
        a.recycle();
    }

    public void setMaxWidth(int maxWidth) {
        boundedWidth = maxWidth;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        boundedHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(BoundedLinearLayout.bound(widthMeasureSpec, boundedWidth), BoundedLinearLayout.bound(heightMeasureSpec, boundedHeight));
    }
}
