/*
 * Assigns day-header labels to the chat's messages off the UI thread. The constructor copies the
 * presenter's list, and doInBackground walks that copy in order. Each non-null message gets its
 * index as position and gets a chatTime label only where its formatted day differs from the label
 * last handed out. onPostExecute then posts a ChatDateHeaderUpdater. The copy holds the same
 * MessageInfo objects, so the labels written here also show through the presenter's list.
 */
package com.ralvarix.omnichat.revamp.chat.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.utils.AppDateUtils;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTimeZone;

//String: input parameter, void: progress (this method is not used), String: output
final class ChatDateHeaderTask extends AsyncTask<String, Void, String> {
    final ChatMainActivity activity;
    /**
     * Label most recently handed out; starts empty and carries across the loop, with null entries
     * skipped.
     */
    String lastChatTime = "";
    ArrayList<MessageInfo> messages;

    ChatDateHeaderTask(ChatMainActivity chatMainActivity) {
        this.activity = chatMainActivity;
        // A copy, so later changes to the shared list do not disturb the pass; empty when the
        // presenter or its list is null.
        messages = chatMainActivity.presenter != null && chatMainActivity.presenter.messages != null ? new ArrayList<>(chatMainActivity.presenter.messages) : new ArrayList<>();
    }

    @Override
    protected final String doInBackground(String[] params) {
        return computeChatTimes();
    }

    @Override
    protected final void onPostExecute(String result) {
        super.onPostExecute(result);
        // onPostExecute already runs on the main thread, so this post defers the update to a later
        // main-looper turn; the null result is not used.
        new Handler(Looper.getMainLooper()).post(new ChatDateHeaderUpdater(this));
    }

    private String computeChatTimes() {
        try {
            String today = AppDateUtils.formatDate(AppDateUtils.dateFormats[0], AppDateUtils.defaultTimeZone, new Date());

            for (int i = 0; i < messages.size(); i++) {

                if (messages.get(i) != null) {
                    messages.get(i).position = i;

                    // Initialize
                    messages.get(i).chatTime = "";

                    DateTimeZone zone = AppDateUtils.defaultZone;
                    String chatTime = AppDateUtils.formatDateInZone(AppDateUtils.dateFormats[0], zone,
                            zone, messages.get(i).time);

                    String timeStr;
                    if (chatTime.equals(today)) {
                        timeStr = activity.activityContext.getString(R.string.album_today);
                    } else {
                        timeStr = chatTime;
                    }

                    // Only a change of day labels a message: for days A, A, today the chatTimes
                    // become A, empty and the today string. Any exception ends the pass silently
                    // and leaves the remaining messages as they were.
                    if (!TextUtils.equals(lastChatTime, timeStr)) {
                        messages.get(i).chatTime = timeStr;
                        lastChatTime = timeStr;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }
}
