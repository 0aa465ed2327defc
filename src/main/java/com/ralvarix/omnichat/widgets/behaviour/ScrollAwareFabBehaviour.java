/*
 * Hides a floating action button when a vertical nested scroll moves content more than 10 pixels
 * downward, and shows it again on a reverse scroll of more than 10 pixels, but only if the
 * button's tag reads as true. CoordinatorLayout calls onStartNestedScroll to decide whether to
 * receive the scroll, then onNestedScroll for each step.
 */
package com.ralvarix.omnichat.widgets.behaviour;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

public class ScrollAwareFabBehaviour extends FloatingActionButton.Behavior {
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    private boolean hideAnimating = false;
    private boolean showAnimating = false;

    public ScrollAwareFabBehaviour(Context context, AttributeSet attrs) {
    }

    @Override
    public void onNestedScroll(final CoordinatorLayout coordinatorLayout, final FloatingActionButton child, final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed) {

        FloatingActionButton fab = (FloatingActionButton) child;

        super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // Hiding needs the button to be visible, so repeated scroll steps in the same direction do
        // not hide it again.
        if (dyConsumed > 10 && !showAnimating && !hideAnimating && fab.getVisibility() == View.VISIBLE) {

            fab.hide();

        } else if (dyConsumed < -10 && !showAnimating && !hideAnimating && fab.getVisibility() != View.VISIBLE) {

            // The tag is turned into text and parsed, so a null tag becomes "null" and yields
            // false, as does any text other than true in some letter case, leaving the button
            // hidden.
            if (Boolean.parseBoolean(String.valueOf(fab.getTag()))) {
                fab.show();
            }


        }
    }

    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout, final FloatingActionButton child, final View directTargetChild, final View target, final int nestedScrollAxes) {

        FloatingActionButton fab = (FloatingActionButton) child;
        // Only an axis value exactly equal to vertical is accepted here; horizontal or combined
        // axes fall back to the parent class decision.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, fab, directTargetChild, target, nestedScrollAxes);
    }
}
