/*
 * Handles the share broadcast from the official-account info screen. It reads a JSON list of
 * recipients, an optional note, a room type (100 when absent) and the account to share, then sends
 * the account to each recipient on a background thread. For each recipient a MessageSender is set
 * up with the signed-in user as sender, and an account message is sent. The note follows as a text
 * message when present, and a session refresh broadcast goes out with that recipient's stored
 * session. The info activity finishes as soon as the thread starts, and the result toast is posted
 * when the loop ends.
 */
package com.ralvarix.omnichat.revamp.officialAccount.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.chat.helper.MessageSender;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountInfoActivity;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.UUID;

/**
 * 설명 : 계정관리 전달하기 이벤트 받는 객체
 */

public final class ShareOfficialAccountReceiver extends BroadcastReceiver {

    private String logTag = this.getClass().getSimpleName();
    public OfficialAccountInfoActivity infoActivity;

    public ShareOfficialAccountReceiver(OfficialAccountInfoActivity infoActivity) {
        this.infoActivity = infoActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (infoActivity == null) {
            return ;
        }

        final String action = intent.getAction();
        switch (action) {
            case "com.ralvarix.omnichat.intent.action.ACTION_SHARE_OFFICIAL_ACCOUNT": {
                final String userListStr = intent.getStringExtra("userlist");
                final String message = intent.getStringExtra("message");
                final int roomType = intent.getIntExtra("INTENT_ROOM_TYPE", 100);
                final OfficialAccount officialAccount = (OfficialAccount) intent.getSerializableExtra("INTENT_OFFICIAL_ACCOUNT");

                Gson gson = new Gson();
                // Gson maps the JSON array of recipients onto Login objects. The sender is the
                // login stored for the current user.
                final Login[] users = gson.fromJson(userListStr, Login[].class);
                final Login sender = UserApi.loadLogin(infoActivity);

                // The sends run off the main thread. users, sender, message, roomType and
                // officialAccount are captured as finals.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        boolean anyFailed = false;
                        for(int i = 0;i < users.length; i++) {
                            // Each recipient has its own try, so one failure does not stop the
                            // rest. The failure is recorded.
                            try {
                                MessageSender messageSender = new MessageSender(MyApplication.getInstance());
                                messageSender.chatType = roomType;
                                messageSender.senderLogin = sender;
                                messageSender.receiverLogin = users[i];

                                messageSender.refreshSender();
                                MessageInfo msg = null;

                                final OfficialAccount account = officialAccount;
                                msg = new MessageInfo();
                                // The message goes from the sender's uid, nickname and small
                                // avatar to the recipient. tag is a fresh random UUID string for
                                // each message.
                                msg.fromid = messageSender.senderLogin.uid;
                                msg.tag = UUID.randomUUID().toString();
                                msg.fromname = messageSender.senderLogin.nickname;
                                msg.fromurl = messageSender.senderLogin.headsmall;
                                msg.toid = messageSender.receiverLogin.uid;
                                msg.toname = AppUtils.getDisplayName(messageSender.receiverLogin);
                                // The recipient's avatar is included only for room type 100; any
                                // other type gets an empty string.
                                msg.tourl = (messageSender.chatType == 100) ? (messageSender.receiverLogin.headsmall) : "";
                                msg.typefile = 104;
                                msg.content = "";
                                // The shared account travels in detail as OfficialAccount.getInfo
                                // of that account. content is overwritten below with a string
                                // resource, replacing the empty string.
                                msg.detail = OfficialAccount.getInfo(account);
                                msg.typechat = messageSender.chatType;
                                msg.time = System.currentTimeMillis();
                                msg.readState = 1;
                                msg.sendState = 2;
                                msg.content = messageSender.context.getString(R.string.system_message_received_official_account);
                                new StringBuilder("发送消息").append(messageSender.receiverLogin.uid);
                                messageSender.sendMessage(msg, false, messageSender.scrollToBottom);

                                // The optional note is sent as a separate text message after the
                                // account message, following a 1 ms pause.
                                if (!TextUtils.isEmpty(message)) {
                                    try {
                                        Thread.sleep(1);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    messageSender.sendText(message);
                                }

                                // After the sends, this recipient's session for the room type is
                                // read from the database and broadcast with the refresh-session
                                // action.
                                SessionTable sessionTable = new SessionTable(DBHelper.getInstance(MyApplication.getInstance()).getReadableDatabase());
                                Session session = sessionTable.query(users[i].uid, roomType);

                                Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
                                intent.putExtra("session", session);
                                MyApplication.getInstance().sendBroadcast(intent);

                            } catch (Exception e) {
                                anyFailed = true;
                                e.printStackTrace();
                            }
                        }

                        // The toast is posted to the main looper after the loop: the success
                        // text only when every send succeeded, else the error text.
                        final int toastText = anyFailed ? R.string.multi_usage_error : R.string.user_info_send_message_success;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(toastText), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                };
                t.start();
                // Finishing the activity does not stop the thread, which uses the application
                // context rather than the activity.
                infoActivity.finish();
                break;
            }
            default:
                break;
        }
    }

}
