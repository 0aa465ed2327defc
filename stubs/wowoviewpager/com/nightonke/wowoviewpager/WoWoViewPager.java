/*
 * Stand-in for WoWoViewPager (com.nightonke:wowoviewpager, JCenter only, not served): the app uses it as a plain
 * ViewPager, so it is one, without the library's page animations.
 */
package com.nightonke.wowoviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class WoWoViewPager extends ViewPager {

    public WoWoViewPager(Context context) {
        super(context);
    }

    public WoWoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
