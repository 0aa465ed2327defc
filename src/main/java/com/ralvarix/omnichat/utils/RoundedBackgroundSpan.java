/*
 * Draws a span of text on a rounded rectangle of one color, with 10 pixels of padding on each
 * side. getSize stores the padded width in textWidth and draw reuses it, so the layout must
 * measure the span before drawing it.
 */
package com.ralvarix.omnichat.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public final class RoundedBackgroundSpan extends ReplacementSpan {

    private int backgroundColor;
    private int padding;
    private int textWidth;

    public RoundedBackgroundSpan(int backgroundColor) {
        super();
        this.backgroundColor = backgroundColor;
        this.padding = 10;
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end,
                       Paint.FontMetricsInt fm) {
        textWidth = (int) (paint.measureText(text, start, end) + padding * 2);
        return textWidth;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x,
                     final int top, final int y, final int bottom, final Paint paint) {
        final int color = paint.getColor();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        // The rectangle runs from the font's ascent to its descent around baseline y, and the
        // corner radius equals the padding.
        final RectF rect = new RectF(x, y + paint.ascent(), x + textWidth, y + paint.descent());
        canvas.drawRoundRect(rect, padding, padding, paint);
        // Restores the caller's color, which the text itself and the rest of the line are drawn
        // with.
        paint.setColor(color);
        canvas.drawText(text, start, end, x + padding, y, paint);
    }
}
