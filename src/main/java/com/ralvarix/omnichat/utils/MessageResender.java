/*
 * Retries sending chat messages that failed earlier. resendFailedMessages runs on a new thread: it
 * first turns every message still marked processing into failed, then reads the
 * failed-or-processing list and resends each entry. A resend sets state 2, hands the message to a
 * MessageLoadTask with code 6 and calls ChatApi.sendMessage. On a reply accepted as success, any
 * local media file is renamed to the path resolved from the server's message and recorded in
 * UrlToFileTable. The server's copy then goes to a MessageLoadTask with code 5. Every other
 * outcome goes to handleResendFailure.
 */
package com.ralvarix.omnichat.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.UrlToFileTable;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.chat.helper.MessageLoadTask;
import com.ralvarix.omnichat.revamp.chat.model.Doc;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.model.MessageResult;
import com.ralvarix.omnichat.revamp.chat.remote.ChatApi;

import java.util.Iterator;
import java.util.List;

public class MessageResender {
    private static final String TAG = "ap";

    public static void resendFailedMessages(Context context) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
                MessageTable messageTable = new MessageTable(database);
                // Runs before the query, so messages left in processing are included as failed.
                messageTable.updateProcessingToFailedMessage();
                List<MessageInfo> resendList = messageTable.queryFailedOrProcessingMessage();
                // A null or empty list ends the thread without sending anything.
                if (resendList == null) {
                    return;
                }
                Log.wtf(MessageResender.class.getSimpleName(), (new StringBuilder("resend list size : ").append(resendList.size()).toString()));
                if (resendList.size() == 0) {
                    return;
                }
                Iterator iterator = resendList.iterator();
                while (iterator.hasNext()) {
                    MessageInfo info = (MessageInfo) iterator.next();
                    resendMessage(context, info);
                }
            }
        }).start();
    }

    private static void resendMessage(Context context, MessageInfo info) {
        // State 2 is set before sending. Success later sets 1 on the server's copy, and an
        // exhausted retry count sets 0 on this one.
        info.sendState = 2;
        // The constructed object is not kept, so whatever it does happens in its constructor.
        new MessageLoadTask(context, 6, info);
        ChatApi.sendMessage(context, null, info, false, 0, new LoadCallback() {
            @Override
            public final void onSuccess(String response) {
                MessageResult messageResult = null;
                // Null, an empty string, the text null and anything not starting with '{' all
                // count as a failed attempt.
                if (response == null || response.equals("") || response.equals("null") || !response.startsWith("{")) {
                    handleResendFailure(context, info);
                    return;
                }
                messageResult = new MessageResult(response);
                // Only a state code of 0 is success. A missing state or any other code goes to the
                // failure path.
                if (messageResult.mState != null && messageResult.mState.code == 0) {
                    // Success also needs a returned message with a non-empty tag, because the
                    // steps below read the server's message.
                    if (messageResult.mMessageInfo == null || TextUtils.isEmpty(messageResult.mMessageInfo.tag)) {
                        handleResendFailure(context, info);
                        return;
                    }
                    if (messageResult.mMessageInfo != null) {
                        if (messageResult.mState != null && !TextUtils.isEmpty(messageResult.mState.errorMsg)) {
                            new StringBuilder("errorMsg: ").append(messageResult.mState.errorMsg);
                        } else if (messageResult.mMessageInfo != null && !TextUtils.isEmpty(messageResult.mMessageInfo.imgUrlS)) {
                            new StringBuilder("imgUrlS: ").append(messageResult.mMessageInfo.imgUrlS);
                        } else if (messageResult.mMessageInfo != null && !TextUtils.isEmpty(messageResult.mMessageInfo.docUrl)) {
                            new StringBuilder("docUrl: ").append(messageResult.mMessageInfo.docUrl);
                        } else if (messageResult.mMessageInfo != null && !TextUtils.isEmpty(messageResult.mMessageInfo.imgUrlL)) {
                            new StringBuilder("imgUrlL: ").append(messageResult.mMessageInfo.imgUrlL);
                        }
                    }
                    // Type 2 with its local file present: the file at imgUrlS is renamed, and the
                    // new path is stored as both key and file.
                    if (info.typefile == 2 && ChatFileUtils.fileExists(info.imgUrlS)) {
                        // 圖片
                        String path = ChatFileUtils.resolveLocalPath(messageResult.mMessageInfo);
                        ChatFileUtils.renameFile(info.imgUrlS, path);
                        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
                        UrlToFileTable table = new UrlToFileTable(db);
                        table.insert(path, path, info.is_delete);
                        ChatFileUtils.notifyMediaScanner(path, context);
                    } else if (info.typefile == 101 && ChatFileUtils.fileExists(info.docUrl)) {
                        // 文件
                        Doc doc = Doc.getDocObj(messageResult.mMessageInfo);
                        // A null Doc skips the move and the record, but the message is still
                        // marked sent below.
                        if (doc != null) {
                            String path = ChatFileUtils.resolveLocalPath(messageResult.mMessageInfo);
                            ChatFileUtils.renameFile(info.docUrl, path);
                            SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
                            UrlToFileTable table = new UrlToFileTable(db);
                            table.insert(doc.getUrl(), path, info.is_delete);
                            ChatFileUtils.notifyMediaScanner(path, context);
                        }
                    } else if ((info.typefile == 12 || info.typefile == 13)
                            && ChatFileUtils.fileExists(info.imgUrlL)) {
                        // Types 12 and 13 keep the file at imgUrlL, delete the one at imgUrlS, and
                        // key the record by the server's imgUrlL.
                        String path = ChatFileUtils.resolveLocalPath(messageResult.mMessageInfo);
                        ChatFileUtils.deleteFile(info.imgUrlS);
                        ChatFileUtils.renameFile(info.imgUrlL, path);
                        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
                        UrlToFileTable table = new UrlToFileTable(db);
                        table.insert(messageResult.mMessageInfo.imgUrlL, path, info.is_delete);
                        ChatFileUtils.notifyMediaScanner(path, context);
                    } else if (info.typefile == 3 && ChatFileUtils.fileExists(info.voiceUrl)) {
                        // 語音
                        String path = ChatFileUtils.resolveLocalPath(messageResult.mMessageInfo);
                        // Type 3 renames the file at voiceUrl and keys the record by the server's
                        // voiceUrl.
                        ChatFileUtils.renameFile(info.voiceUrl, path);
                        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
                        UrlToFileTable table = new UrlToFileTable(db);
                        table.insert(messageResult.mMessageInfo.voiceUrl, path, info.is_delete);
                        ChatFileUtils.notifyMediaScanner(path, context);
                    }
                    // The server's copy, not the local info, gets retry count 0, state 1 and read
                    // state 1.
                    messageResult.mMessageInfo.retryCount = 0;
                    messageResult.mMessageInfo.sendState = 1;
                    messageResult.mMessageInfo.readState = 1;
                    new MessageLoadTask(context, 5, messageResult.mMessageInfo);
                } else {
                    handleResendFailure(context, info);
                }
            }
            @Override
            public final void onMessage(String msg) {
                handleResendFailure(context, info);
            }
            @Override
            public final void onFailure(int code, String msg) {
                handleResendFailure(context, info);
            }
            @Override
            public final void onException(String msg, Exception e, int step) {
                handleResendFailure(context, info);
            }
        });
    }

    private static void handleResendFailure(Context context, MessageInfo info) {
        // The count drops before the check. A message at 3 fails, drops to 2 and resends, then
        // drops to 1 and resends, then stops at 0. A count of 1 or less gives no retry.
        info.retryCount--;
        if (info.retryCount > 0) {
            new MessageLoadTask(context, 6, info);
            // Each further failure of this send comes back here through the callback.
            resendMessage(context, info);
            return;
        }
        // With retries used up, the message ends in state 0 with read state 1.
        info.sendState = 0;
        info.readState = 1;
        new MessageLoadTask(context, 6, info);
    }
}
