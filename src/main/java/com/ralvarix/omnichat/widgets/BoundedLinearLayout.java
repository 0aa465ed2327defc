package com.ralvarix.omnichat.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvarix.omnichat.R;

/**
 * A LinearLayout no wider than app:bounded_width and no taller than app:bounded_height (0, the
 * default, leaves that side unbounded), e.g. a chat bubble that wraps its text up to a width.
 */
public class BoundedLinearLayout extends LinearLayout {
    private int boundedWidth;
    private int boundedHeight;

    public BoundedLinearLayout(Context context) {
        super(context);
    }

    public BoundedLinearLayout(Context context, AttributeSet attrs) {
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
        super.onMeasure(bound(widthMeasureSpec, boundedWidth), bound(heightMeasureSpec, boundedHeight));
    }

    /**
     * The measure spec limited to bound pixels; a bound of 0 or less leaves it as it is.
     */
    static int bound(int measureSpec, int bound) {
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        if (bound > 0 && (mode == MeasureSpec.UNSPECIFIED || bound < size)) {
            return MeasureSpec.makeMeasureSpec(bound, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode);
        }
        return measureSpec;
    }
}
