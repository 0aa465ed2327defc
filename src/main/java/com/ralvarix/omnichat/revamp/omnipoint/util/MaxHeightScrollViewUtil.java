/*
 * ScrollView whose height grows with its content up to a cap: maxHeight comes from the first
 * attribute of the MaxHeightScrollViewUtil styleable when inflated from XML, else stays at 200
 * pixels, and onMeasure enforces it.
 */
package com.ralvarix.omnichat.revamp.omnipoint.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.ralvarix.omnichat.R;

public class MaxHeightScrollViewUtil extends ScrollView {
    private final int defaultMaxHeight = 200;
    private int maxHeight = defaultMaxHeight;

    /**
     * This constructor reads no attributes, so maxHeight stays at defaultMaxHeight here.
     */
    public MaxHeightScrollViewUtil(Context context) {
        super(context);
    }

    public MaxHeightScrollViewUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are skipped in the layout editor, which leaves maxHeight at defaultMaxHeight there.
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    public MaxHeightScrollViewUtil(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    @TargetApi(21)
    public MaxHeightScrollViewUtil(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Null attrs, as when the view is built in code, leave the default in place.
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollViewUtil);
            // Reads attribute index 0 as a dimension converted to pixels; when it is not set, 200
            // is used, matching defaultMaxHeight.
            this.maxHeight = attributes.getDimensionPixelSize(0, 200);
            attributes.recycle();
        }
    }

    // Caps the height at maxHeight (AT_MOST spec)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced outright, so with a cap of 200 px, 500 px of
        // content measures 200 and scrolls, while 120 px of content measures 120.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.maxHeight, Integer.MIN_VALUE));
    }
}
