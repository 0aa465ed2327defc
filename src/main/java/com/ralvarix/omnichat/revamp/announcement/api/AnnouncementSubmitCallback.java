/*
 * Turns a submit-announcement response into local state. It parses the returned announcement,
 * stores it, resets the unread count, and broadcasts a refreshed announcement session before
 * telling the wrapped callback it succeeded. Exceptions, failures and messages pass straight
 * through to the wrapped callback.
 */
package com.ralvarix.omnichat.revamp.announcement.api;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.SessionTable;
import org.json.JSONException;
import com.ralvarix.omnichat.revamp.announcement.model.Announcement;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class AnnouncementSubmitCallback implements LoadCallback {
    final LoadCallback callback;
    final Context context;

    AnnouncementSubmitCallback(LoadCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(String result) {
        Announcement datum = null;
        // A JSONException leaves datum null, so the caller gets only the multi-usage error message
        // and never onSuccess.
        try {
            datum = new Announcement(result);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onMessage(context.getString(R.string.multi_usage_error));
        }
        if (datum != null) {
            List<Announcement> announcements = new ArrayList<>();
            announcements.add(datum);
            // The stored list holds just this one announcement and replaces whatever was cached
            // under the user's 700_ key.
            PrefsUtil.putString(context,
                    "700_" + UserApi.getUid(context),
                    new Gson().toJson(announcements));
            Date msgdate = LocalizedDateUtils.parseDate(datum.getCreatedOn(), "yyyy-MM-dd HH:mm:ss");
            // The session is built from fixed values, including the id "-10" and type 700, the
            // same number used as the preference key prefix. Its text is the announcement message,
            // and its time is createdOn parsed as yyyy-MM-dd HH:mm:ss.
            Session session = SessionTable.createSession("-10", "", "", 700, datum.getMessage(), msgdate.getTime(), "-10", "", 1, 1, 0);
            // The unread count is reset to 0 rather than incremented.
            PrefsUtil.putInt(context, "700_" + UserApi.getUid(context) + "_announcement_unread_count", 0);
            Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
            intent.putExtra("session", session);
            context.sendBroadcast(intent);
            // Reached only after the cache, counter and broadcast updates, so the caller sees them
            // already applied.
            callback.onSuccess(result);
        }
    }

    @Override
    public void onException(String message, Exception e, int execType) {
        callback.onException(message, e, execType);
    }

    @Override
    public void onFailure(int code, String message) {
        callback.onFailure(code, message);
    }

    @Override
    public void onMessage(String message) {
        callback.onMessage(message);
    }
}
