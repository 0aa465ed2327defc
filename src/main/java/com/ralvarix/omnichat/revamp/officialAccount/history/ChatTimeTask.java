/*
 * Computes chat day labels on a background thread from each message's creation time, substituting
 * the today string for the current date. When done it posts ChatTimeUpdater to the main looper,
 * which copies the labels into the message views. The task's result is always null; the labels
 * travel on the Message objects.
 */
package com.ralvarix.omnichat.revamp.officialAccount.history;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.AppDateUtils;

import java.util.Date;

final class ChatTimeTask extends AsyncTask {
    private String lastChatTime = "";
    final OfficialAccountChatController controller;

    ChatTimeTask(OfficialAccountChatController controller) {
        this.controller = controller;
    }

    protected final void onPostExecute(java.lang.Object object) {
        super.onPostExecute((String) object);
        (new Handler(Looper.getMainLooper())).post(new ChatTimeUpdater(this));
    }

    protected final java.lang.Object doInBackground(java.lang.Object[] objects) {
        if (controller.activity != null) {
            String currentTime = AppDateUtils.formatDate(AppDateUtils.dateFormats[0], AppDateUtils.defaultTimeZone, new Date());
            // only the first message of each day keeps its date label
            for (int i = 0; i < controller.activity.messages.size(); i++) {
                if (controller.activity.messages.get(i) != null) {
                    // Cleared first so that a repeated date leaves no stale label on the message.
                    controller.activity.messages.get(i).setChatTime("");
                    String chatTime = AppDateUtils.formatDateInZone(AppDateUtils.dateFormats[0], AppDateUtils.defaultZone, AppDateUtils.defaultZone, controller.activity.messages.get(i).getCreatedAtTimestampConvertToMilisSecond());
                    if (chatTime.equals(currentTime)) {
                        chatTime = controller.activity.getString(R.string.album_today);
                    }

                    // lastChatTime starts empty in each new task, so for dates D1, D1, D2 the
                    // labels become D1, empty, D2.
                    if (!TextUtils.equals(lastChatTime, chatTime)) {
                        controller.activity.messages.get(i).setChatTime(chatTime);
                        lastChatTime = chatTime;
                    }
                }
            }
        }
        return null;
    }
}
