package com.ralvarix.omnichat.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

/**
 * Enables or disables the toolbar's OK item and sets its text colour.
 */
final class ToolbarButtonUpdater implements Runnable {
    final Toolbar toolbar;
    final int menuItemId;
    final boolean enabled;
    final Context context;
    final int colorResId;

    ToolbarButtonUpdater(Toolbar toolbar, boolean enabled, Context context, int colorResId) {
        this.toolbar = toolbar;
        // The target id is always R.id.menu_ok.
        this.menuItemId = R.id.menu_ok;
        this.enabled = enabled;
        this.context = context;
        this.colorResId = colorResId;
    }

    @Override
    public final void run() {
        View view = this.toolbar.findViewById(this.menuItemId);
        // Does nothing when that view is missing or not a TextView. The colour is applied whether
        // the item is enabled or disabled.
        if (view instanceof TextView) {
            TextView menuItem = (TextView) view;
            menuItem.setClickable(this.enabled);
            menuItem.setEnabled(this.enabled);
            menuItem.setTextColor(ContextCompat.getColor(this.context, this.colorResId));
        }
    }
}
