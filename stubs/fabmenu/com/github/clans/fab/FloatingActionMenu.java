/*
 * Stand-in for the floating action button menu the app names as com.c.a.c_2 (obfuscated; most likely Clans
 * FloatingActionButton's FloatingActionMenu, JCenter only, not served): a column of the buttons declared in it,
 * aligned to the end and bottom; the app moves and hides it as a whole.
 */
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class FloatingActionMenu extends LinearLayout {

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
    }
}
