/*
 * Lifts a FloatingActionMenu clear of a Snackbar, slides it down and out while content scrolls
 * down, and brings it back on a reverse scroll. CoordinatorLayout uses layoutDependsOn and
 * onDependentViewChanged to track the Snackbar, and onStartNestedScroll then onNestedScroll for
 * scrolling. The hideAnimating and showAnimating flags are set by animation listeners and checked
 * before a new animation starts, so scroll steps that arrive mid-animation are ignored. Hiding and
 * showing only happen when the menu's tag text is "show".
 */
package com.ralvarix.omnichat.widgets.behaviour;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.github.clans.fab.FloatingActionMenu;
import com.ralvarix.omnichat.R;

/*
The FABs use this behaviour, rather than the FloatingActionButton behaviour
To get the menu to dynamically move out of the way.
 */

public class ScrollAwareFloatingActionMenuBehaviour extends CoordinatorLayout.Behavior {

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * Either flag being true blocks both the hide and show branches until its listener clears it.
     */
    boolean hideAnimating = false;
    boolean showAnimating = false;

    public ScrollAwareFloatingActionMenuBehaviour(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only Snackbar layouts count as dependencies, so onDependentViewChanged runs when a
        // Snackbar moves or resizes.
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        FloatingActionMenu fabMenu = (FloatingActionMenu) child;
        // The offset is the Snackbar's translation minus its height, capped at 0 so the menu only
        // rises: a 144 px Snackbar fully shown at translation 0 lifts the menu 144 px, and as it
        // slides out to translation 144 the offset returns to 0.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        fabMenu.setTranslationY(translationY);
        // Returning true tells CoordinatorLayout the child's position changed.
        return true;
    }

    @Override
    public void onNestedScroll(final CoordinatorLayout coordinatorLayout, final View child, final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed) {
        FloatingActionMenu fabMenu = (FloatingActionMenu) child;

        super.onNestedScroll(coordinatorLayout, fabMenu, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // A missing tag, or one whose text is not "show" in any letter case, turns off both hiding
        // and showing.
        if (fabMenu.getTag() != null) {
            if (fabMenu.getTag().toString().equalsIgnoreCase("show")) {
                // Scrolling down more than 10 pixels starts hiding only when the menu is visible
                // and no animation is running, since this method is called on every scroll step.
                if (dyConsumed > 10 && !hideAnimating && !showAnimating && fabMenu.getVisibility() == View.VISIBLE) {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // The menu drops by a relative 200 pixels while fading out; the show path
                        // moves it back by -200, so the two amounts must stay equal for the menu
                        // to return to where it began.
                        ViewCompat.animate(fabMenu).translationYBy(200f).alpha(0f).setInterpolator(interpolator).withLayer().setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(final View view) {
                                hideAnimating = true;
                            }

                            @Override
                            public void onAnimationEnd(final View view) {
                                hideAnimating = false;
                                // Visibility becomes GONE only once the animation ends, which is
                                // what lets the show branch detect a hidden menu; a cancelled hide
                                // only clears the flag.
                                view.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(final View view) {
                                hideAnimating = false;
                            }
                        }).start();
                    } else {
                        // Older platforms fade out with the fade_out animation resource instead,
                        // with its duration set to 200 ms.
                        Animation anim = AnimationUtils.loadAnimation(fabMenu.getContext(), R.anim.fade_out);
                        anim.setInterpolator(interpolator);
                        anim.setDuration(200);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(final Animation animation) {
                                hideAnimating = true;
                            }

                            @Override
                            public void onAnimationEnd(final Animation animation) {
                                hideAnimating = false;
                                fabMenu.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(final Animation animation) {
                            }
                        });
                        fabMenu.startAnimation(anim);
                    }

                } else if (dyConsumed < -10 && !hideAnimating && !showAnimating && fabMenu.getVisibility() != View.VISIBLE) {

                    // The menu must be made visible first, otherwise the slide and fade back in
                    // would not be seen.
                    fabMenu.setVisibility(View.VISIBLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // Moves the menu up by the same 200 pixels it dropped on hide and restores
                        // full opacity.
                        ViewCompat.animate(fabMenu).translationYBy(-200f).alpha(1f).setInterpolator(interpolator).withLayer().setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(final View view) {
                                showAnimating = true;
                            }

                            @Override
                            public void onAnimationEnd(final View view) {
                                showAnimating = false;
                            }

                            @Override
                            public void onAnimationCancel(final View view) {
                                showAnimating = false;
                            }
                        }).start();
                    } else {
                        // Older platforms fade the menu in over 200 ms, with no listener attached.
                        Animation anim = AnimationUtils.loadAnimation(fabMenu.getContext(), R.anim.fade_in);
                        anim.setDuration(200);
                        anim.setInterpolator(interpolator);
                        fabMenu.startAnimation(anim);
                    }
                }
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout, final View child, final View directTargetChild, final View target, final int nestedScrollAxes) {
        FloatingActionMenu fab = (FloatingActionMenu) child;
        // Accepts the scroll when the axes value is exactly vertical; otherwise the parent class
        // decides.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, fab, directTargetChild, target, nestedScrollAxes);
    }
}
