/*
 * Tracks scrolling of a chat, announcement or payment-record list: it shows a floating date label
 * for the first visible item and asks the subclass to load more near the top. The constructor
 * picks which of the three lists to read from the activity's runtime type. onScrolled formats that
 * item's time into timeView, shows or hides the screen's scroll-down button, and calls resetTimer,
 * whose TimeViewHideTask hides the label about a second after scrolling stops.
 * onScrollStateChanged acts only on the chat screen, clearing the unread count at the bottom and
 * highlighting a pending jump target once scrolling settles.
 */
package com.ralvarix.omnichat.revamp.chat.listener;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.announcement.activity.AnnouncementActivity;
import com.ralvarix.omnichat.revamp.announcement.model.Announcement;
import com.ralvarix.omnichat.revamp.apiBase.callback.EndlessRecyclerScrollListener;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity.PaymentAssistantListActivity;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.ralvarix.omnichat.widgets.SpeedyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public abstract class ScrollTimeListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessRecyclerScrollListener.class.getSimpleName();

    private SpeedyLinearLayoutManager layoutManager;

    /**
     * Latest state from onScrollStateChanged; onScrolled passes it on to the chat screen's video
     * list manager.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    private ArrayList<MessageInfo> chatMessages = new ArrayList<>();

    private List<Announcement> announcements = new ArrayList<>();

    private ArrayList<MerchantTransactionHistory> paymentRecords = new ArrayList<>();

    /**
     * The same format is applied to the item's date and to the current date, so equal strings mean
     * the label would read "today".
     */
    private String dateFormat = AppDateUtils.dateFormats[0];

    // Variables to handle the time view.
    private TextView timeView;

    private Activity activity;
    public Timer timer = null;

    private TimerTask timerTask = null;

    /**
     * Written by resetTimer on the UI thread and read by TimeViewHideTask on the timer thread.
     */
    private long lastScrollTime = 0;

    /**
     * Once true, onReachTop is not called again; only outside code can clear it to allow the next
     * load.
     */
    public boolean autoLoadDone = false;

    public ScrollTimeListener(Activity activity, SpeedyLinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
        this.activity = activity;
        timeView = (TextView) activity.findViewById(R.id.text_view_chat_time);
        // The field now refers to the activity's own list object, so items the activity later adds
        // to that list are seen here. If the activity later assigns a new list, this field keeps
        // the old one. Other activity types leave all three lists empty.
        if(activity instanceof ChatMainActivity){
            chatMessages = ((ChatMainActivity)activity).presenter.messages;
        }else if(activity instanceof AnnouncementActivity){
            announcements = ((AnnouncementActivity)activity).announcements;
        }else if(activity instanceof PaymentAssistantListActivity){
            paymentRecords = ((PaymentAssistantListActivity)activity).transactions;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;

        if(activity instanceof ChatMainActivity){

            ChatMainActivity chatMainActivity = (ChatMainActivity) activity;

            if(chatMessages==null || chatMessages.size()==0){
                return;
            }

            // Idle at the bottom: with 20 messages, position 19 fully visible means the user has
            // seen the newest message.
            if(scrollState == RecyclerView.SCROLL_STATE_IDLE
                    && chatMessages.size() - 1 == layoutManager.findLastCompletelyVisibleItemPosition()){
                chatMainActivity.hideUnreadCount();
            }

            // While a jump to currentIndex is pending, the highlight waits until scrolling is idle
            // and that item is the first fully visible row.
            if(chatMainActivity.presenter.scrollPending) {

                int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

                if(scrollState == RecyclerView.SCROLL_STATE_IDLE
                        && firstPosition == chatMainActivity.presenter.currentIndex){
                    chatMainActivity.presenter.highlightCurrentItem();
                }

            }

        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Both positions are -1 when no row is laid out, which the per-screen branches return on.
        int firstVisibleCount = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleCount = layoutManager.findLastVisibleItemPosition();

        if(activity instanceof ChatMainActivity){

            ChatMainActivity chatMainActivity = (ChatMainActivity) activity;

            if(firstVisibleCount == -1){
                return;
            }

            // Skips rows beyond the list; with 3 messages, position 3 gives 2 < 3 and returns
            // instead of indexing past the end.
            if(chatMessages.size()-1 < firstVisibleCount){
                return;
            }

            MessageInfo messageInfo = chatMessages.get(firstVisibleCount);

            if(messageInfo != null){
                // The message time is formatted to text and parsed back to a Date, which then goes
                // through the label format.
                Date date = LocalizedDateUtils.parseDate(
                        LocalizedDateUtils.formatMillis(messageInfo.time, LocalizedDateUtils.dateFormats[0]),
                        "dd MM yyyy h:mm");

                String timeViewDate = AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone, date);

                if(timeViewDate.equals(
                        AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone, new Date()))){
                    timeViewDate = activity.getString(R.string.album_today);
                }

                timeView.setVisibility(View.VISIBLE);
                timeView.setText(timeViewDate);
            }

            // Every scroll movement restarts the hide countdown, so the label stays up while the
            // user keeps scrolling.
            resetTimer();

            // The button is shown only while the last item is off screen, and the isShown checks
            // call show or hide only on a real change.
            if( lastVisibleCount == (chatMessages.size() - 1)){
                if( chatMainActivity.unreadCountFab != null && chatMainActivity.unreadCountFab.isShown()){
                    chatMainActivity.unreadCountFab.hide();
                }
            }else{
                if( chatMainActivity.unreadCountFab != null && !chatMainActivity.unreadCountFab.isShown()){
                    chatMainActivity.unreadCountFab.show();
                }
            }

            // Forwards the latest scroll state, not dy, so video playback can react to drag,
            // settle or idle.
            if(((ChatMainActivity) activity).videoListManager != null){
                ((ChatMainActivity) activity).videoListManager.onScrolled(scrollState);
            }

        }else if(activity instanceof AnnouncementActivity){

            AnnouncementActivity announcementActivity = (AnnouncementActivity) activity;

            if(firstVisibleCount == -1){
                return;
            }

            if(announcements.size()-1 < firstVisibleCount){
                return;
            }

            Announcement announcement = announcements.get(firstVisibleCount);

            if(announcement != null){
                // Announcement dates arrive as text in "yyyy-MM-dd HH:mm:ss" and are parsed before
                // formatting.
                Date createdOn = LocalizedDateUtils.parseDate(announcement.getCreatedOn(),
                        "yyyy-MM-dd HH:mm:ss");

                String timeViewDate = AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone, createdOn);

                if(timeViewDate.equals(
                        AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone, new Date()))){
                    timeViewDate = activity.getString(R.string.album_today);
                }

                timeView.setVisibility(View.VISIBLE);
                timeView.setText(timeViewDate);
            }

            resetTimer();

            // Same button rule as the chat screen, with the animated hide(true) and show(true).
            if( lastVisibleCount == (announcements.size() - 1)){
                if( announcementActivity.scrollDownButton != null && announcementActivity.scrollDownButton.isShown()){
                    announcementActivity.scrollDownButton.hide(true);
                }
            }else{
                if( announcementActivity.scrollDownButton != null && !announcementActivity.scrollDownButton.isShown()){
                    announcementActivity.scrollDownButton.show(true);
                }
            }

        } else if(activity instanceof PaymentAssistantListActivity){

            PaymentAssistantListActivity p = (PaymentAssistantListActivity) activity;

            if(firstVisibleCount == -1){
                return;
            }

            if(paymentRecords.size()-1 < firstVisibleCount){
                return;
            }

            MerchantTransactionHistory merchantTransactionHistory = paymentRecords.get(firstVisibleCount);

            if(merchantTransactionHistory != null){
                // Update time in millis goes through a text round trip in "yyyy-MM-dd HH:mm:ss"
                // before taking the label format.
                String timeViewDate = LocalizedDateUtils.formatMillis(merchantTransactionHistory.getUpdatedAt(),
                        "yyyy-MM-dd HH:mm:ss");

                timeViewDate = AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone,
                        LocalizedDateUtils.parseDate(timeViewDate, "yyyy-MM-dd HH:mm:ss"));

                if(timeViewDate.equals(
                        AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone, new Date()))){
                    timeViewDate = activity.getString(R.string.album_today);
                }

                timeView.setVisibility(View.VISIBLE);
                timeView.setText(timeViewDate);
            }

            resetTimer();

            if( lastVisibleCount == (paymentRecords.size() - 1)){
                if( p.scrollDownButton != null && p.scrollDownButton.isShown()){
                    p.scrollDownButton.hide(true);
                }
            }else{
                if( p.scrollDownButton != null && !p.scrollDownButton.isShown()){
                    p.scrollDownButton.show(true);
                }
            }

        }

        // Loading fires when scrolling up or not moving vertically and the first visible position
        // is 0 (or -1 for other screens) or exactly 5; the list screens above return earlier on
        // -1.
        if(dy <= 0 && (firstVisibleCount <= 0 || firstVisibleCount == 5)){
            if(!autoLoadDone) {
                onReachTop();
                autoLoadDone = true;
            }
        }
    }

    /**
     * The old Timer must be cancelled, which also ends its thread; otherwise each scroll would
     * leave another timer running and hiding the label.
     */
    private void resetTimer(){
        if(timer!=null) {
            timer.cancel();
        }

        if(timerTask!=null){
            timerTask.cancel();
            timerTask = null;
        }

        lastScrollTime = System.currentTimeMillis();

        timer = new Timer();

        timerTask = new TimeViewHideTask(this);

        // The first check runs 1000 ms after the last scroll and then every second until the next
        // reset replaces this timer.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Runs on the Timer thread and only checks the conditions; the view change is handed to the UI
     * thread.
     */
    final class TimeViewHideTask extends java.util.TimerTask {

        final ScrollTimeListener listener;
        final int thresholdSeconds;

        TimeViewHideTask(
                final ScrollTimeListener listener
        ) {
            this.listener = listener;
            this.thresholdSeconds = 1;
        }

        @Override
        public final void run() {

            final long elapsed = System.currentTimeMillis() - listener.lastScrollTime;

            // Whole seconds are compared, so a check at 999 ms gives 0 and waits for the next run,
            // while a check at 1000 ms gives 1 and hides the label. An already hidden label or a
            // finishing activity also skips the hide.
            if ((int) TimeUnit.MILLISECONDS.toSeconds(elapsed) < thresholdSeconds ||
                    listener.timeView.getVisibility() != View.VISIBLE || listener.activity.isFinishing()) {
                return;
            }

            // Android views may only be changed on the main thread, so the hide is posted through
            // runOnUiThread.
            listener.activity.runOnUiThread(new TimeViewHideRunnable(this));
        }

        final class TimeViewHideRunnable implements Runnable {

            final TimeViewHideTask task;

            TimeViewHideRunnable(TimeViewHideTask task) {
                this.task = task;
            }

            @Override
            public final void run() {

                AppUtils.hideWithReveal(task.listener.timeView, 0, 0, null);
            }
        }
    }

    /**
     * Called from onScrolled on the UI thread, at most once until autoLoadDone is cleared.
     */
    public abstract void onReachTop();
}
