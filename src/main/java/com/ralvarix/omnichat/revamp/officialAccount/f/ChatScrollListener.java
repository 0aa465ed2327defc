/*
 * Scroll listener for the chat list that keeps a floating date label in step with the first
 * visible message. Each scroll replaces a timer whose task hides the label once scrolling has been
 * idle for a second. Subclasses supply loadMore, which is called once when the list scrolls up to
 * its start or to position 5. Messages are read by position from the activity's own list, so
 * positions must match that list's order.
 */
package com.ralvarix.omnichat.revamp.officialAccount.f;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.ralvarix.omnichat.widgets.SpeedyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

abstract public class ChatScrollListener extends RecyclerView.OnScrollListener {
    public static String tag = "a";
    TextView chatTimeView;
    OfficialAccountChatRoomActivity activity;
    private SpeedyLinearLayoutManager layoutManager;
    private ArrayList<Message> messages = new ArrayList<Message>();
    private String dateFormat = AppDateUtils.dateFormats[0];
    public Timer timer = null;
    private TimerTask timerTask = null;
    long lastScrollTime = 0;
    public boolean loadRequested = false;

    public ChatScrollListener(OfficialAccountChatRoomActivity a, SpeedyLinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
        this.activity = a;
        this.chatTimeView = (TextView) a.findViewById(R.id.text_view_chat_time);
        // This is the activity's own list object, so messages it adds later are seen here without
        // copying.
        this.messages = this.activity.messages;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // Skips the case of no visible item (-1) and positions past the list's end: with 10
        // messages, position 9 is used and position 10 is skipped.
        if (firstVisibleItem != -1 && this.messages.size() - 1 >= firstVisibleItem) {
            Message item = this.messages.get(firstVisibleItem);
            if (item != null) {
                // The timestamp is turned into text with the first localized pattern and parsed
                // back with a day, month, year, hour and minute pattern to give a Date.
                Date date = LocalizedDateUtils.parseDate(LocalizedDateUtils.formatMillis(item.getCreatedAtTimestampConvertToMilisSecond(), LocalizedDateUtils.dateFormats[0]), "dd MM yyyy h:mm");
                String formattedDate = AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone, date);
                // When the message's formatted date matches today's formatted date, the label
                // shows the localized "today" string in its place.
                if (formattedDate.equals(AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone, new Date()))) {
                    formattedDate = activity.getString(R.string.album_today);
                }
                chatTimeView.setVisibility(View.VISIBLE);
                chatTimeView.setText(formattedDate);
            }
            // The last scroll's timer and task are cancelled, so only one pending hide check
            // exists at a time.
            if (timer != null) {
                timer.cancel();
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            lastScrollTime = System.currentTimeMillis();
            final int intervalInSeconds = 1;
            timer = new Timer();
            // Hides the floating date label once scrolling has been idle for the interval
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Whole seconds since the last scroll: a check 1000 ms after a scroll gives 1,
                    // which meets the interval and hides the label.
                    int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - lastScrollTime);
                    if (seconds >= intervalInSeconds && chatTimeView.getVisibility() == View.VISIBLE
                            && !activity.isFinishing()) {
                        // The Timer runs on its own thread, so the view change is posted to the UI
                        // thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.hideWithReveal(chatTimeView, 0, 0, null);
                            }
                        });
                    }
                }
            };
            // The first check comes 1000 ms after this scroll, then every 1000 ms after that.
            timer.schedule(timerTask, 1000, 1 * 1000);
            // dy <= 0 means the list did not move down; with the first visible position 0 or 5,
            // older content is asked for.
            if (dy <= 0 && (firstVisibleItem <= 0 || firstVisibleItem == 5)) {
                // The flag stays true until other code clears it, so repeated scroll events call
                // loadMore only once.
                if (!loadRequested) {
                    loadMore();
                    loadRequested = true;
                }
            }
        }
    }

    public abstract void loadMore();
}
