/*
 * Runs on its own thread after a message file download: stores the final state on the message,
 * hands it to MessageLoadTask, records the URL-to-file mapping and starts StateBroadcastTask to
 * tell the chat screen.
 */
package com.ralvarix.omnichat.customutils;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.UrlToFileTable;
import com.ralvarix.omnichat.revamp.chat.helper.MessageLoadTask;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

final class DownloadCompleteTask implements Runnable {
    private final int state;
    private final MessageInfo info;
    private final Context context;
    private final String localPath;
    private final int position;

    DownloadCompleteTask(int state, MessageInfo info, Context context, String localPath, int position) {
        this.state = state;
        this.info = info;
        this.context = context;
        this.localPath = localPath;
        this.position = position;
    }

    @Override
    public void run() {
        // States 7, 8 and 9 are the received-message states used by downloadMessageFile, kept as
        // read state with send state 1; 5 and 6, for own messages, become the send state.
        if (state == 9 || state == 8 || state == 7) {
            info.setReadState(state);
            info.setSendState(1);
        } else {
            info.setSendState(state);
        }

        // The context must be an Activity, or this cast throws.
        new MessageLoadTask((Activity) context, 6, info);

        DBHelper dbHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        UrlToFileTable urlToFileTable = new UrlToFileTable(db);

        // The record is written for every state, failed downloads included; types other than 101,
        // 2, 12 and 3 get none.
        if (info.typefile == 101) {
            urlToFileTable.insert(info.docUrl, localPath, info.is_delete);
        } else if (info.typefile == 2 || info.typefile == 12) {
            urlToFileTable.insert(info.imgUrlL, localPath, info.is_delete);
        } else if (info.typefile == 3) {
            urlToFileTable.insert(info.voiceUrl, localPath, info.is_delete);
        }

        Thread updateMessageState = new Thread(new StateBroadcastTask(info, context, state, position));
        updateMessageState.start();
    }

}
