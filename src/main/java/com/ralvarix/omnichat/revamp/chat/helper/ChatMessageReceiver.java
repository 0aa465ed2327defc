/*
 * Routes app-wide chat broadcasts into one open chat screen by matching each intent's action
 * string in onReceive and then changing the activity's presenter state, message adapter, menus,
 * call controller or voice player. Most branches first check that the intent's ids match the
 * conversation currently shown (presenter.chatUser.uid) and drop the event otherwise.
 * Connection-state intents are handed to the ConnectionSnackbar helper held in controller.
 * setActivity must be called when the screen instance changes, so that later broadcasts update the
 * live activity and the connection indicator is restored.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.constants.PrefKeys;
import com.ralvarix.omnichat.customclasses.CallStatusMessage;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.data.SecretChatRoomStatusData;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.eventbusevent.SetMyServiceEngagedCallUserIdEvent;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.model.SystemMessageModel;
import com.ralvarix.omnichat.revamp.chat.pinned.PinnedMessages;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.RoomLogin;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

import java.util.ArrayList;

public final class ChatMessageReceiver extends BroadcastReceiver {
    private String className = getClass().getSimpleName();
    /**
     * Shows connection status for the bound activity; created once per receiver and reused across
     * setActivity calls, so only its target activity is refreshed.
     */
    public ConnectionSnackbar controller;
    /**
     * The chat screen every branch reads and mutates; its presenter holds the open conversation
     * (chatUser, myLogin, chatType, room, messages).
     */
    ChatMainActivity activity;

    /**
     * Binds the receiver to its first activity and creates the snackbar controller that later
     * receives ACTION_CONNECT_CHANGE intents.
     */
    public ChatMessageReceiver(ChatMainActivity activity) {
        super();
        this.activity = activity;
        if (controller == null) {
            controller = new ConnectionSnackbar(activity);
        }
    }

    /**
     * Rebinds to a new activity instance while keeping the existing controller, then calls
     * resumeStatus so the connection indicator reflects the current status on the new screen; the
     * controller must exist before that call, hence the null check first.
     */
    public final void setActivity(ChatMainActivity activity) {
        this.activity = activity;
        if (controller == null) {
            controller = new ConnectionSnackbar(this.activity);
        }
        controller.resumeStatus(activity);
    }

    /**
     * Applies a member's new group nickname to loaded messages: every message whose fromid equals
     * the "uid" extra has its fromname replaced and its adapter row redrawn, but only when the
     * "group_id" extra equals the open chat's uid. For example, uid "u1", group_id equal to the
     * open group and nickname "Bob" rename all of u1's rows to Bob; an empty nickname keeps the
     * old fromname but still redraws the row.
     */
    private void updateGroupNickname(Intent intent) {
        // A null list is replaced with an empty one, so the loop below then runs zero times.
        if (activity.presenter.messages == null) {
            activity.presenter.messages = new ArrayList<>();
        }
        for (int i = 0; i < activity.presenter.messages.size(); i++) {
            if (activity.presenter.messages.get(i) == null) continue;
            // An empty group_id skips every message, so nothing is renamed.
            if (TextUtils.isEmpty(intent.getStringExtra("group_id"))) continue;
            if (activity.presenter.messages.get(i).fromid.equals(intent.getStringExtra("uid"))
                    && activity.presenter.chatUser.uid.equals(intent.getStringExtra("group_id"))) {
                activity.presenter.messages.get(i).fromname =
                        TextUtils.isEmpty(intent.getStringExtra("my_group_nickname")) ?
                                activity.presenter.messages.get(i).fromname :
                                intent.getStringExtra("my_group_nickname");
                activity.messageAdapter.updateMessage(i, activity.presenter.messages.get(i), "");
            }
        }
    }

    /**
     * Dispatches on the intent action; each action is handled by at most one branch and any
     * unmatched action is ignored.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Connection changes go only to the snackbar controller and return at once.
        if ("com.ralvarix.omnichat.intent.action.sns.service.ACTION_CONNECT_CHANGE".equals(action)) {
            controller.handleStatusIntent(intent);
            return;
        }
        if ("com.ralvarix.omnichat.intent.action.sns.push.ACTION_SEND_STATE".equals(action)) {
            // The updated outgoing message is handed to a MessageLoadTask in mode 6 and then to
            // the presenter so the list reflects its new state.
            MessageInfo sendMessageInfo = (MessageInfo) intent.getSerializableExtra("extras_messae");
            new MessageLoadTask(activity, 6, sendMessageInfo);
            activity.presenter.onNewMessage(sendMessageInfo);
        } else if ("com.ralvarix.omnichat.intent.action.ACTION_NOTIFY_CHAT_MESSAGE".equals(action)) {
            // Incoming chat message; branches below decide whether it belongs to the open
            // conversation and how it is stored and shown.
            final MessageInfo msg = (MessageInfo) intent.getSerializableExtra("extras_message");
            // Handle Bluetooth
            if (msg.typefile == 15) {
                // The typefile 15 message goes to the presenter and the voice player instead of
                // the normal list path, is marked read, is stored through mode 5, flags
                // hasNewMessage, and returns before the conversation checks.
                activity.presenter.handleBluetoothNotification(msg);
                activity.voiceMessagePlayer.removeMessage(msg.content);
                msg.readState = 1;
                new MessageLoadTask(activity, 5, msg);
                activity.presenter.hasNewMessage = true;
                return;
            }
            // True when the current user sent the message to the open chat partner, which admits
            // echoes of one's own messages in any typechat.
            boolean msgBetweenMyselfAndChatPartner = msg.fromid.equals(activity.presenter.myLogin.uid) &&
                    msg.toid.equals(activity.presenter.chatUser.uid);
            // Accepts the message when typechat is 100 and it comes from the partner or from self
            // to partner, when typechat is 300 or 500 and it is addressed to the open chat's uid,
            // or when it is from self to partner. For example, with an open chat uid "g9", a
            // typechat 300 message with toid "g9" passes; a message for any other conversation
            // falls through with no effect.
            if ((msg.typechat == 100 &&
                    (msg.fromid.equals(activity.presenter.chatUser.uid)
                            || msgBetweenMyselfAndChatPartner)) ||
                    ((msg.typechat == 300
                            || msg.typechat == 500) &&
                            msg.toid.equals(activity.presenter.chatUser.uid)) || msgBetweenMyselfAndChatPartner) {
                // The message is marked read before it reaches the load task and the presenter, so
                // both see readState 1.
                msg.readState = 1;
                // is_delete is turned into text and compared with "1", so only a value whose text
                // form is exactly "1" takes this branch; others are stored through mode 5 below.
                if (("" + msg.is_delete).equals("1")) {
                    new MessageLoadTask(activity, 8, msg);
                    // For these typefile values the locally cached file of the message is removed
                    // through ChatFileUtils.
                    if (msg.typefile == 2
                            || msg.typefile == 12
                            || msg.typefile == 13
                            || msg.typefile == 3
                            || msg.typefile == 101) {
                        ChatFileUtils.removeMessageCache(activity, msg);
                    }
                    // typefile 14 ends self-destruct mode: the flag is cleared in memory and in
                    // the stored room state, the options menu is rebuilt, and a dialog reports
                    // that the other side has left.
                    if (msg.typefile == 14) {
                        activity.presenter.isDestruct = false;
                        SecretChatRoomStatusData.setRoomSecretChatState(
                                activity, activity.presenter.chatUser.uid, false);
                        activity.invalidateOptionsMenu();
                        if (activity.presenter.chatType != 100) {
                            activity.showSecretChatItem();
                        }
                        DialogUtils.showMessage(activity, R.string.chat_main_secret_message_receiver_has_left);
                    } else if (msg.content.equals(activity.getString(
                            R.string.chat_main_secret_message_receiver_has_left))){
                        activity.presenter.isDestruct = false;
                        SecretChatRoomStatusData.setRoomSecretChatState(
                                activity, activity.presenter.chatUser.uid, false);
                    } else if (activity.presenter.chatType == 100) {
                        if (!activity.presenter.isDestruct) {
                            activity.showSecretChatItem();
                            activity.showToast(activity.getString(R.string.chat_main_toast_secret_chat_recipient_note));
                        }
                        activity.presenter.isDestruct = true;
                    }

                } else
                    new MessageLoadTask(activity, 5, msg);
                // System texts are rewritten only when the application instance exists, since the
                // localized strings come from it.
                if (MyApplication.getInstance() != null) {
                    if (msg.typefile == 202) {
                        if (!TextUtils.isEmpty(msg.content)) {
                            // Only content that looks like a JSON object (starts with "{" and ends
                            // with "}") is parsed; any other content is kept as sent.
                            if (msg.content.startsWith("{")
                                    && msg.content.endsWith("}")){
                                SystemMessageModel systemMessageModel = new SystemMessageModel(msg.content);
                                // Equal actor and target ids mean the user joined alone, so the
                                // join text with the actor's name is used; different ids produce
                                // the invitation text with both names. For example, action_fromid
                                // "a" and action_toid "a" give the join text.
                                if (systemMessageModel.getAction_toid().equals(systemMessageModel.getAction_fromid())) {
                                    msg.content = MyApplication.getInstance().getString(
                                            R.string.chat_main_message_join_group_chat,
                                            systemMessageModel.getAction_from());
                                } else {
                                    msg.content = MyApplication.getInstance().getString(
                                            R.string.chat_main_message_invited_group_chat,
                                            systemMessageModel.getAction_from(),
                                            systemMessageModel.getAction_to());
                                }
                            }
                        }
                    } else if (msg.typefile == 203) {
                        if (!TextUtils.isEmpty(msg.content)) {
                            if (msg.content.startsWith("{")
                                    && msg.content.endsWith("}")){
                                SystemMessageModel systemMessageModel = new SystemMessageModel(msg.content);
                                msg.content = MyApplication.getInstance().getString(
                                        R.string.chat_main_message_removed_group_chat,
                                        systemMessageModel.getAction_from(),
                                        systemMessageModel.getAction_to());
                            }
                        }
                    } else if (msg.typefile == 201) {
                        if (!TextUtils.isEmpty(msg.content)) {
                            if (msg.content.startsWith("{") && msg.content.endsWith("}")){
                                SystemMessageModel systemMessageModel = new SystemMessageModel(msg.content);
                                msg.content = MyApplication.getInstance().getString(
                                        R.string.chat_main_message_changed_group_name,
                                        systemMessageModel.getAction_from(),
                                        systemMessageModel.getAction_to());
                            }
                        }
                    }
                }
                // The presenter receives the message after any rewrite of its content above.
                activity.presenter.appendMessage(msg);
            }
        } else if (action.equals("com.ralvarix.omnichat.intent.action.DESTORY_ACTION")) {
            // A destroy broadcast closes this chat screen.
            activity.finish();
        } else if (action.equals("com.ralvarix.omnichat.intent.action.research_action_reset_my_group_name")) {
            updateGroupNickname(intent);
        } else if (action.equals("com.ralvarix.omnichat.intent.action.REFRESH_ADAPTER")) {
            // Reloads the list through mode 0 when the id extra is empty, names the open chat, or
            // names the current user.
            String uid = intent.getStringExtra("id");
            if (TextUtils.isEmpty(uid) || (activity.presenter.chatUser.uid.equals(uid) ||
                    UserApi.getUid(activity).equals(uid)))
                new MessageLoadTask(activity, 0);
        } else if (action.equals("com.ralvarix.omnichat.intent.action.research_be_kicked_action")) {
            // Removal from a group; type 0 is a removal of the current user, other types carry
            // their own message resource in hintMsg.
            final String id = intent.getStringExtra("id");
            final String uid = intent.getStringExtra("uid");
            int type = intent.getIntExtra("type", 0);
            String hintMsg = intent.getStringExtra("hintMsg");
            // For type 0 all four checks must pass: both ids present, uid is the current user, and
            // id is the open chat; otherwise the event is dropped.
            if (type == 0) {
                if (TextUtils.isEmpty(id))
                    return;
                if (TextUtils.isEmpty(uid))
                    return;
                if (!uid.equals(UserApi.getUid(activity)))
                    return;
                if (!id.equals(activity.presenter.chatUser.uid)) {
                    return;
                }
                // leave group
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final RoomLogin roomLogin = new RoomLogin(activity.presenter.myLogin.uid,
                                activity.presenter.chatUser.uid, false);
                        PrefsUtil.putString(activity, PrefKeys.roomLoginPrefix + roomLogin.getRoomId(), new Gson().toJson(roomLogin));
                        activity.hideMenuItem(R.id.menu_chat_options);
                        activity.hideMenuItem(R.id.menu_group_information);
                        activity.hideMenuItem(R.id.menu_attachment);
                        activity.inputPanelView.setVisibility(View.GONE);
                        KeyboardUtils.hideKeyboard(activity);
                    }
                });
                // The dialog is shown after the UI block is queued, so the user sees the removal
                // notice over a screen that can no longer send.
                DialogUtils.showTitledDialog(activity, R.string.chat_main_dialog_removed_from_group,
                        R.string.ok, null);
                return;
            }
            // For non-zero types only the room id is checked against the open chat; the uid extra
            // is not compared.
            if (id.equals(activity.presenter.chatUser.uid)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final RoomLogin roomLogin = new RoomLogin(activity.presenter.myLogin.uid,
                                activity.presenter.chatUser.uid, false);
                        PrefsUtil.putString(activity, PrefKeys.roomLoginPrefix
                                + roomLogin.getRoomId(), new Gson().toJson(roomLogin));
                        activity.hideMenuItem(R.id.menu_chat_options);
                        activity.hideMenuItem(R.id.menu_group_information);
                        activity.hideMenuItem(R.id.menu_attachment);
                        activity.inputPanelView.setVisibility(View.GONE);
                        KeyboardUtils.hideKeyboard(activity);
                    }
                });
                // hintMsg is parsed as an integer and used as the string resource id for the
                // dialog message.
                DialogUtils.showTitledDialog(activity, Integer.parseInt(hintMsg), R.string.ok, null);
            }
        } else if (action.equals("com.ralvarix.omnichat.intent.action.join_room_kicked_action")) {
            // Joining a room; the type and hintMsg extras are read but do not affect this branch.
            final String id = intent.getStringExtra("id");
            final String uid = intent.getStringExtra("uid");
            int type = intent.getIntExtra("type", 0);
            String hintMsg = intent.getStringExtra("hintMsg");
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(uid)) {
                return;
            }
            // Every field the UI block reads is checked first, so a half-initialized screen drops
            // the event instead of updating.
            if (activity == null || activity.presenter == null || activity.presenter.myLogin == null
                    || activity.presenter.chatUser == null
                    || TextUtils.isEmpty(activity.presenter.myLogin.uid)
                    || TextUtils.isEmpty(activity.presenter.chatUser.uid)) {
                return;
            }
            if (!TextUtils.equals(uid, activity.presenter.myLogin.uid)) {
                return;
            }
            if (!TextUtils.equals(id, activity.presenter.chatUser.uid)) {
                return;
            }
            // joined the room
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final RoomLogin roomLogin = new RoomLogin(activity.presenter.myLogin.uid,
                            activity.presenter.chatUser.uid, true);
                    PrefsUtil.putString(activity, PrefKeys.roomLoginPrefix + roomLogin.getRoomId(), new Gson().toJson(roomLogin));
                    activity.showMenuItem(R.id.menu_group_information);
                    activity.inputPanelView.setVisibility(View.VISIBLE);
                    KeyboardUtils.hideKeyboard(activity);
                }
            });
            DialogUtils.showTitledDialog(activity, R.string.chat_main_dialog_join_from_group, R.string.ok, null);
        } else if (action.equals("com.ralvarix.omnichat.intent.action.research_room_be_deleted_action")) {
            //群被删除
            if (activity == null || activity.presenter == null || activity.presenter.room == null ||
                    TextUtils.isEmpty(activity.presenter.room.groupId)) {
                return;
            }
            String roomId = intent.getStringExtra("roomID");
            // The roomID extra must match the open chat; other rooms' deletions are ignored.
            if (!roomId.equals(activity.presenter.chatUser.uid)) {
                return;
            }
            // Stores a RoomLogin with a true flag, then removes the options menu and the input
            // panel so no further sends are possible from this screen.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final RoomLogin roomLogin = new RoomLogin(activity.presenter.myLogin.uid,
                            activity.presenter.chatUser.uid, true);
                    PrefsUtil.putString(activity, PrefKeys.roomLoginPrefix + roomLogin.getRoomId(), new Gson().toJson(roomLogin));
                    activity.hideMenuItem(R.id.menu_chat_options);
                    activity.inputPanelView.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboard(activity);
                }
            });
            DialogUtils.showTitledDialog(activity, R.string.chat_main_dialog_delete_group, R.string.ok, null);
        } else if ("com.ralvarix.omnichat.intent.action.sns.push.ACTION_READ_VOICE_STATE".equals(action)) {
            // Read-state changes for voice messages follow the same path as send-state updates:
            // mode 6 then onNewMessage.
            MessageInfo sendMessageInfo = (MessageInfo) intent.getSerializableExtra("extras_messae");
            new MessageLoadTask(activity, 6, sendMessageInfo);
            activity.presenter.onNewMessage(sendMessageInfo);
        } else if (action.equals("com.ralvarix.omnichat.intent.action.ACTION_RECORD_AUTH")) {
            // Reports a microphone permission or recording failure in an error dialog.
            activity.showErrorDialog(activity.getString(R.string.chat_main_record_mic_error));
        } else if (action.equals("com.ralvarix.omnichat.intent.action.research_action_reset_group_name")) {
            String groupId = intent.getStringExtra("group_id");
            String groupName = intent.getStringExtra("group_name");
            // Applies only when both extras are non-empty and group_id is the open chat.
            if (groupId != null && !groupId.equals("") && groupName != null &&
                    !groupName.equals("") && activity.presenter.chatUser.uid.equals(groupId)) {
                // The avatar is hidden and the title set to the new name; nickname and name on
                // chatUser are both updated so later reads of either show it.
                activity.profileImageView.setVisibility(View.GONE);
                activity.nameTextView.setText(groupName);
                activity.presenter.chatUser.nickname = groupName;
                activity.presenter.chatUser.name = groupName;
            }
        } else if (action.equals("com.ralvarix.omnichat.intent.action.ACTION_RECOMMEND_CARD")) {
            // Sends a recommended contact card into this chat; the message is pre-marked with
            // sendState 2 and readState 1, and chat state is prepared before sending.
            MessageInfo info = (MessageInfo)intent.getSerializableExtra("cardMsg");
            if (info != null){
                info.sendState = 2;
                info.readState = 1;
                activity.presenter.prepareChatState();
                activity.messageSender.sendMessage(info, false, true);
            }
        } else if (action.equals("com.ralvarix.omnichat.intent.action.show.nickname")) {
            // A missing extra defaults to false, turning avatars off in the adapter.
            boolean isShow = intent.getBooleanExtra("is_show_nickname", false);
            if (activity.messageAdapter != null)
                activity.messageAdapter.setShowAvatar(isShow);
        } else if (action.equals("com.ralvarix.omnichat.intent.action.call_status_received")) {
            // The call handshake runs only when the integer resource disable_new_qb_call_handshake
            // is not 1.
            if (activity.getResources().getInteger(R.integer.disable_new_qb_call_handshake) != 1) {
                String data = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(data)) {
                    CallStatusMessage callStatusMessage = CallStatusMessage.fromJson(data);
                    // Only status messages whose sender matches the chat partner, ignoring case,
                    // are used; isCalling is cleared for every status value.
                    if (callStatusMessage.getSenderUid()
                            .compareToIgnoreCase(activity.presenter.chatUser.uid) == 0) {
                        activity.callController.isCalling = false;
                        // Status 1 enables the call type recorded in pendingCallId: 202 starts
                        // audio and 201 starts video; any other pending id does nothing.
                        if (callStatusMessage.getStatus() == 1) {
                            if (activity.callController.pendingCallId == 202) {
                                activity.callController.enableAudioCall();
                            } else if (activity.callController.pendingCallId == 201) {
                                activity.callController.enableVideoCall();
                            }
                        } else if (callStatusMessage.getStatus() == 0) {
                            // Status 0 clears the engaged call user id through an empty-id event,
                            // shows a non-cancelable not-connected dialog when the activity is
                            // still active, then runs callTimeoutTask immediately on this thread.
                            EventBusUtils.postEvent(new SetMyServiceEngagedCallUserIdEvent(""));
                            if (activity != null && !activity.isFinishing())
                                new AlertDialog.Builder(activity)
                                        .setTitle(R.string.chat_main_call_failed_title)
                                        .setMessage(activity.getString(R.string.chat_main_call_failed_not_connected))
                                        .setPositiveButton(R.string.ok, null).setCancelable(false)
                                        .create().show();
                            activity.callController.callTimeoutTask.run();
                        } else if (callStatusMessage.getStatus() == 2) {
                            // Status 2 follows the same steps as status 0 but reports that the
                            // other user is engaged.
                            EventBusUtils.postEvent(new SetMyServiceEngagedCallUserIdEvent(""));
                            if (activity != null && !activity.isFinishing())
                                new AlertDialog.Builder(activity)
                                        .setTitle(R.string.chat_main_call_failed_title)
                                        .setMessage(activity.getString(R.string.chat_main_call_failed_user_engaged))
                                        .setPositiveButton(R.string.ok, null).setCancelable(false)
                                        .create().show();
                            activity.callController.callTimeoutTask.run();
                        }
                    }
                }
            }
        } else if (action.equals("com.ralvarix.omnichat.intent.action.action_capture_qr_code")) {
            // Starting a QR code capture closes this chat screen.
            activity.finish();
        } else if (action.equals("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_CHAT_WITH_YOURSELF")) {
            try {
                // Appends the message only when the open chat is with oneself and chatType equals
                // the message's typechat; any exception here ends the branch with no change.
                if (intent.getSerializableExtra("msg") != null &&
                        intent.getSerializableExtra("msg") instanceof MessageInfo) {
                    MessageInfo msg = (MessageInfo)intent.getSerializableExtra("msg");
                    if (activity.presenter.chatUser.uid.equals(activity.presenter.myLogin.uid) &&
                            activity.presenter.chatType == msg.typechat) {
                        activity.presenter.appendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        } else if (action.equals("com.ralvarix.omnichat.intent.action.ACTION_UPLOAD_DOWNLOAD")) {
            // Upload and download progress. Without a "chat" message but with a tag, the row's
            // holder views are updated in place; otherwise the list item is replaced by the sent
            // message.
            int position = intent.getIntExtra("position", 0);
            String tag = intent.getStringExtra("tag");
            int percent = intent.getIntExtra("percentage", 0);
            MessageInfo info = null;
            info = (MessageInfo)intent.getSerializableExtra("chat");
            if (info == null && !TextUtils.isEmpty(tag)) {
                // The position must exist in both the message list and the adapter, and the
                // message there must carry the same tag, so a stale position never updates another
                // row. For example, position 4 passes with 5 messages (5 - 1 = 4 is not below 4)
                // but returns with 4 messages.
                if (activity.messageAdapter == null || activity.presenter.messages == null ||
                        activity.presenter.messages.size() <= 0 ||
                        activity.presenter.messages.size() - 1 < position ||
                        activity.isFinishing() || activity.presenter.messages.get(position) == null ||
                        !tag.equals(activity.presenter.messages
                        .get(position).tag) || activity.messageAdapter.getItemCount() - 1 < position) {
                    return;
                }
                int type = activity.presenter.messages.get(position).typefile;
                MessageInfo chatForProgress = activity.presenter.messages.get(position);
                // typefile 101 uses fileAttachmentHolder, 12 videoHolder, 2 imgHolder, 3
                // mWaveHolder and 13 mVideoSightHolder; each hides its preview and shows a donut
                // with the percentage, which defaults to 0.
                if (type == 101) {
                    if (chatForProgress.fileAttachmentHolder == null
                            || chatForProgress.fileAttachmentHolder.fileImage == null
                            || chatForProgress.fileAttachmentHolder.progress == null)
                        return;
                    chatForProgress.fileAttachmentHolder.fileImage.setVisibility(View.GONE);
                    chatForProgress.fileAttachmentHolder.progress.setVisibility(View.VISIBLE);
                    chatForProgress.fileAttachmentHolder.progress.setDonut_progress(percent + "");
                    chatForProgress.fileAttachmentHolder.progress.setText(percent + "%");
                    chatForProgress.fileAttachmentHolder.progress.setVisibility(View.VISIBLE);
                } else if (type == 12) {
                    if (chatForProgress.videoHolder == null
                            || chatForProgress.videoHolder.imageView == null
                            || chatForProgress.videoHolder.progressView == null)
                        return;
                    chatForProgress.videoHolder.playIcon.setVisibility(View.GONE);
                    chatForProgress.videoHolder.imageView.setVisibility(View.GONE);
                    chatForProgress.videoHolder.progressView.setVisibility(View.VISIBLE);
                    chatForProgress.videoHolder.progressView.setDonut_progress(percent + "");
                    chatForProgress.videoHolder.progressView.setText(percent + "%");
                    chatForProgress.videoHolder.progressView.setVisibility(View.VISIBLE);
                } else if (type == 2) {
                    if (chatForProgress.imgHolder == null
                            || chatForProgress.imgHolder.image == null
                            || chatForProgress.imgHolder.progress == null)
                        return;
                    chatForProgress.imgHolder.image.setVisibility(View.GONE);
                    chatForProgress.imgHolder.progress.setVisibility(View.VISIBLE);
                    chatForProgress.imgHolder.progress.setDonut_progress(percent + "");
                    chatForProgress.imgHolder.progress.setText(percent + "%");
                    chatForProgress.imgHolder.progress.setVisibility(View.VISIBLE);
                } else if (type == 3) {
                    // For typefile 3 the holder is only checked; no progress view is changed.
                    if (chatForProgress.mWaveHolder == null
                            || chatForProgress.mWaveHolder.waveSeekBar == null
                            || chatForProgress.mWaveHolder.downloadProgress == null)
                        return;
                } else if (type == 13) {
                    if (chatForProgress.mVideoSightHolder == null
                            || chatForProgress.mVideoSightHolder.thumbnailView == null
                            || chatForProgress.mVideoSightHolder.downloadProgress == null)
                        return;
                    chatForProgress.mVideoSightHolder.thumbnailView.setVisibility(View.GONE);
                    chatForProgress.mVideoSightHolder.downloadProgress.setVisibility(View.VISIBLE);
                    chatForProgress.mVideoSightHolder.downloadProgress.setDonut_progress(percent + "");
                    chatForProgress.mVideoSightHolder.downloadProgress.setText(percent + "%");
                    chatForProgress.mVideoSightHolder.downloadProgress.setVisibility(View.VISIBLE);
                }
            } else {
                // info is null here only when the tag is empty, and the empty-tag check returns,
                // so info is non-null past this guard.
                if (activity.messageAdapter == null || activity.presenter.messages == null ||
                        activity.presenter.messages.size() <= 0 ||
                        activity.presenter.messages.size() - 1 < position ||
                        activity.isFinishing() || TextUtils.isEmpty(tag) ||
                        activity.presenter.messages.get(position) == null ||
                        !tag.equals(activity.presenter.messages.get(position).tag)) {
                    return;
                }
                // a voice message that is about to be played is left unchanged
                if (info.typefile != 3 || !info.wantPlayVoice) {
                    activity.presenter.messages.set(position, info);
                    activity.messageAdapter.updateMessage(position,
                            activity.presenter.messages.get(position),
                            "");
                }
            }
        } else if (action.equals("com.ralvarix.omnichat.intent.action.ACTION_GROUP_INTRODUCTION_UPDATED")) {
            // Applies only when the screen, presenter and adapter exist, chatType is 300 and
            // room.isOwner is 1; any exception is swallowed.
            try {
                if (activity == null)
                    return;
                if (activity.presenter == null)
                    return;
                if (activity.messageAdapter == null)
                    return;
                if (activity.presenter.chatType != 300)
                    return;
                if (activity.presenter.room == null)
                    return;
                if (activity.presenter.room.isOwner != 1)
                    return;
                // Pinned ids are reloaded for the open chat and given to the adapter as its
                // selected ids.
                PinnedMessages tempPinnedMessages = new PinnedMessages(activity,
                        activity.presenter.chatUser.uid);
                ArrayList<String> pinnedMessageIds = tempPinnedMessages.getPinnedMessageIds();
                activity.messageAdapter.setSelectedIds(pinnedMessageIds);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        } else if (action.equals("com.ralvarix.omnichat.intent.action.research_action_update_allow_member_view_profile_in_group")){
            try {
                final String uid = intent.getStringExtra("INTENT_GROUP_ID");
                final boolean isAllowMemberViewProfile = intent.getBooleanExtra(
                        "INTENT_IS_ALLOW_MEMBER_VIEW_PROFILE", false);
                if (activity == null)
                    return;
                if (activity.presenter == null)
                    return;
                if (activity.presenter.chatUser == null)
                    return;
                if (TextUtils.isEmpty(activity.presenter.chatUser.uid))
                    return;
                // Matches the group id extra against the open chat and requires chatType 300.
                if (TextUtils.equals(uid, activity.presenter.chatUser.uid) &&
                        activity.presenter.chatType == 300) {
                    // The flag is changed on the presenter's room object, and finalRoom refers to
                    // that same object, so the background insert stores the updated value.
                    activity.presenter.room.enableAddContact = isAllowMemberViewProfile;
                    final Room finalRoom = activity.presenter.room;
                    // The database write runs on a new thread and the adapter refresh is posted to
                    // the main looper, so the list redraws without waiting for the write.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SQLiteDatabase db = DBHelper.getInstance(activity)
                                    .getWritableDatabase();
                            RoomTable table = new RoomTable(db);
                            table.insert(finalRoom);
                        }
                    }).start();
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.messageAdapter != null)
                                activity.messageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } catch (Exception e){
                // 不处理异常
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            // A newly connected Bluetooth device starts Bluetooth SCO audio for voice playback.
            activity.voiceMessagePlayer.startBluetoothSco(activity);
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            // A disconnect lets the voice player choose the audio output again.
            activity.voiceMessagePlayer.routeAudioOutput(activity);
        }
    }

}
