/*
 * Holds the state of one open chat screen and drives its views. The constructor reads the partner,
 * the chat type and optional card, forward and search extras from the launching intent, fills the
 * toolbar on the main looper and loads the session. The shared messages list is read and changed
 * by search, append, update and delete paths, and the adapter is given copies of it. Room lookups
 * run on worker threads and hand view changes back to the UI thread. Search and reply jumps set
 * currentIndex and scrollPending before highlightCurrentItem flashes the row, and mention picks
 * fill mentionedUsers, which pending_mentioned_text turns into pendingText before a send.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.constants.PrefKeys;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.customutils.RoomMemberVisibility;
import com.ralvarix.omnichat.data.SecretChatRoomStatusData;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.pinned.PinnedMessages;
import com.ralvarix.omnichat.revamp.chat.view.ItemSpacingDecoration;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.RoomLogin;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatPresenter implements LoadMoreListener{
    /**
     * Also the prefix of draftKey, which therefore reads "f_SAVE_DRAFT".
     */
    static final String TAG = "f";

    /**
     * Rows as shown by the adapter; entries can be null, so every scan checks each entry for null
     * before reading it.
     */
    public ArrayList<MessageInfo> messages;
    public MessageInfo cardMessage;
    public boolean isDestruct;
    public MessageInfo replyMessage;
    public ChatMainActivity activity;
    public Login chatUser;
    public Session session;
    public Room room;
    public boolean notForward;
    public int showDialogFlag;
    public String searchContent;
    public String tag;
    public int fromPage;
    public int cardType;
    public MessageInfo forwardMessage;
    public ArrayList<MessageInfo> forwardMessages;
    /**
     * Taken from the "unread" extra; Bundle.getInt gives 0 when it is missing.
     */
    public int unreadCount;
    public int pageIndex;
    public boolean loading;
    public String lastQuery;
    public Login myLogin;
    public List<Login> roomMembers;
    public int ownerFlag;
    /**
     * Copied from chatUser.mIsRoom and 100 by default; it selects the branches taken by setup,
     * room access checks, mentions and sender lookup.
     */
    public int chatType;
    /**
     * Members inserted through insertMention since the last send.
     */
    public List<Login> mentionedUsers;
    public boolean isFriend;
    /**
     * Kept bound to the same activity as the presenter by setActivity.
     */
    public ChatMessageReceiver callback;
    /**
     * Gates onLoadMore; while it is false, no extra history is requested.
     */
    public boolean showDialogOnResume;
    public String pendingText;
    public String draftText;
    public static final String draftKey;

    static{
        draftKey = TAG + "_SAVE_DRAFT";
    }
    /**
     * Static and not final, so a change applies to every presenter.
     */
    public static int pageSize = 30;
    /**
     * Adapter position of the row to flash after a search or reply jump.
     */
    public int currentIndex;
    /**
     * Set when a jump must scroll before it can highlight; highlightCurrentItem clears it.
     */
    public boolean scrollPending;
    public int messageCount;
    public String selectedImagePath;
    public boolean hasNewMessage;
    public boolean inForeground;
    /**
     * Chooses which handler receives picked videos in mediaPickerListener.
     */
    public boolean forwardMode;
    /**
     * Messages appended while the unread button was visible; appendMessage puts this number on the
     * button.
     */
    public int newMessageCount;
    public int selectedCount;
    /**
     * Caret offset that insertMention reads from the input and then moves past the inserted
     * mention.
     */
    public int cursorPosition;
    public boolean mentionPending;
    public boolean receiverRegistered;


    /**
     * Defaults are set first, so the fields hold sane values even when the constructor returns
     * early.
     */
    public ChatPresenter(ChatMainActivity chatActivity) {
        ownerFlag = 0;
        roomMembers = new ArrayList<>();
        chatType = 100;
        mentionedUsers = new ArrayList<>();
        messages = new ArrayList<>();
        pageIndex = 0;
        loading = false;
        lastQuery = "";
        isFriend = false;
        showDialogOnResume = false;
        currentIndex = 0;
        scrollPending = false;
        selectedImagePath = "";
        hasNewMessage = false;
        inForeground = false;
        forwardMode = false;
        newMessageCount = 0;
        this.activity = chatActivity;
        Intent intent = activity.getIntent();
        Bundle bundleExtra = intent.getExtras();
        // Read straight from the intent, so it is set even when the bundle is null.
        forwardMessages = (ArrayList<MessageInfo>)activity.getIntent().getSerializableExtra("forMsgs");
        if (bundleExtra != null) {
            chatUser = (Login)bundleExtra.getSerializable("data");
            // Without a chat partner nothing else can run, so the screen shows an error, finishes,
            // and skips the rest of setup.
            if (chatUser == null) {
                activity.showToast(activity.getString(R.string.multi_usage_error));
                activity.finish();
                return;
            }
            chatType = chatUser.mIsRoom;
            cardType = bundleExtra.getInt("cardType", 0);
            cardMessage = (MessageInfo)bundleExtra.getSerializable("cardMsg");
            forwardMessage = (MessageInfo)bundleExtra.getSerializable("forMsg");
            notForward = bundleExtra.getBoolean("notForward", false);
            showDialogFlag = bundleExtra.getInt("is_show_dialog", 0);
            searchContent = bundleExtra.getString("search_content");
            tag = bundleExtra.getString("tag");
            fromPage = bundleExtra.getInt("from_page", 0);
            isDestruct = bundleExtra.getBoolean("destruct", false);
            unreadCount = bundleExtra.getInt("unread");
            ownerFlag = bundleExtra.getInt("isOwner", 0);
            // Static, so it reflects only the most recently constructed presenter; it is reset to
            // null for every type other than 500.
            ChatMainActivity.meetingChatRoomId = this.chatType == 500 ? this.chatUser.uid : null;
            // Self-destruct mode survives only for type 100; any other type turns the "destruct"
            // extra off.
            if (this.chatType != 100) {
                this.isDestruct = false;
            }
        }
        myLogin = UserApi.loadLogin(activity);
        if (chatType == 100) {
            // A stored secret-chat state for this partner forces destruct mode even without the
            // extra, and hides the start-secret-chat menu item.
            if (SecretChatRoomStatusData.isRoomInSecretChatState(activity, chatUser.uid)) {
                isDestruct = true;
                activity.hideChatOptionItem(R.id.menu_chat_start_secret_chat);
                activity.showToast(activity.getString(R.string.chat_main_toast_secret_chat_recipient_note));
            }
            if(isDestruct) {
                activity.showToast(activity.getString(R.string.chat_main_toast_secret_chat_note));
            }
            AnalyticsUtils.logScreenView("ChatActivity");
        }



        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            // Posted to the main looper, so toolbar setup runs in a later main-thread message,
            // after the constructor has returned.
            public void run() {
                // Type 600 shows the partner's avatar with the "you" label, and type 100 shows the
                // partner's avatar and name. Any other type shows the name, and only types 300 and
                // 500 go on to loadRoom for the member count.
                if (chatType == 600) {

                    activity.profileImageView.setVisibility(View.VISIBLE);
                    activity.nameTextView.setVisibility(View.VISIBLE);
                    String initials = AppUtils.getInitials(AppUtils.getDisplayName(chatUser));
                    ContextCompat.getColor(activity, R.color.primary_light);
                    ImageUtils.loadAvatar(activity, chatUser.headsmall, activity.profileImageView, true,
                            initials, chatUser.uid);
                    activity.nameTextView.setText(R.string.you);
                    activity.nameTextView.setOnClickListener(avatarClickListener);
                }else if (chatType == 100) {

                    activity.profileImageView.setVisibility(View.VISIBLE);
                    activity.nameTextView.setVisibility(View.VISIBLE);
                    String initials = AppUtils.getInitials(AppUtils.getDisplayName(chatUser));
                    ContextCompat.getColor(activity, R.color.primary_light);
                    ImageUtils.loadAvatar(activity, chatUser.headsmall, activity.profileImageView, true,
                            initials, chatUser.uid);
                    activity.nameTextView.setText(AppUtils.getDisplayName(chatUser));
                    activity.nameTextView.setOnClickListener(avatarClickListener);
                } else {
                    isFriend = RoomMemberVisibility.isMemberNameVisible(activity, chatUser.uid);
                    activity.nameTextView.setText(AppUtils.getDisplayName(chatUser));
                    if (chatType != 300 && chatType != 500) {
                        activity.groupCountTextView.setVisibility(View.GONE);
                    } else {

                        loadRoom();
                    }
                }
            }
        });

        ((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
        // Runs on the calling thread, so session is set, possibly to null, by the time the
        // constructor returns.
        loadSession();
    }

    public final void setActivity(ChatMainActivity chatMainActivity) {
        this.activity = chatMainActivity;
        if (callback != null) {
            callback.setActivity(this.activity);
        }
    }

    /**
     * Looks the session up by partner uid and chat type; a null result makes startChatDetail send
     * isTop as false.
     */
    public final void loadSession() {
        SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(activity).getReadableDatabase();
        SessionTable sessionTable = new SessionTable(sqLiteDatabase);
        session = sessionTable.query(chatUser.uid, chatType);
    }

    public final void loadRoom() {
        // The database query runs on a new thread; every view change goes back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(activity).getReadableDatabase();
                RoomTable roomTable = new RoomTable(sqLiteDatabase);
                // Written from the worker thread and read later by UI code such as mentionListener
                // and startChatDetail.
                room = roomTable.query(chatUser.uid);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (room != null) {
                            if (activity.messageAdapter != null && room != null) {
                                // Only an owner, with isOwner equal to 1, gets multi-select in the
                                // adapter.
                                activity.messageAdapter.setMultiSelect(room.isOwner == 1);
                            }
                            // Owners of a type 300 room have their pinned message ids preselected.
                            if (chatType == 300 && room.isOwner == 1) {

                                PinnedMessages pinnedMessages = new PinnedMessages(activity, chatUser.uid);
                                activity.messageAdapter.setSelectedIds(pinnedMessages.getPinnedMessageIds());

                            }
                        }
                        // A non-empty group name replaces the partner name in the title.
                        if (room != null && !TextUtils.isEmpty(room.groupName)) {
                            if(activity.nameTextView != null)
                                activity.nameTextView.setText(room.groupName);
                        }

                        // A count of 12 shows "(12)"; a missing room or a count of zero hides the
                        // label.
                        if (room != null && room.groupCount != 0) {
                            activity.groupCountTextView.setText("(" + room.groupCount + ")");
                            activity.groupCountTextView.setVisibility(View.VISIBLE);
                        } else {
                            activity.groupCountTextView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    public final void insertMention(String uid) {
        Iterator<Login> iterator = roomMembers.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Login next = iterator.next();
                if (TextUtils.equals(next.uid, uid)) {
                    String text;
                    mentionPending = true;
                    cursorPosition = activity.chatInputController.messageEditText.getSelectionStart();
                    String mention = next.nickname + " ";
                    String currentText = activity.chatInputController.messageEditText.getText().toString();
                    // An empty input skips the substring split and receives the mention alone.
                    if (currentText.length() > 0) {
                        text = currentText.substring(0, this.cursorPosition) + "@" + mention + currentText.substring(this.cursorPosition, currentText.length());
                    } else {
                        text = "@" + mention;
                    }
                    activity.chatInputController.messageEditText.setText(text);
                    activity.chatInputController.messageEditText.requestFocus();
                    cursorPosition += (mention.length() + 1);
                    activity.chatInputController.messageEditText.setSelection(cursorPosition);
                    // Recorded so that pending_mentioned_text can later check that the mention is
                    // still in the text.
                    mentionedUsers.add(next);
                    return;
                }
            } else {
                return;
            }
        }
    }


    /**
     * Sets or clears the reply target on the UI thread; a null message hides the bar and leaves
     * its text as it was.
     */
    public final void showReplyBar(final MessageInfo messageInfo) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                replyMessage = messageInfo;
                activity.replyMessageView.replyLayout.setVisibility(messageInfo == null ? View.GONE : View.VISIBLE);
                if (replyMessage != null) {
                    String label;
                    Drawable icon;
                    Drawable scaledIcon = null;
                    // Attachment types get a fixed label and icon, and voice shows its duration;
                    // every other type shows its decoded content with no icon.
                    if (messageInfo.typefile == 2) {
                        label = activity.getString(R.string.menu_attachment_image);
                        icon = activity.getResources().getDrawable(R.drawable.attach_gallery);
                    } else if (messageInfo.typefile == 3) {
                        label = AppUtils.formatDuration(messageInfo.voicetime);
                        icon = activity.getResources().getDrawable(R.drawable.voice_message);
                    } else if (messageInfo.typefile == 5) {
                        label = activity.getString(R.string.menu_attachment_contact);
                        icon = activity.getResources().getDrawable(R.drawable.attach_contact);
                    } else if (messageInfo.typefile == 16) {
                        label = activity.getString(R.string.menu_attachment_reminder);
                        icon = activity.getResources().getDrawable(R.drawable.attach_reminder);
                    } else if (messageInfo.typefile == 101) {
                        label = activity.getString(R.string.menu_attachment_doc);
                        icon = activity.getResources().getDrawable(R.drawable.attach_file);
                    } else if (messageInfo.typefile == 12) {
                        label = activity.getString(R.string.menu_attachment_video);
                        icon = activity.getResources().getDrawable(R.drawable.attach_video);
                    }else if (messageInfo.typefile == 13) {
                        label = activity.getString(R.string.menu_attachment_sight);
                        icon = activity.getResources().getDrawable(R.drawable.attach_sight);
                    } else if (messageInfo.typefile == 4) {
                        label = activity.getString(R.string.menu_attachment_location);
                        icon = activity.getResources().getDrawable(R.drawable.attach_location);
                    } else if (messageInfo.typefile == 102) {
                        label = activity.getString(R.string.sticker);
                        icon = activity.getResources().getDrawable(R.drawable.attach_sticker);
                    } else {
                        String decodedContent = AppUtils.decodeUrl(messageInfo.content);
                        icon = null;
                        label = decodedContent;
                    }
                    // The sender line reads "you" for the user's own messages and the sender's
                    // name otherwise.
                    activity.replyMessageView.replyUsernameText.setText(messageInfo.getIsMine(activity)
                            ? activity.getString(R.string.you) : messageInfo.fromname);
                    activity.replyMessageView.replyMessageText.setText(label);
                    if (icon != null) {
                        Resources resources = activity.getResources();
                        // Each icon is rescaled to a 50 by 50 pixel bitmap, so every attachment
                        // type shows at the same size beside the label.
                        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                        scaledIcon = new BitmapDrawable(resources, Bitmap.createScaledBitmap(bitmap, 50, 50, true));
                    }
                    // A null scaledIcon clears any icon left over from an earlier reply.
                    activity.replyMessageView.replyMessageText.setCompoundDrawablesWithIntrinsicBounds(scaledIcon, null, null, null);
                }
            }
        });
    }

    /**
     * Waits 100 ms so that the row scrolled to can be laid out, then animates its background.
     */
    public final void highlightCurrentItem() {
        activity.recyclerView.postDelayed(new Runnable() {
            public void run() {
                try {
                    // A null first entry moves the target one row down, clamped to the last index;
                    // with 5 messages, a currentIndex of 4 stays at 4.
                    if (messages.get(0) == null) {
                        currentIndex++;
                        if (currentIndex > messages.size() - 1) {
                            currentIndex = messages.size() - 1;
                        }
                    }
                    scrollPending = false;
                    activity.bgColorAnimation(activity.recyclerView.findViewHolderForAdapterPosition(currentIndex).itemView);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Looks for the first message whose content equals searchContent, or whose tag equals tag when
     * tag is set, and jumps to it; a null or empty searchContent does nothing.
     */
    public final void searchMessage() {
        int found;
        if (searchContent != null && !searchContent.equals("")) {
            if (messages == null) {
                messages = new ArrayList<>();
            }
            found = 1;
            int index = 0;
            while (true) {
                if (index >= messages.size()) {
                    index = -1;
                    break;
                }
                if (messages.get(index) != null) {
                    if (TextUtils.isEmpty(tag)) {
                        // The condition reduces to: the content is non-empty and equals
                        // searchContent exactly.
                        if ((messages.get(index).content == null || messages.get(index).content.equals("") || messages.get(index).content.equals(searchContent))
                                && messages.get(index).content != null && !messages.get(index).content.equals("")) {
                            found = 1;
                            break;
                        }
                        messages.size();
                    } else {
                        // Likewise reduces to: the message tag is non-empty and equals tag.
                        if ((TextUtils.isEmpty(messages.get(index).tag) || messages.get(index).tag.equals(tag)) && !TextUtils.isEmpty(messages.get(index).tag)) {
                            found = 1;
                            break;
                        }
                        messages.size();
                    }
                    // After each non-null miss found drops to 0; a match leaves the loop with
                    // found at 1, and reaching the end sets index to -1.
                    found = 0;
                }
                index++;
            }
            // An empty list always counts as not found here.
            if (messages.size() == 0) {
                found = 0;
            }
            // When nothing is found, the lookup is handed to a MessageLoadTask in mode 2, and no
            // scroll happens in this method.
            if (found == 0) {
                new MessageLoadTask(activity, 2);
                return;
            }
            if (index != -1) {
                currentIndex = index;
                if (activity.recyclerView != null) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) activity.recyclerView.getLayoutManager();
                    int findFirstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int findLastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // A row that is not fully visible is scrolled to first with scrollPending set;
                    // a fully visible row is highlighted at once.
                    if (currentIndex < findFirstCompletelyVisibleItemPosition || currentIndex > findLastCompletelyVisibleItemPosition) {
                        scrollPending = true;
                        activity.scrollToPosition(currentIndex);
                        return;
                    }
                    highlightCurrentItem();
                }
            }
        }
    }

    /**
     * Same lookup as searchMessage, but matching by exact, non-empty id. replyText is assigned
     * even when messageId is null or empty.
     */
    public final void searchMessageById(String messageId) {
        int found;
        activity.replyMessageView.replyText = messageId;
        if (messageId != null && !messageId.equals("")) {
            if (messages == null) {
                messages = new ArrayList<>();
            }
            found = 1;
            int index = 0;
            while (true) {
                if (index >= messages.size()) {
                    index = -1;
                    break;
                }
                if (messages.get(index) != null) {
                    // Reduces to: the id is non-empty and equals messageId.
                    if ((messages.get(index).id == null || messages.get(index).id.equals("") || messages.get(index).id.equals(messageId))
                            && messages.get(index).id != null && !messages.get(index).id.equals("")) {
                        found = 1;
                        break;
                    }
                    messages.size();
                    found = 0;
                }
                index++;
            }
            // Unlike searchMessage, an empty list leaves found at 1 and index at -1, so nothing is
            // loaded or highlighted. A miss on a non-empty list passes messageId to a
            // MessageLoadTask.
            if (found == 0) {
                new MessageLoadTask(activity, messageId);
                return;
            }
            if (index != -1) {
                currentIndex = index;
                if (activity.recyclerView != null) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) activity.recyclerView.getLayoutManager();
                    int findFirstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int findLastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (currentIndex < findFirstCompletelyVisibleItemPosition || currentIndex > findLastCompletelyVisibleItemPosition) {
                        scrollPending = true;
                        activity.scrollToPosition(currentIndex);
                        return;
                    }
                    highlightCurrentItem();
                }
            }
        }
    }

    /**
     * Acts only for type 300 and only when a RoomLogin stored for this room belongs to the
     * logged-in uid. A missing room locks the input and menus. An existing room re-enables the
     * input. showNoAccessDialog controls whether the no-access dialog is shown.
     */
    public final void checkRoomAccess(final boolean showNoAccessDialog) {
        // Any other chat type returns without changing anything.
        if (chatType == 300) {
            // The RoomLogin is stored as JSON under roomLoginPrefix plus the room uid; when
            // nothing is stored, the screen is left unchanged.
            String roomLoginJson = PrefsUtil.getString(activity, PrefKeys.roomLoginPrefix + chatUser.uid);
            if (TextUtils.isEmpty(roomLoginJson)) {
                return;
            }
            RoomLogin roomLogin = new Gson().fromJson(roomLoginJson, RoomLogin.class);
            // A RoomLogin saved under another account is ignored.
            if (roomLogin != null && roomLogin.getLoginUid() != null && roomLogin.getLoginUid().equals(UserApi.getUid(activity))) {
                if (!roomLogin.isRoomExists()) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            activity.hideMenuItem(R.id.menu_chat_options);
                            activity.hideMenuItem(R.id.menu_attachment);
                            activity.inputPanelView.setVisibility(View.GONE);
                            KeyboardUtils.hideKeyboard(activity);
                            if (showNoAccessDialog) {
                                DialogUtils.showTitledDialog(activity, R.string.chat_main_dialog_no_access_group, R.string.ok, null);
                            }
                            if (chatType == 300) {
                                activity.hideMenuItem(R.id.menu_chat_options);
                                activity.hideMenuItem(R.id.menu_group_information);
                            }
                            if (chatType == 500) {
                                activity.hideMenuItem(R.id.menu_chat_options);
                            }
                            // When end item decoration is enabled, all existing decorations are
                            // removed before one zero-spacing decoration is added, so repeated
                            // calls do not stack them; the unread button gets a 16 dp margin on
                            // each side.
                            if (activity.getResources().getBoolean(R.bool.is_end_item_decoration_enable)) {
                                try {
                                    while (activity.recyclerView.getItemDecorationCount() > 0) {
                                        activity.recyclerView.removeItemDecoration(activity.recyclerView.getItemDecorationAt(0));
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                int dpToPx = DensityUtils.dpToPx(activity, 16);
                                try {
                                    activity.recyclerView.addItemDecoration(new ItemSpacingDecoration(0));
                                    ((CoordinatorLayout.LayoutParams) activity.unreadCountFab.getLayoutParams()).setMargins(dpToPx, dpToPx, dpToPx, dpToPx);
                                } catch (Exception e2) {
                                    e2.fillInStackTrace();
                                }

                            }
                        }
                    });
                    return;
                }
                // When the room exists, the input panel is shown again and group information is
                // offered, while the attachment and chat-options items stay hidden.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showMenuItem(R.id.menu_chat_options);
                        activity.hideMenuItem(R.id.menu_attachment);
                        activity.inputPanelView.setVisibility(View.VISIBLE);
                        KeyboardUtils.hideKeyboard(activity);
                        if (chatType == 300) {
                            activity.hideMenuItem(R.id.menu_chat_options);
                            activity.showMenuItem(R.id.menu_group_information);
                        }
                        if (chatType == 500) {
                            activity.hideMenuItem(R.id.menu_chat_options);
                        }
                        activity.setupLayoutListener();
                    }
                });
            }
        }
    }

    /**
     * Merges a message for this chat: a matching existing row is updated in place, otherwise the
     * message is appended and the adapter gets a new list with the same entries. A message for
     * another partner or another chat type is ignored.
     */
    public final void onNewMessage(MessageInfo messageInfo) {
        boolean updated = false;
        if (chatType == messageInfo.typechat && chatUser.uid.equals(messageInfo.toid)) {
            if (messages == null) {
                messages = new ArrayList<>();
            }
            if (messages.size() != 0) {
                new StringBuilder("Image Position: ").append(messageInfo.position);
                new StringBuilder("Chat Size: ").append(messages.size());
                // A position of -1 stands for the last row, so with 10 messages it is compared
                // against index 9. A position past the end skips the update checks and falls
                // through to append.
                if (messageInfo.position <= messages.size() - 1) {
                    // When either tag is empty or the target row is null, the method returns
                    // without updating or appending.
                    if (TextUtils.isEmpty(messageInfo.tag) || messages.get(messageInfo.position != -1 ? messageInfo.position : messages.size() - 1) == null || TextUtils.isEmpty(messages.get(messageInfo.position != -1 ? messageInfo.position : messages.size() - 1).tag)) {
                        return;
                    }
                    // The same tag at that position means the incoming message is a newer state of
                    // that row.
                    if (messageInfo.tag.equals(messages.get(messageInfo.position != -1 ? messageInfo.position : messages.size() - 1).tag)) {
                        updated = true;
                        // While the activity is finishing, a REFRESH_ADAPTER broadcast is sent and
                        // the adapter is left untouched.
                        if (!activity.isFinishing()) {
                            new StringBuilder("Adapter size").append(activity.messageAdapter.getItemCount());
                            activity.messageAdapter.updateMessage(messageInfo.position, messageInfo, "");
                        } else {
                            MyApplication.getInstance().sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.REFRESH_ADAPTER"));
                        }
                    } else if (messages.contains(messageInfo)) {
                        updated = true;
                        if (!activity.isFinishing()) {
                            new StringBuilder("Adapter size").append(activity.messageAdapter.getItemCount());
                            activity.messageAdapter.updateMessage(messages.indexOf(messageInfo), messageInfo, "");
                        } else {
                            MyApplication.getInstance().sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.REFRESH_ADAPTER"));
                        }
                    }
                }
            }
            // Appends only when nothing was updated and the adapter exists; the adapter receives a
            // new list, not messages itself.
            if (!updated && activity.messageAdapter != null) {
                messages.add(messageInfo);
                ArrayList<MessageInfo> arrayList = new ArrayList<>();
                arrayList.addAll(messages);
                activity.messageAdapter.replaceMessages(arrayList, "");
            }
        }
    }

    /** A recall notice (typefile 15) takes the place of the message whose tag it carries. */
    public final void handleBluetoothNotification(MessageInfo notice) {
        // Stops at the first row whose tag equals the notice content; the notice takes that row's
        // position, and only the adapter is updated, while messages keeps its old entry.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i) != null && notice.content.equals(messages.get(i).tag)) {
                notice.position = i;
                activity.messageAdapter.updateMessage(i, notice, "");
                return;
            }
        }
    }

    /**
     * Adds a live message on the main looper; a null input, or a message already in the list, is
     * skipped.
     */
    public final void appendMessage(final MessageInfo info) {
        if (info == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    if (messages == null) {
                        messages = new ArrayList<>();
                    }
                    // A type 500 chat also broadcasts the hide-new-meeting-tip action.
                    if (chatType == 500) {
                        activity.sendBroadcast(new Intent("research_action_hide_new_meeting_tip"));
                    }
                    if (messages.size() <= 0 || !messages.contains(info)) {
                        // A Login carrying only the sender uid is used with contains and indexOf
                        // to find the sender among roomMembers.
                        Login login = new Login();
                        login.uid = info.fromid;
                        // The user's own messages take their own avatar and name, room members
                        // supply only an avatar, and the partner's messages take the partner's
                        // avatar and name.
                        if (info.fromid.equals(myLogin.uid)) {
                            info.fromurl = myLogin.headsmall;
                            info.fromname = AppUtils.getDisplayName(myLogin);
                        } else if ((chatType == 300 || chatType == 500) && roomMembers != null && !roomMembers.isEmpty() && roomMembers.contains(login)) {
                            info.fromurl = roomMembers.get(roomMembers.indexOf(login)).headsmall;
                        } else if (info.fromid.equals(chatUser.uid)) {
                            info.fromurl = chatUser.headsmall;
                            info.fromname = AppUtils.getDisplayName(chatUser);
                        }

                        hasNewMessage = true;
                        // While the unread button is hidden, the list scrolls to the new message
                        // and the count resets to 0. While it is shown, the message is added
                        // without scrolling and the button counts it.
                        if (!activity.unreadCountFab.isShown()) {
                            activity.messageAdapter.appendMessage(info, "scroll to bottom");
                            activity.unreadCountFab.setCount(0);
                        } else {
                            activity.messageAdapter.appendMessage(info, "");
                            newMessageCount++;
                            activity.unreadCountFab.setCount(newMessageCount);
                        }

                        // A voice message that arrives while playback is still running joins the
                        // player's queue.
                        if (info.typefile == 3 && !activity.voiceMessagePlayer.playbackComplete) {
                            activity.voiceMessagePlayer.messages.add(info);
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });
    }

    /**
     * Points the message sender at this chat: its type, the partner as receiver, the user's own
     * login as sender, full-image off and scroll-to-bottom on.
     */
    public final void prepareChatState() {
        activity.messageSender.isFullImage = false;
        activity.messageSender.chatType = this.chatType;
        activity.messageSender.receiverLogin = this.chatUser;
        activity.messageSender.senderLogin = this.myLogin;
        activity.messageSender.scrollToBottom = true;
    }

    /**
     * Sets the sender fields to the same values that prepareChatState sets.
     */
    public final void restoreChatState() {
        activity.messageSender.isFullImage = false;
        activity.messageSender.chatType = this.chatType;
        activity.messageSender.receiverLogin = this.chatUser;
        activity.messageSender.senderLogin = this.myLogin;
        activity.messageSender.scrollToBottom = true;
    }

    /**
     * Keeps in pendingText, comma-joined, the uids of the mentioned members whose "@nickname" is
     * still in the input; MessageSender sends them as the message's uidtags.
     */
    public final void pending_mentioned_text() {
        // For example, with Ann (uid 7) and Bo (uid 9) mentioned and the input "@Ann hi",
        // pendingText becomes "7"; a user picked twice is listed once.
        String text = activity.chatInputController.messageEditText.getText().toString();
        ArrayList<String> uids = new ArrayList<>();
        for (Login user : mentionedUsers) {
            if (text.contains("@" + user.nickname) && !uids.contains(user.uid)) {
                uids.add(user.uid);
            }
        }
        pendingText = TextUtils.join(",", uids);
        // Cleared on every call, so a mention counts only toward the next send.
        mentionedUsers.clear();
    }

    /** Opens the chat's details with the chat, its type and, for a group, its room. */
    public final void startChatDetail() {
        Intent intent = new Intent(activity, com.ralvarix.omnichat.revamp.chat.activity.ChatDetailActivity.class);
        intent.putExtra("data", chatUser);
        intent.putExtra("typechat", chatType);
        intent.putExtra("groupid", chatUser.uid);
        intent.putExtra("room", room);
        // isTop is false when no session was loaded.
        intent.putExtra("isTop", session != null && session.isTop > 0);
        activity.startActivity(intent);
    }

    @Override
    public final void onLoadMore() {
        // More history is requested, in mode 1, only while showDialogOnResume is set.
        if (this.showDialogOnResume) {
            new MessageLoadTask(activity, 1);
        }
    }

    /**
     * Opens the partner's profile; when the partner is the logged-in user, isLogin is set to 1.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, UserInfoActivity.class);
            intent.putExtra("uid", chatUser.uid);
            if (chatUser.uid.equals(UserApi.getUid(activity))) {
                intent.putExtra("isLogin", 1);
            }
            intent.putExtra("type", 2);
            activity.startActivity(intent);
        }
    };

    public MediaPickerUtil.CustomPickerUtilListener mediaPickerListener = new MediaPickerUtil.CustomPickerUtilListener() {
        @Override
        public void onImagesPicked(List<com.kbeanie.multipicker.api.entity.ChosenImage> arrayList) {
            // When several images are picked, each is sent as a type 2 file from its original
            // path, skipping empty paths. A single image goes to rotateImage instead and is not
            // sent here.
            if (arrayList.size() > 1) {
                for (com.kbeanie.multipicker.api.entity.ChosenFile next : arrayList) {
                    selectedImagePath = next.getOriginalPath();
                    if (selectedImagePath != null && !selectedImagePath.equals("")) {
                        activity.chatInputController.inputHelper.hideStickerPanel();
                        activity.messageSender.sendFile(2, selectedImagePath);
                    }
                }
            } else if (arrayList.size() == 1) {
                com.ralvarix.omnichat.customutils.ImageUtils.rotateImage(activity, Uri.fromFile(new File(arrayList.get(0).getOriginalPath())));
            }
        }

        @Override
        public void onVideosPicked(List<com.kbeanie.multipicker.api.entity.ChosenVideo> list) {
            if (forwardMode) {
                activity.mediaHandler.handlePickedMedia(list);
            } else {
                activity.attachmentHandler.sendSelectedFiles(list);
            }
        }

        @Override
        public void onPickCancelled() {
            // Cancelling a pick has no effect.
            String str = ChatPresenter.TAG;
        }
    };

    public MessageAdapter.StringCallback mentionListener = new MessageAdapter.StringCallback() {
        @Override
        public void onResult(final String uid) {
            // Mentions apply only to type 300 chats, and an empty uid is ignored.
            if (chatType != 300) {
                return;
            }
            if (!TextUtils.isEmpty(uid)) {
                try {
                    // With no members loaded, loadRoom is started on the controller, and the
                    // insert is retried once after 1000 ms behind a progress dialog; if room is
                    // still null by then, an error toast appears.
                    if (roomMembers == null || roomMembers.size() == 0) {
                        activity.chatMainController.loadRoom();
                        activity.showProgressDialog(activity.getString(R.string.loading));
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (room != null) {
                                    insertMention(uid);
                                } else {
                                    activity.showToast(activity.getString(R.string.multi_usage_error));
                                }
                                activity.hideLoading();
                            }
                        }, 1000);
                    } else {
                        insertMention(uid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
