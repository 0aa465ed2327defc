/*
 * Stand-in for BubbleLayout (com.daasuu:BubbleLayout, JCenter only, not served): a FrameLayout drawn as a rounded
 * speech bubble whose arrow points out of one side, at a given distance along it; its content is kept clear of the
 * arrow.
 */
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrowSize;
    private final float cornerRadius;
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;
    private float arrowPosition;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Unlike the published BubbleLayout, which reads its bl_ XML attributes (arrow size and
        // position, corner radius, colours, stroke, arrow direction), this stub ignores attrs for
        // these, so every bubble starts white, with 8dp arrow and corners, the arrow on the left,
        // 12dp down.
        float density = getResources().getDisplayMetrics().density;
        arrowSize = 8 * density;
        cornerRadius = 8 * density;
        arrowPosition = 12 * density;
        paint.setColor(Color.WHITE);
        setWillNotDraw(false);
        applyArrowPadding(true);
    }

    public BubbleLayout setArrowDirection(ArrowDirection direction) {
        applyArrowPadding(false);
        arrowDirection = direction;
        applyArrowPadding(true);
        invalidate();
        return this;
    }

    /** The arrow's distance from the top (left and right arrows) or the left (top and bottom arrows). */
    public BubbleLayout setArrowPosition(float position) {
        arrowPosition = position;
        invalidate();
        return this;
    }

    private void applyArrowPadding(boolean add) {
        int d = (int) (add ? arrowSize : -arrowSize);
        int left = getPaddingLeft(), top = getPaddingTop(), right = getPaddingRight(), bottom = getPaddingBottom();
        switch (arrowDirection) {
            case LEFT: left += d; break;
            case RIGHT: right += d; break;
            case TOP: top += d; break;
            default: bottom += d; break;
        }
        setPadding(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        RectF body = new RectF(arrowDirection == ArrowDirection.LEFT ? arrowSize : 0, arrowDirection == ArrowDirection.TOP ? arrowSize : 0,
                arrowDirection == ArrowDirection.RIGHT ? w - arrowSize : w, arrowDirection == ArrowDirection.BOTTOM ? h - arrowSize : h);
        path.reset();
        path.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CW);
        Path arrow = new Path();
        switch (arrowDirection) {
            case LEFT:
                arrow.moveTo(body.left, arrowPosition);
                arrow.lineTo(0, arrowPosition + arrowSize);
                arrow.lineTo(body.left, arrowPosition + 2 * arrowSize);
                break;
            case RIGHT:
                arrow.moveTo(body.right, arrowPosition);
                arrow.lineTo(w, arrowPosition + arrowSize);
                arrow.lineTo(body.right, arrowPosition + 2 * arrowSize);
                break;
            case TOP:
                arrow.moveTo(arrowPosition, body.top);
                arrow.lineTo(arrowPosition + arrowSize, 0);
                arrow.lineTo(arrowPosition + 2 * arrowSize, body.top);
                break;
            default:
                arrow.moveTo(arrowPosition, body.bottom);
                arrow.lineTo(arrowPosition + arrowSize, h);
                arrow.lineTo(arrowPosition + 2 * arrowSize, body.bottom);
                break;
        }
        arrow.close();
        path.op(arrow, Path.Op.UNION);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
