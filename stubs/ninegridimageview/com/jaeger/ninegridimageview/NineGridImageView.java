/*
 * Stand-in for NineGridImageView (com.jaeger.ninegridimageview, JCenter only, not served): lays up to nine images out
 * in square cells, three a row (STYLE_GRID), or for two to four images two a row, three for three (STYLE_FILL).
 */
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridImageView<T> extends ViewGroup {
    public static final int STYLE_GRID = 0;
    public static final int STYLE_FILL = 1;
    private static final int MAX_SIZE = 9;
    private final int gap;
    private final List<ImageView> imageViews = new ArrayList<>();
    private NineGridImageViewAdapter<T> adapter;
    private List<T> images = new ArrayList<>();
    private int showStyle = STYLE_GRID;
    private int cellSize;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Here the gap is fixed at 4 dp and the AttributeSet goes only to ViewGroup, unlike the
        // library, which reads its gap, style and maximum count from layout attributes.
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setShowStyle(int style) {
        showStyle = style;
        requestLayout();
    }

    public void setImagesData(List<T> list) {
        removeAllViews();
        images = list == null ? new ArrayList<T>() : new ArrayList<>(list.subList(0, Math.min(list.size(), MAX_SIZE)));
        while (imageViews.size() < images.size()) {
            imageViews.add(makeImageView(imageViews.size()));
        }
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = imageViews.get(i);
            addView(imageView);
            adapter.onDisplayImage(imageView, images.get(i));
        }
        requestLayout();
    }

    private ImageView makeImageView(final int index) {
        final ImageView imageView = adapter.generateImageView(getContext());
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onItemImageClick(imageView, index);
            }
        });
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return adapter.onItemImageLongClick(index);
            }
        });
        return imageView;
    }

    private int columns() {
        int count = images.size();
        if (showStyle == STYLE_FILL && count < 4) {
            return count;
        }
        return showStyle == STYLE_FILL && count == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = images.size();
        int height = 0;
        if (count > 0) {
            int columns = columns();
            int rows = (count + columns - 1) / columns;
            int usable = width - getPaddingLeft() - getPaddingRight();
            cellSize = (usable - gap * (columns - 1)) / columns;
            height = cellSize * rows + gap * (rows - 1) + getPaddingTop() + getPaddingBottom();
            int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = Math.max(1, columns());
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % columns) * (cellSize + gap);
            int top = getPaddingTop() + (i / columns) * (cellSize + gap);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
