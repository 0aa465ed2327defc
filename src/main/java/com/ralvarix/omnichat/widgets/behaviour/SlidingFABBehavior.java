package com.ralvarix.omnichat.widgets.behaviour;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/*
Slide the FAB down the screen as the UI scrolls
 */
public class SlidingFABBehavior extends FloatingActionButton.Behavior {

    public SlidingFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are handled.
        return (nestedScrollAxes == View.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        FloatingActionButton fabClicked = (FloatingActionButton) child;
        super.onNestedScroll(coordinatorLayout, fabClicked, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // When no distance is consumed, the FAB is sent down and straight back. The later
        // translationY(0) replaces the first target, so the FAB ends in place.
        if (dyConsumed == 0) {
            // Height plus bottom margin takes the whole FAB below the bottom edge, for example 56
            // + 16 = 72 pixels.
            int bottomMargin = ((CoordinatorLayout.LayoutParams) fabClicked.getLayoutParams()).bottomMargin;

            // TRANSLATE YOUR VIEW DOWN TO BE OUT OF THE SCREEN
            // YOU CAN USE ANIMATION AS WELL
            fabClicked.animate().translationY(fabClicked.getHeight() + bottomMargin).setInterpolator(new LinearInterpolator()).start();

            // NOW TRANSLATE IT UP TO BE SHOWN
            fabClicked.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();


        } else if(dyConsumed > 0) {
            // NOW TRANSLATE IT UP TO BE SHOWN
            fabClicked.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();

        } else if (dyConsumed < 0) {
            // Upward scrolls (negative dy) slide the FAB out of view, and downward scrolls bring
            // it back.
            int bottomMargin = ((CoordinatorLayout.LayoutParams) fabClicked.getLayoutParams()).bottomMargin;

            // TRANSLATE YOUR VIEW DOWN TO BE OUT OF THE SCREEN
            // YOU CAN USE ANIMATION AS WELL
            fabClicked.animate().translationY(fabClicked.getHeight() + bottomMargin).setInterpolator(new LinearInterpolator()).start();
        }
    }
}
