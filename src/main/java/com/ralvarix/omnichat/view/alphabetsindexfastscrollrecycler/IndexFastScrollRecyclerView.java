/*
 * Draws a section index over the right edge of a RecyclerView and turns touches on it into jumps.
 * sections() reads the labels whenever the adapter is a SectionIndexer with a non-empty list.
 * draw, onInterceptTouchEvent and onTouchEvent all call it, so with no sections there is no bar
 * and touches work as in a plain RecyclerView. A gesture that starts on the bar scrolls on each
 * down and move, and it reports press and release to the SectionClickListener.
 */
package com.ralvarix.omnichat.view.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

/**
 * A RecyclerView with an index bar down its right edge: the sections of an adapter that is a
 * SectionIndexer (e.g. "A" to "Z" and "#"). Touching or dragging over a letter scrolls its section
 * to the top.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float barWidth;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. The other events of the
     * gesture follow that first decision.
     */
    private boolean touchingBar;
    private SectionClickListener sectionClickListener;

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        barPaint.setColor(Color.LTGRAY);
        setIndexTextSize(12);
        setIndexBarTransparentValue(0.6f);
    }

    /**
     * The letters' size in sp.
     */
    public void setIndexTextSize(int sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        // The bar is twice the text size wide, so changing the size also widens or narrows the
        // touch area.
        barWidth = textPaint.getTextSize() * 2;
        invalidate();
    }

    /**
     * A colour such as "#ff3366cc".
     */
    public void setIndexBarTextColor(String color) {
        textPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    /**
     * The bar's background opacity, 0 (none) to 1.
     */
    public void setIndexBarTransparentValue(float alpha) {
        // Clamped to 0..1 before scaling, so 0.6 gives an alpha of 153 and 1.5 gives 255.
        barPaint.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        invalidate();
    }

    public void setOnSectionClickListener(SectionClickListener listener) {
        this.sectionClickListener = listener;
    }

    private Object[] sections() {
        Adapter adapter = getAdapter();
        if (adapter instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) adapter).getSections();
            if (sections != null && sections.length > 0) return sections;
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        // Overriding draw rather than onDraw paints the bar after the items, so it stays on top of
        // them.
        super.draw(canvas);
        Object[] sections = sections();
        if (sections == null) return;
        float left = getWidth() - barWidth;
        canvas.drawRect(left, 0, getWidth(), getHeight(), barPaint);
        // Each label gets an equal slice of the height, e.g. 100 px each for 27 sections on a 2700
        // px view, and is centred in its slice.
        float step = (float) getHeight() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            float y = step * i + step / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), left + barWidth / 2, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] sections = sections();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchingBar = sections != null && event.getX() >= getWidth() - barWidth;
            if (touchingBar && sectionClickListener != null) sectionClickListener.onSectionPressed();
        }
        if (!touchingBar) {
            return super.onTouchEvent(event);
        }
        if (sections != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            // The same slices map a y back to a section: y 1050 on a 2700 px view with 27 sections
            // gives 10.5, truncated to 10. Dragging above or below the view gives an index out of
            // range, so it is clamped to the first or last section.
            int section = (int) (event.getY() / getHeight() * sections.length);
            section = Math.max(0, Math.min(sections.length - 1, section));
            int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
            if (position >= 0) {
                // scrollToPositionWithOffset with offset 0 puts the section's first item at the
                // top. Plain scrollToPosition would only bring it into view.
                if (getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    scrollToPosition(position);
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchingBar = false;
            if (sectionClickListener != null) sectionClickListener.onSectionReleased();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && sections() != null && event.getX() >= getWidth() - barWidth) {
            // Claiming the ACTION_DOWN here sends the whole gesture to this view's onTouchEvent
            // instead of to the item under the finger.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
