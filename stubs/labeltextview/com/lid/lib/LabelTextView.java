/*
 * Stand-in for LabelTextView (com.lid.lib labelview, JitPack only, not served): a TextView that draws a label
 * across its top-right corner.
 */
package com.lid.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

public class LabelTextView extends TextView {
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path band = new Path();
    private String labelText = "";

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyle) {
        // The AttributeSet goes only to TextView, so no label attributes set in a layout take
        // effect here, unlike the library, which reads its label settings from them.
        super(context, attrs, defStyle);
        bandPaint.setColor(Color.rgb(229, 57, 53));
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLabelText(String text) {
        labelText = text == null ? "" : text;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labelText.isEmpty()) {
            return;
        }
        // A band across the corner, from (w - 2h, 0) to (w, 2h) where h is the band's height.
        float h = labelPaint.getTextSize() * 1.6f;
        float w = getWidth();
        band.reset();
        band.moveTo(w - 3 * h, 0);
        band.lineTo(w - 2 * h, 0);
        band.lineTo(w, 2 * h);
        band.lineTo(w, 3 * h);
        band.close();
        canvas.drawPath(band, bandPaint);
        canvas.save();
        canvas.rotate(45, w - 1.5f * h, 1.5f * h);
        canvas.drawText(labelText, w - 1.5f * h, 1.5f * h - h / 2 + labelPaint.getTextSize() / 2.8f, labelPaint);
        canvas.restore();
    }
}
