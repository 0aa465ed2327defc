/*
 * TextView whose marquee scrolling is switched by a flag instead of by real focus. TextView only
 * scrolls a marquee while it is focused and its window has focus, so every focus query and
 * callback here reports the flag, whatever the actual focus state.
 */
package com.ralvarix.omnichat.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView {
    private boolean marqueeEnabled = false;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Acts only on a change. It switches ellipsizing between marquee and end, then replays window
     * focus so scrolling starts or stops at once rather than on the next focus event.
     */
    public void setMarqueeEnable(boolean flag) {
        if (marqueeEnabled != flag) {
            marqueeEnabled = flag;
            if (flag) {
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                setEllipsize(TextUtils.TruncateAt.END);
            }
            onWindowFocusChanged(marqueeEnabled);
        }
    }

    @Override
    public boolean isFocused() {
        return marqueeEnabled;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(marqueeEnabled, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(marqueeEnabled);
    }

}
