/*
 * Fires a single load-more when a NestedScrollView is scrolled exactly to its bottom. The subclass
 * implements loadMore and must set the public isLoading flag back to false once its data arrives,
 * because nothing here clears it.
 */
package com.ralvarix.omnichat.revamp.apiBase.callback;

import android.support.v4.widget.NestedScrollView;

import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.Timer;
import java.util.TimerTask;

public abstract class EndlessNestedScrollListener implements NestedScrollView.OnScrollChangeListener {
    public static String TAG = "b";

    // The minimum amount of items to have below your current scroll position before loading more.
    private int visibleThreshold = 2;
    private int currentPage = 1;

    // true while more data is being loaded
    public boolean isLoading = false;

    public Timer timer = null;
    private TimerTask timerTask = null;

    private long lastTime = 0;

    private String dateFormat = AppDateUtils.dateFormats[0];

    // layout manager
    private WrapContentLinearLayoutManager layoutManager;

    public EndlessNestedScrollListener(WrapContentLinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,int oldScrollX, int oldScrollY) {
        // A scroll that lands at the very top never triggers loading.
        if(scrollY == 0)
            return;

        synchronized (this) {
            if (!isLoading) {
                // The bottom is reached when scrollY equals the child's measured height minus the
                // view's height. For example, content 2400 tall in an 800 viewport fires only at
                // scrollY 1600, not at 1599.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    currentPage++;
                    loadMore();
                    isLoading = true;
                }
            }
        }
    }

    public abstract void loadMore();

}
