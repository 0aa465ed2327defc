/*
 * Stand-in for FrescoImageView (homhomlin.lib:frescoimageview, not served): the real one is a Fresco drawee, which
 * needs Fresco's native pipeline; this one is an ImageView (images come in through Ion, Glide or StickerLoader)
 * that takes Fresco's scale types.
 */
package lib.lhh.fiv.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class FrescoImageView extends ImageView {

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Fresco's scale type, as the ImageView scale type that draws the same. */
    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        if (scaleType == ScalingUtils.ScaleType.CENTER_CROP) {
            setScaleType(ScaleType.CENTER_CROP);
        } else if (scaleType == ScalingUtils.ScaleType.CENTER_INSIDE) {
            setScaleType(ScaleType.CENTER_INSIDE);
        } else if (scaleType == ScalingUtils.ScaleType.CENTER) {
            setScaleType(ScaleType.CENTER);
        } else if (scaleType == ScalingUtils.ScaleType.FIT_XY) {
            setScaleType(ScaleType.FIT_XY);
        } else if (scaleType == ScalingUtils.ScaleType.FIT_START) {
            setScaleType(ScaleType.FIT_START);
        } else if (scaleType == ScalingUtils.ScaleType.FIT_END) {
            setScaleType(ScaleType.FIT_END);
        } else {
            setScaleType(ScaleType.FIT_CENTER);
        }
    }
}
