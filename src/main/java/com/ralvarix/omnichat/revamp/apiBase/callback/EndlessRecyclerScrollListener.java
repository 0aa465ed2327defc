/*
 * On each scroll that is not upward, asks the subclass to load another page once the last items
 * come within visibleThreshold of the visible range. The isLoading flag guards this and must be
 * cleared by the subclass after loading. When the caller has set activity to a BroadcastActivity
 * and set dateHeader, the same scroll also shows the date of the first visible message in that
 * header. It then restarts a timer that hides the header after scrolling has paused for at least a
 * second.
 */
package com.ralvarix.omnichat.revamp.apiBase.callback;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.broadcast.activity.BroadcastActivity;
import com.ralvarix.omnichat.revamp.broadcast.model.BroadcastMessage;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * RecyclerView.OnScrollListener
 * 리스트를 하단으로 스크롤하여 데이터를 추가로 불러오는 Pagination 단위처리를 위한 클래스
 */

public abstract class EndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = "c";

    // The minimum amount of items to have below your current scroll position before loading more.
    private int visibleThreshold = 2;
    private int currentPage = 1;

    // true while more data is being loaded
    public boolean isLoading = false;

    // timer that hides the date header
    public Timer timer = null;
    private TimerTask hideHeaderTask = null;

    private long lastScrollTime = 0;

    private String dateFormat = AppDateUtils.dateFormats[0];

    // layout manager
    private WrapContentLinearLayoutManager layoutManager;

    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;

    public Activity activity;
    public TextView dateHeader;

    public EndlessRecyclerScrollListener(WrapContentLinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
        super.onScrolled(recyclerview, dx, dy);
        // Upward scrolls (negative dy) skip both the load check and the date header; a dy of 0
        // still runs both.
        if(dy < 0)
            return;
        visibleItemCount = recyclerview.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        synchronized (this) {
            if (!isLoading) {
                // Example: with 50 items, 10 attached children and first visible position 38, 50 -
                // 10 = 40 <= 38 + 2, so the next page is requested; at position 37 it is not.
                if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                    currentPage++;
                    loadMore();
                    isLoading = true;
                }
            }
        }

        int firstVisibleInListview = layoutManager.findFirstVisibleItemPosition();

        if (activity != null && dateHeader != null && activity instanceof BroadcastActivity) {
            BroadcastActivity broadcast = ((BroadcastActivity) activity);
            // -1 means no item is visible; the size check keeps get within the activity's messages
            // list.
            if (firstVisibleInListview == -1 || broadcast.messages.size()-1 < firstVisibleInListview) return;
            BroadcastMessage currentItem = broadcast.messages.get(firstVisibleInListview);
            MessageInfo content = currentItem.getContent();

            if (content != null) {
                // The message time goes through dateFormats[0] and then a day-month-year
                // hour-minute pattern, and is then formatted with dateFormat in the default zone,
                // so it can be compared as text with today's date formatted the same way.
                Date oldDate = LocalizedDateUtils.parseDate(LocalizedDateUtils.formatMillis(content.time, LocalizedDateUtils.dateFormats[0]), LocalizedDateUtils.dateFormats[0]);
                Date formatDate = LocalizedDateUtils.parseDate(LocalizedDateUtils.formatLocalized(oldDate, "dd MM yyyy h:mm"), "dd MM yyyy h:mm");
                String dateString = AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone, formatDate);

                String todayDate = AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone, new Date());
                // A date equal to today's formatted date is shown as the localized today string
                // instead.
                if (dateString.equals(todayDate)) dateString = activity.getString(R.string.album_today);

                dateHeader.setVisibility(View.VISIBLE);
                dateHeader.setText(dateString);
            }

            // Every scroll cancels the previous timer and task, so only the most recent hide task
            // stays scheduled.
            if (timer != null) timer.cancel();
            if (hideHeaderTask != null) {
                hideHeaderTask.cancel();
                hideHeaderTask = null;
            }

            lastScrollTime = System.currentTimeMillis();
            timer = new Timer();
            hideHeaderTask = new TimerTask() {
                @Override
                public void run() {
                    // The hide happens only after at least one whole second since the last scroll,
                    // so continued scrolling keeps the header visible. Example: last scroll at
                    // 10000 ms, a check at 10999 ms gives 0 seconds, at 11000 ms gives 1.
                    long currTime = System.currentTimeMillis();
                    long timeElapsed = currTime - lastScrollTime;

                    int elapsedSecond = (int)TimeUnit.MILLISECONDS.toSeconds(timeElapsed);
                    if (elapsedSecond >= 1 && dateHeader.getVisibility() == View.VISIBLE && !activity.isFinishing()) {
                        // The task runs on the timer's own thread, so the view change is handed to
                        // the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.hideWithReveal(dateHeader, 0, 0, null);
                            }
                        });
                    }
                }
            };
            // The first check comes after 1000 ms, then every 1000 ms until the next scroll
            // cancels this timer.
            timer.schedule(hideHeaderTask, 1000, 1000);
        }
    }

    public abstract void loadMore();

}
