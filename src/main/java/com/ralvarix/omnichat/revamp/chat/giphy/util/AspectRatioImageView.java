/*
 * An ImageView that, after the normal measure pass, recomputes one measured dimension from a
 * stored width-to-height ratio.
 */
package com.ralvarix.omnichat.revamp.chat.giphy.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    private double aspectRatio;
    private int dimensionToAdjust;

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public int getDimensionToAdjust() {
        return dimensionToAdjust;
    }

    /**
     * @param ratio aspect ratio (x/y) eg. 16:9 -> 16/9 = 1.77
     */
    public void setAspectRatio(double ratio) {
        aspectRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();

        // With dimensionToAdjust at 0, its default, the height follows the width: width 320 with
        // ratio 1.6 gives height 200, and a ratio of 0 gives height 0 instead of dividing by zero.
        if (dimensionToAdjust == 0) {
            height = (aspectRatio == 0) ? 0 : (int) Math.round(width / aspectRatio);
        } else {
            width = (int)Math.round(height * aspectRatio);
        }
        setMeasuredDimension(width, height);
    }
}
