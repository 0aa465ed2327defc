/*
 * A SeekBar used as a two-way slider: it starts centred at progress 50, accepts a gesture only if
 * it begins on the thumb, and returns to 50 when the finger lifts.
 */
package com.ralvarix.omnichat.widgets.slidebutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class DualActionSlideButton extends SeekBar {
    private SlideButtonListener slideButtonListener;
    /**
     * Kept from setThumb so onTouchEvent can hit-test the down point against the thumb's bounds.
     */
    private Drawable thumb;
    public DualActionSlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 가운데 위치에서 시작
        setProgress(50);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Returning false on ACTION_DOWN tells Android this view does not want the gesture, so
            // the rest of its events are not delivered here and a tap on the track does not move
            // the thumb.
            if (thumb.getBounds().contains(x, y)) {
                super.onTouchEvent(event);
            } else {
                // thumb 밖을 누른 경우 이벤트를 처리하지 않음
                return false;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.getProgress() <= 90) {
                this.getProgress();
            }

            // The SeekBar handles the up event first so its drag ends, and only then is progress
            // reset to the centre.
            super.onTouchEvent(event);
            this.setProgress(50);
        }
        else {
            super.onTouchEvent(event);
        }
        return true;
    }

    public void setSlideButtonListener(SlideButtonListener slideButtonListener) {
        this.slideButtonListener = slideButtonListener;
    }
}
