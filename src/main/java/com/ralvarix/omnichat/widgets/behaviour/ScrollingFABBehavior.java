/*
 * Shrinks a floating action button to nothing and disables it while content scrolls down, and
 * grows it back and enables it while content scrolls up. CoordinatorLayout calls
 * onStartNestedScroll, which accepts only vertical scrolling, then onNestedScroll for each step
 * and onStopNestedScroll at the end. A Handler created on the first stop posts a delayed task, and
 * the next scroll start removes messages with code 0 from it.
 */
package com.ralvarix.omnichat.widgets.behaviour;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/*
    Scale the fab out and back in as the RecyclerView scrolls
 */
public class ScrollingFABBehavior extends CoordinatorLayout.Behavior {
    private static final String TAG = "ScrollingFABBehavior";
    /**
     * Stays null until the first scroll ends, which is why onStartNestedScroll checks it before
     * use.
     */
    Handler handler;

    public ScrollingFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        if (handler != null) {
            handler.removeMessages(0);
        }
        // Returning false for anything but a purely vertical axis value means no onNestedScroll
        // calls arrive for that scroll.
        return (nestedScrollAxes == View.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The attached view must be a FloatingActionButton or this cast throws ClassCastException.
        FloatingActionButton fabClicked = (FloatingActionButton) child;
        super.onNestedScroll(coordinatorLayout, fabClicked, target, dxConsumed,
                dyConsumed, dxUnconsumed, dyUnconsumed);
        // Any positive dyConsumed, even 1 pixel, shrinks the button; a zero step leaves it
        // unchanged.
        if (dyConsumed > 0) {
            fabClicked.animate().scaleX(0).setInterpolator(new LinearInterpolator()).start();
            fabClicked.animate().scaleY(0).setInterpolator(new LinearInterpolator()).start();
            // Disabling stops clicks on the shrunken button until an upward scroll enables it
            // again.
            fabClicked.setEnabled(false);
        } else if (dyConsumed < 0) {
            fabClicked.animate().scaleX(1).setInterpolator(new LinearInterpolator()).start();
            fabClicked.animate().scaleY(1).setInterpolator(new LinearInterpolator()).start();
            fabClicked.setEnabled(true);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout, (FloatingActionButton) child, target);
        if (handler == null) {
            handler = new Handler();
        }
        // The posted task runs one second after the scroll stops and does nothing when run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
    }

    @Override
    public boolean getInsetDodgeRect(CoordinatorLayout parent, View child, Rect rect) {
        // Let the default implementation fill the rect, but report no dodge rect
        super.getInsetDodgeRect(parent, (FloatingActionButton) child, rect);
        return false;
    }
}
