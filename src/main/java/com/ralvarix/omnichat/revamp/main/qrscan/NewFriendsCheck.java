/*
 * Sends the new-friends check broadcast, carrying the stored contact count, when no check time is
 * stored or the stored one is not within 24 hours of now. Both times are text in yyyy-MM-dd
 * HH:mm:ss form.
 */
package com.ralvarix.omnichat.revamp.main.qrscan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.ralvarix.omnichat.utils.AppUtils2;

public final class NewFriendsCheck implements Runnable {

    final MainScreenHelper helper;

    public NewFriendsCheck(MainScreenHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        // MODE_MULTI_PROCESS, from API 11 on, makes the prefs reread, so values another process
        // wrote are seen.
        int mode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? Context.MODE_MULTI_PROCESS : Context.MODE_WORLD_WRITEABLE;
        SharedPreferences prefs = helper.mainActivity.getSharedPreferences("LAST_TIME", mode);
        String time = prefs.getString("last_time", "");
        // With no stored count, 0 goes out as the count.
        int contacts_number = prefs.getInt("contact_count", 0);
        String time_now = AppUtils2.formatTimestamp(
                System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss");
        // Any exception here is printed and dropped, and the check simply ends.
        try {
            if (time == null || time.equals("")
                    || !AppUtils2.isWithin24Hours(time, time_now)) {
                Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_check_new_friends");
                intent.putExtra("count", contacts_number);
                helper.mainActivity.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
