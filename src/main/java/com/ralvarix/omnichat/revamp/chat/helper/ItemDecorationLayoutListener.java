/*
 * One-shot global-layout callback that fits the message list to a bottom anchor view once the
 * anchor has been measured. It unregisters itself on the first pass. If the anchor is visible, the
 * list has items and the is_end_item_decoration_enable resource is true, it replaces every item
 * decoration with one ItemSpacingDecoration sized to the anchor and sets margins on the content
 * view. If that resource is false, it adds a rule placing the list layout above the input panel
 * instead.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.app.Activity;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.view.ItemSpacingDecoration;
import com.ralvarix.omnichat.utils.DensityUtils;

public final class ItemDecorationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View anchorView;
    private RecyclerView recyclerView;
    private Activity activity;
    private View contentView;

    public ItemDecorationLayoutListener(Activity hostActivity, View anchor, View content, RecyclerView recycler) {
        activity = hostActivity;
        anchorView = anchor;
        contentView = content;
        recyclerView = recycler;
    }

    @Override
    public void onGlobalLayout() {
        int paddingValue = DensityUtils.dpToPx(activity, 16);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Unregisters first so that later layout passes, including the one triggered by the
            // margin change below, do not run this again. Older API levels use the deprecated
            // method name.
            anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else
            anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        if (anchorView.getVisibility() == View.VISIBLE && recyclerView.getAdapter() != null
                && recyclerView.getAdapter().getItemCount() > 0 && activity.getResources().getBoolean(R.bool.is_end_item_decoration_enable)) {
            try {
                // Removes every existing decoration so repeated calls do not stack spacing.
                while (recyclerView.getItemDecorationCount() > 0) {
                    recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(0));
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            try {
                // The bottom margin adds the anchor height to 16dp. On a 2x screen with a 60px
                // anchor, that gives 32px on three sides and 92px at the bottom.
                recyclerView.addItemDecoration(new ItemSpacingDecoration(anchorView.getHeight()));
                ((CoordinatorLayout.LayoutParams) contentView.getLayoutParams()).setMargins(paddingValue, paddingValue, paddingValue, paddingValue + anchorView.getHeight());
            } catch (Exception e) {
                e.fillInStackTrace();
            }

        }
        if (!activity.getResources().getBoolean(R.bool.is_end_item_decoration_enable)) {
            View rl_main = activity.findViewById(R.id.coordinator_layout_with_recycler_view);
            if (rl_main != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_main.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, R.id.view_input_panel);
            }
        }
    }
}
