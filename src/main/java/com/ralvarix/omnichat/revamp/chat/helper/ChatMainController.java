/*
 * Runs the chat screen's server requests for room details and pinned messages, and applies fetched
 * user profiles to local storage, all through the ChatMainActivity it holds and that activity's
 * presenter. loadRoom passes the parsed Room to a RoomLoadTask on a new thread. The pin methods
 * hand their replies to callbacks that update the session's pinned ids, and handleLogin is called
 * by the login callbacks in this package. loadRoom and the pin methods read
 * activity.presenter.chatUser.uid when they are called, so the presenter and its chat user must
 * already be set.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.text.TextUtils;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.e.DoneListener;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.remote.ChatApi;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.api.SessionApi;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.utils.AppUtils;

public class ChatMainController {

    /**
     * Shared by every callback and task in this package; several of them check it for null before
     * use.
     */
    public ChatMainActivity activity;

    public ChatMainController(ChatMainActivity activity) {
        this.activity = activity;
    }

    public final void loadRoom() {

        SessionApi.getSessionDetail(activity, activity.presenter.chatUser.uid, null, null, new LoadCallback() {
            @Override
            public void onSuccess(String json) {
                Room room = new Room(json);
                // RoomLoadTask writes to the database, so it runs on its own thread rather than
                // inside this callback.
                new Thread(new RoomLoadTask(ChatMainController.this, room)).start();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                activity.showToast(msg);
            }

            // This and onMessage put the request url in the toast, not an error text.
            @Override
            public void onException(String url, Exception e, int responseCode) {
                activity.showToast(url);
            }

            @Override
            public void onMessage(String url) {
                activity.showToast(url);
            }
        });
    }

    /** Pins a message to this group's introduction; PinMessageCallback keeps the pin on the session. */
    public final void pinMessage(String messageId, String content) {
        ChatApi.addIntroduction(activity, activity.presenter.chatUser.uid, messageId, content, new PinMessageCallback(this, messageId));
    }

    /** Unpins it again; UpdateMessageCallback drops it from the session's pins. */
    public final void unpinMessage(String messageId) {
        ChatApi.deleteIntroduction(activity, messageId, new UpdateMessageCallback(this, messageId));
    }

    /**
     * Returns at once and does its work on a new thread. Nothing runs when the result or its
     * mLogin is null, and the thread quits early if the activity, the presenter, the own login or
     * the own uid is missing.
     */
    final void handleLogin(final LoginResult loginResult, final DoneListener doneListener) {
        if (loginResult != null && loginResult.mLogin != null) {
            new Thread() {
                public void run() {

                    if (activity == null) {
                        return;
                    }

                    if (activity.presenter == null) {
                        return;
                    }

                    if (activity.presenter.myLogin == null) {
                        return;
                    }

                    if (TextUtils.isEmpty(activity.presenter.myLogin.uid)) {
                        return;
                    }

                    // Reuses the stored session for this user and chat type, or builds a new one
                    // with the current time as its last-message time; either way it is saved only
                    // by the inserts below.
                    SessionTable sessionTable = new SessionTable(DBHelper.getInstance(activity).getReadableDatabase());
                    Session session = sessionTable.query(loginResult.mLogin.uid, activity.presenter.chatType);
                    if (session == null) {
                        session = new Session();
                        session.setFromId(loginResult.mLogin.uid);
                        session.type = activity.presenter.chatType;
                        session.lastMessageTime = System.currentTimeMillis();
                    }

                    session.name = AppUtils.getDisplayName(loginResult.mLogin);
                    session.heading = loginResult.mLogin.headsmall;

                    MessageTable messageTable = new MessageTable(DBHelper.getInstance(activity).getWritableDatabase());
                    // The profile goes into the message table before the branches, so it is kept
                    // even when no session is saved.
                    messageTable.updateSingle(loginResult.mLogin);
                    if (loginResult.mLogin != null && !TextUtils.isEmpty(loginResult.mLogin.uid)) {

                        // For the signed-in user's own profile, the saved login, the uid and the
                        // presenter's copy are all replaced; the session is inserted only in chat
                        // type 600.
                        if (loginResult.mLogin.uid.equals(activity.presenter.myLogin.uid)) {
                            UserApi.saveLogin(activity, loginResult.mLogin);
                            UserApi.setUid(loginResult.mLogin.uid);
                            activity.presenter.myLogin = loginResult.mLogin;
                            if (activity.presenter.chatType == 600) {
                                session.type = 600;
                                SessionTable.insertSession(activity, session);
                            }
                        } else {
                            if (activity.presenter.chatType == 100) {
                                // For another user, and only in chat type 100, chatUser is
                                // replaced before the session is inserted and before
                                // ChatStateLoader runs on this same thread.
                                activity.presenter.chatUser = loginResult.mLogin;
                                SessionTable.insertSession(activity, session);
                                new ChatStateLoader(activity.presenter).run();
                            }
                        }

                        // doneListener runs on this background thread after the updates, and only
                        // when the profile's uid is non-empty.
                        if (doneListener != null) {
                            doneListener.onDone();
                        }
                    }
                }
            }.start();
        }
    }

}
