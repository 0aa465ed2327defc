/*
 * Loads a group session by id and exposes its pinned message ids, split from one comma-joined
 * string. Removing an id writes the rejoined list back through SessionTable, then posts a
 * PinnedListRefreshTask to the main thread so an open ChatMainActivity shows the new set. Both
 * steps work from the session loaded in the constructor.
 */
package com.ralvarix.omnichat.revamp.chat.pinned;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.main.model.Session;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The ids of a group's pinned messages, kept comma-joined on the group's session row. context and
 * session stay null when there is no such session.
 */
public class PinnedMessages {
    public Context context;
    public Session session;

    public PinnedMessages(Context context, String sessionId) {
        if (context != null && !TextUtils.isEmpty(sessionId)) {
            // Queried with type 300, the group chat type, so an id that is not a group finds
            // nothing.
            Session found = new SessionTable(DBHelper.getInstance(context).getReadableDatabase()).query(sessionId, 300);
            if (found != null) {
                this.context = context;
                this.session = found;
            }
        }
    }

    public ArrayList<String> getPinnedMessageIds() {
        ArrayList<String> ids = new ArrayList<>();
        if (session != null && !TextUtils.isEmpty(session.pinedMessageIdList)) {
            // Copied into an ArrayList so callers can remove entries; a null or empty string gives
            // an empty list rather than [""].
            ids.addAll(Arrays.asList(session.pinedMessageIdList.split(",")));
        }
        return ids;
    }

    public void removePinnedMessage(String messageId) {
        if (context == null || session == null) {
            return;
        }
        ArrayList<String> ids = getPinnedMessageIds();
        // Removes only the first equal id. An absent id leaves the list as it was, but the row is
        // still rewritten and the refresh still posted.
        ids.remove(messageId);
        new SessionTable(DBHelper.getInstance(context).getWritableDatabase()).updatePinedMessageIdList(session, TextUtils.join(",", ids));
        // Posted so the adapter update runs on the main thread even when this is called from a
        // worker.
        new Handler(Looper.getMainLooper()).post(new PinnedListRefreshTask(this));
    }
}
