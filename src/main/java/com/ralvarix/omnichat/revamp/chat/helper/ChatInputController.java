/*
 * Runs the message input bar (emoji button, text field, attach and send buttons) for a host that
 * is either a ChatMainActivity or a SendBroadcastActivity, and writes its state into that host's
 * presenter or broadcastState. The constructor looks up the views, builds the emoji popup,
 * attaches every listener and, for chat hosts, may restore a saved draft. The text watcher records
 * the previous text and cursor on each edit. When a single '@' is typed at a word start, it opens
 * GroupMemberListActivity for result 16601, and insertMention later splices the chosen member into
 * the text. The send listener turns the collected mentions or recipients into host state before
 * handing the text to the host's messageSender.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.e.DoneListener;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.fragment.AttachmentBottomSheet;
import com.ralvarix.omnichat.revamp.groupMemberList.activity.GroupMemberListActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.wallet.activity.WalletListActivity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Host-specific behaviour is chosen at each use by instanceof checks on activity; a BaseActivity
 * that is neither host skips the host-specific steps.
 */
public class ChatInputController {
    private String TAG = ChatInputController.class.getSimpleName();
    public BaseActivity activity;
    public ImageView emojiButton;
    private ImageView sendButton;
    private ImageView attachButton;
    public EmojiconEditText messageEditText;
    public hani.momanii.supernova_emoji_library.Actions.EmojIconActions emojiPopup;
    public StickerPanel inputHelper;
    public ClickDelayHandler emojiHelper;
    /**
     * Emoji history list handed to the emoji popup in the constructor; the popup receives this
     * same list object.
     */
    public ArrayList<ArrayList<String>> emojiHistory = new ArrayList<>();
    public boolean inputLocked = false;

    /**
     * Gaining focus on the text field closes the emoji popup.
     */
    private View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        if (hasFocus) {
            emojiPopup.closeEmojIcon();
        }
    };

    /**
     * Callback order per edit is before, on, after. beforeTextChanged saves the old text, and
     * onTextChanged compares the new length against it to tell a single typed character from a
     * paste or a programmatic setText.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The old text is stored in draftText or messageText; onTextChanged reads it back to
            // compute the length change.
            if (activity instanceof ChatMainActivity) {
                ((ChatMainActivity) activity).presenter.selectedCount = start;
                ((ChatMainActivity) activity).presenter.draftText = (s.toString());
            } else if (activity instanceof SendBroadcastActivity) {
                ((SendBroadcastActivity) activity).broadcastState.selectedCount = (start);
                ((SendBroadcastActivity) activity).broadcastState.messageText = (s.toString());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Mention handling goes on only when chatType, or maxRecipients for broadcasts, equals
            // 300; any other value ends the callback here.
            if (activity instanceof ChatMainActivity) {
                if (((ChatMainActivity) activity).presenter.chatType != 300)
                    return;
            } else if (activity instanceof SendBroadcastActivity) {
                if (((SendBroadcastActivity) activity).broadcastState.maxRecipients != 300) {
                    return;
                }
            }
            // Clearing the field also drops every collected mention or selected contact, so a
            // later send carries none.
            if (TextUtils.isEmpty(s.toString())) {
                if (activity instanceof ChatMainActivity) {
                    ((ChatMainActivity) activity).presenter.mentionedUsers.clear();
                    return;
                } else if (activity instanceof SendBroadcastActivity) {
                    ((SendBroadcastActivity) activity).broadcastState.selectedContacts.clear();
                    return;
                }
            }

            // A shrink, or a growth of more than one character, counts as a non-typed change: the
            // pending flag is cleared and no '@' check runs. For example, "hi" to "hi @ana " grows
            // by 6, so the '@' inside it never opens the picker. Typing one '@' after "hi " grows
            // by 1 and continues.
            if (activity instanceof ChatMainActivity) {
                if (((ChatMainActivity) activity).presenter.draftText.length() > messageEditText.getText().toString().length() || messageEditText.getText().toString().length() - ((ChatMainActivity) activity).presenter.draftText.length() > 1) {
                    ((ChatMainActivity) activity).presenter.mentionPending = false;
                    return;
                }
            } else if (activity instanceof SendBroadcastActivity) {
                if (((SendBroadcastActivity) activity).broadcastState.messageText.length() > messageEditText.getText().toString().length() || messageEditText.getText().toString().length() - ((SendBroadcastActivity) activity).broadcastState.messageText.length() > 1) {
                    ((SendBroadcastActivity) activity).broadcastState.hasRecipients = false;
                    return;
                }
            }

            // Stores the edit start as the caret index, which the '@' test below uses.
            if (activity instanceof ChatMainActivity)
                ((ChatMainActivity) activity).presenter.messageCount = start;
            else if (activity instanceof SendBroadcastActivity)
                ((SendBroadcastActivity) activity).broadcastState.sendMode = start;
            try {
                // '@' opens the member picker only at the start of the text or after a space
                if (start - 1 < 0 || s.charAt(start - 1) == ' ') {
                    if (activity instanceof ChatMainActivity) {
                        // A mention already being inserted (mentionPending true) blocks a second
                        // launch. The picker gets the chat user, the room and its member list, and
                        // its result comes back under request code 16601.
                        if (s.charAt(start) == '@' && !((ChatMainActivity) activity).presenter.mentionPending) {
                            Intent intent = new Intent(activity, GroupMemberListActivity.class);
                            intent.putExtra("isFromChatDetail", false);
                            intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_LOGIN", ((ChatMainActivity) activity).presenter.chatUser);
                            intent.putExtra("group_detail", ((ChatMainActivity) activity).presenter.room);
                            intent.putExtra("member_list", (Serializable) ((ChatMainActivity) activity).presenter.room.mUserList);
                            activity.startActivityForResult(intent, 16601);
                        }
                    } else if (activity instanceof SendBroadcastActivity) {
                        // Broadcast hosts also need a non-null room before the picker can open,
                        // since its member list is sent as an extra.
                        if (s.charAt(start) == '@' && !((SendBroadcastActivity) activity).broadcastState.hasRecipients && ((SendBroadcastActivity) activity).broadcastState.room != null) {
                            Intent intent = new Intent(activity, GroupMemberListActivity.class);
                            intent.putExtra("isFromChatDetail", false);
                            intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_LOGIN", ((SendBroadcastActivity) activity).broadcastState.recipientSummary);
                            intent.putExtra("group_detail", ((SendBroadcastActivity) activity).broadcastState.room);
                            intent.putExtra("member_list", (Serializable) ((SendBroadcastActivity) activity).broadcastState.room.mUserList);
                            activity.startActivityForResult(intent, 16601);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The pending flag is cleared after every edit that reaches this point, so it only
            // ever suppresses the single edit right after insertMention set it.
            if (activity instanceof ChatMainActivity) {
                ((ChatMainActivity) activity).presenter.mentionPending = false;

            } else if (activity instanceof SendBroadcastActivity) {
                ((SendBroadcastActivity) activity).broadcastState.hasRecipients = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Records the caret after the edit, which can differ from the start index saved in
            // onTextChanged.
            if (activity instanceof ChatMainActivity)
                ((ChatMainActivity) activity).presenter.messageCount = messageEditText.getSelectionStart();
            else if (activity instanceof SendBroadcastActivity)
                ((SendBroadcastActivity) activity).broadcastState.sendMode = messageEditText.getSelectionStart();

            // Whitespace-only text counts as empty, so "   " still shows the attach button instead
            // of send.
            if (s.toString().trim().length() == 0) {
                sendButton.setVisibility(View.GONE);
                attachButton.setVisibility(View.VISIBLE);
            } else {
                sendButton.setVisibility(View.VISIBLE);
                attachButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Handles the member chosen in the picker. It does nothing when the result has no Login extra.
     * Otherwise it inserts "nickname " at the caret, moves the caret past it and records the
     * member for the send step.
     */
    public void insertMention(Intent data) {
        Login login = (Login) data.getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_TAG_SELECTED_MEMBER");
        if (activity instanceof ChatMainActivity) {
            if (login != null) {
                try {
                    ((ChatMainActivity) activity).presenter.mentionPending = true;
                    ((ChatMainActivity) activity).presenter.cursorPosition = ((ChatMainActivity) activity).chatInputController.messageEditText.getSelectionStart();
                    String tagString = login.nickname + " ";
                    String msg = ((ChatMainActivity) activity).chatInputController.messageEditText.getText().toString();
                    // Worked example: text "hi @", caret 4, nickname "ana" gives "hi @" + "ana " +
                    // "" = "hi @ana ", and the caret moves to 4 + 4 = 8.
                    msg = msg.substring(0, ((ChatMainActivity) activity).presenter.cursorPosition) + tagString + msg.substring(((ChatMainActivity) activity).presenter.cursorPosition, msg.length());
                    ((ChatMainActivity) activity).chatInputController.messageEditText.setText(msg);
                    ((ChatMainActivity) activity).presenter.cursorPosition = ((ChatMainActivity) activity).presenter.cursorPosition + tagString.length();
                    ((ChatMainActivity) activity).chatInputController.messageEditText.setSelection(((ChatMainActivity) activity).presenter.cursorPosition);
                    ((ChatMainActivity) activity).presenter.mentionedUsers.add(login);

                } catch (Exception e) {
                    // A failing substring or setSelection, for example a caret outside the text,
                    // is printed; if it throws before the add, the member is not recorded.
                    e.printStackTrace();
                }
            }
        } else if (activity instanceof SendBroadcastActivity) {
            // Same splice for broadcasts, but on inputPanel.editText, with the caret kept in
            // broadcastState.mode and the member added to selectedContacts.
            if (login != null) {
                try {
                    ((SendBroadcastActivity) activity).broadcastState.hasRecipients = true;
                    ((SendBroadcastActivity) activity).broadcastState.mode = ((SendBroadcastActivity) activity).inputPanel.editText.getSelectionStart();
                    String tagString = login.nickname + " ";
                    String msg = ((SendBroadcastActivity) activity).inputPanel.editText.getText().toString();
                    msg = msg.substring(0, ((SendBroadcastActivity) activity).broadcastState.mode) + tagString + msg.substring(((SendBroadcastActivity) activity).broadcastState.mode, msg.length());
                    ((SendBroadcastActivity) activity).inputPanel.editText.setText(msg);
                    ((SendBroadcastActivity) activity).broadcastState.mode = ((SendBroadcastActivity) activity).broadcastState.mode + tagString.length();
                    ((SendBroadcastActivity) activity).inputPanel.editText.setSelection(((SendBroadcastActivity) activity).broadcastState.mode);
                    ((SendBroadcastActivity) activity).broadcastState.selectedContacts.add(login);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hides the keyboard first, then shows the attachment sheet anchored under the attach button.
     * Its horizontal anchor is the button's absolute left edge plus half its measured width; its
     * vertical anchor is the button's measured height.
     */
    private View.OnClickListener attachClickListener = view -> {
        KeyboardUtils.hideKeyboard(activity);
        AttachmentBottomSheet bottomSheet;
        // 500 is the type passed to the sheet for non-chat hosts; chat hosts pass their chatType
        // instead.
        int type = 500;
        try {
            if (activity instanceof ChatMainActivity)
                type = ((ChatMainActivity) activity).presenter.chatType;
            bottomSheet = AttachmentBottomSheet.newInstance(
                    AppUtils.getAbsoluteLeft(attachButton) + attachButton.getMeasuredWidth() / 2,
                    attachButton.getMeasuredHeight(),
                    type,
                    new AttachmentBottomSheet.Listener() {

                        @Override
                        public void onAttachmentSelected(String title) {
                            // The selected title is matched against localized string resources, so
                            // the sheet must return exactly those strings. A title that matches
                            // nothing does nothing.
                            if (activity instanceof ChatMainActivity) {
                                ChatMainActivity chatMainActivity = (ChatMainActivity) activity;
                                if (title.equals(chatMainActivity.getString(R.string.menu_attachment_image))) {
                                    chatMainActivity.attachmentHelper.showAttachmentOptions();
                                } else if (title.equals(activity.getString(R.string.menu_attachment_video))) {
                                    chatMainActivity.attachmentHandler.showAttachmentDialog();

                                } else if (title.equals(activity.getString(R.string.menu_attachment_sight))) {
                                    chatMainActivity.mediaHandler.refreshChatState();

                                } else if (title.equals(activity.getString(R.string.menu_attachment_location))) {
                                    chatMainActivity.locationPicker.open();

                                } else if (title.equals(activity.getString(R.string.menu_attachment_contact))) {
                                    chatMainActivity.loginSwitcher.resetChatState();

                                } else if (title.equals(activity.getString(R.string.menu_attachment_favourite))) {
                                    chatMainActivity.favouriteHandler.handle();

                                } else if (title.equals(activity.getString(R.string.menu_attachment_reminder))) {
                                    chatMainActivity.reminderHandler.handle();
                                } else if (title.equals(activity.getString(R.string.menu_attachment_doc))) {
                                    chatMainActivity.activityDelegate.openPicker();
                                } else if (title.equals(activity.getString(R.string.menu_attachment_gif))) {
                                    chatMainActivity.gifSearchPanel.openGifPicker();
                                } else if (title.equals(activity.getString(R.string.red_packet))) {
                                    new RedPacketLauncher(chatMainActivity.redPacketHandler).run();
                                } else if (title.equals(activity.getString(R.string.wallets))) {
                                    // The wallet list needs a chat user with a uid. If the phone
                                    // is present it opens at once; otherwise the user detail is
                                    // fetched first and the list opens in the DoneListener
                                    // callback.
                                    if (((ChatMainActivity) activity).presenter.chatUser != null && !TextUtils.isEmpty(((ChatMainActivity) activity).presenter.chatUser.uid)) {
                                        if (!TextUtils.isEmpty(((ChatMainActivity) activity).presenter.chatUser.phone)) {
                                            Intent intent = new Intent(activity, WalletListActivity.class);
                                            intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_LOGIN_DATA", ((ChatMainActivity) activity).presenter.chatUser);
                                            activity.startActivity(intent);
                                        } else
                                            UserApi.fetchUserDetail(activity, ((ChatMainActivity) activity).presenter.chatUser.uid, new LoginHandlerCallback(((ChatMainActivity) activity).chatMainController, new DoneListener() {
                                                @Override
                                                public void onDone() {
                                                    Intent intent = new Intent(activity, WalletListActivity.class);
                                                    intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_LOGIN_DATA", ((ChatMainActivity) activity).presenter.chatUser);
                                                    activity.startActivity(intent);
                                                }
                                            }));
                                    }
                                }
                            } else if (activity instanceof SendBroadcastActivity) {
                                // Broadcast hosts handle only image, video, sight, contact and
                                // document titles; any other title is ignored.
                                SendBroadcastActivity chatActivity = (SendBroadcastActivity) activity;
                                if (title.equals(chatActivity.getString(R.string.menu_attachment_image))) {
                                    chatActivity.attachmentHelper.showAttachmentOptions();
                                } else if (title.equals(activity.getString(R.string.menu_attachment_video))) {
                                    chatActivity.attachmentHandler.showAttachmentDialog();

                                } else if (title.equals(activity.getString(R.string.menu_attachment_sight))) {
                                    chatActivity.mediaHandler.refreshChatState();

                                } else if (title.equals(activity.getString(R.string.menu_attachment_contact))) {
                                    chatActivity.loginSwitcher.resetChatState();

                                } else if (title.equals(activity.getString(R.string.menu_attachment_doc))) {
                                    chatActivity.activityDelegate.openPicker();
                                }
                            }
                        }

                        @Override
                        public void onSendClicked(String query) {
                            // The sheet's send action passes its query string straight to the
                            // host's sendImageFile.
                            if (activity instanceof ChatMainActivity)
                                ((ChatMainActivity) activity).attachmentHelper.sendImageFile(query);
                            else if (activity instanceof SendBroadcastActivity)
                                ((SendBroadcastActivity) activity).attachmentHelper.sendImageFile(query);
                        }
                    });

            bottomSheet.show(activity.getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
        } catch (Exception e) {
            // A failure to build or show the sheet is logged with its stack trace.
            e.printStackTrace();
        }
    };

    /**
     * Sends only while the text field has focus. A tap while the field is unfocused does nothing.
     */
    private View.OnClickListener sendClickListener = view -> {
        if (messageEditText.isFocused()) {
            if (activity instanceof ChatMainActivity) {
                // Mentions are processed before prepareChatState and sendText, so the collected
                // users are turned into host state before the text leaves. An empty or null list
                // skips that step.
                if (((ChatMainActivity) activity).presenter.mentionedUsers != null && ((ChatMainActivity) activity).presenter.mentionedUsers.size() != 0) {
                    ((ChatMainActivity) activity).presenter.pending_mentioned_text();
                }
                ((ChatMainActivity) activity).presenter.prepareChatState();
                ((ChatMainActivity) activity).messageSender.sendText(messageEditText.getText().toString());
            } else if (activity instanceof SendBroadcastActivity) {
                // For broadcasts, selected contacts are turned into target uids with
                // buildTargetUids before applySendState and sendText.
                if (((SendBroadcastActivity) activity).broadcastState.selectedContacts != null && ((SendBroadcastActivity) activity).broadcastState.selectedContacts.size() != 0) {
                    ((SendBroadcastActivity) activity).broadcastState.buildTargetUids();
                }
                ((SendBroadcastActivity) activity).broadcastState.applySendState();
                ((SendBroadcastActivity) activity).messageSender.sendText(messageEditText.getText().toString());
            }
        }
    };

    /**
     * Needs the host layout to contain the emoji button, text field, attach and send buttons, and
     * coordinator layout; each is looked up by id and used right away.
     */
    public ChatInputController(BaseActivity activity) {
        this.activity = activity;
        // The emoji click helper and sticker panel are either created bound to this activity and
        // controller, or rebound to them when already present.
        if (emojiHelper == null)
            this.emojiHelper = new ClickDelayHandler(this.activity, this);
        else {
            emojiHelper.activity = this.activity;
            emojiHelper.inputState = this;
        }
        emojiButton = (ImageView) this.activity.findViewById(R.id.image_view_btn_emoji);
        messageEditText = (EmojiconEditText) this.activity.findViewById(R.id.emoji_icon_text_message);
        attachButton = (ImageView) this.activity.findViewById(R.id.image_view_attach_button);
        attachButton.setOnClickListener(attachClickListener);
        sendButton = (ImageView) this.activity.findViewById(R.id.image_view_send_button);
        // Colors are passed to the popup as "#" plus the hex of the ARGB int. For example,
        // 0xFF3F51B5 becomes "#ff3f51b5".
        String emojiPanelColor = "#" + Integer.toHexString(ContextCompat.getColor(this.activity, R.color.colorPrimary));
        String emojiButtonColor = "#" + Integer.toHexString(ContextCompat.getColor(this.activity, R.color.colorSuperSuperLight));
        String typedEmojiColor = "#" + Integer.toHexString(ContextCompat.getColor(this.activity, R.color.white));
        boolean stickerEnable = this.activity.getResources().getBoolean(R.bool.is_sticker_enable);
        boolean isGiphyEnable = this.activity.getResources().getBoolean(R.bool.is_giphy_enable);
        boolean isFavouriteStickerEnable = this.activity.getResources().getBoolean(R.bool.is_favourite_sticker_enable);
        // The popup gets the coordinator layout as its root, the text field, the emoji button,
        // three colors, the shared history list and three feature switches read from boolean
        // resources.
        emojiPopup = new hani.momanii.supernova_emoji_library.Actions.EmojIconActions(this.activity, this.activity.findViewById(R.id.coordinator_layout), messageEditText, emojiButton, emojiPanelColor, emojiButtonColor, typedEmojiColor, emojiHistory, stickerEnable, isGiphyEnable, isFavouriteStickerEnable);
        if (inputHelper == null)
            inputHelper = new StickerPanel(this.activity, this);
        else {
            inputHelper.activity = this.activity;
            inputHelper.stickerHost = this;
        }
        emojiPopup.ShowEmojIcon();
        emojiButton.setOnClickListener(emojiHelper.clickListener);
        messageEditText.setUseSystemDefault(true);
        messageEditText.setOnFocusChangeListener(focusListener);
        // Removing before adding keeps this watcher registered on the field at most once.
        messageEditText.removeTextChangedListener(textWatcher);
        messageEditText.addTextChangedListener(textWatcher);
        sendButton.setOnClickListener(sendClickListener);
        ChatMainActivity chatActivity;
        // Draft restore runs only when the is_save_draft_enable resource is true, the host is a
        // chat activity with a presenter, and both the own uid and the chat user's uid are
        // non-empty.
        if (this.activity.getResources().getBoolean(R.bool.is_save_draft_enable)) {
            if (this.activity != null && (this.activity instanceof ChatMainActivity)) {
                chatActivity = (ChatMainActivity) this.activity;
                if (chatActivity.presenter != null) {
                    if (chatActivity.presenter.myLogin != null && !TextUtils.isEmpty(chatActivity.presenter.myLogin.uid) && chatActivity.presenter.chatUser != null && !TextUtils.isEmpty(chatActivity.presenter.chatUser.uid)) {
                        // Key layout is prefix_myUid_chatUid_chatType. For example, prefix "d",
                        // uids "u1" and "u2" and type 300 give "d_u1_u2_300".
                        String draftKey = chatActivity.presenter.draftKey + "_" + chatActivity.presenter.myLogin.uid + "_" + chatActivity.presenter.chatUser.uid + "_" + chatActivity.presenter.chatType;
                        String chatDraft = PrefsUtil.getString(this.activity, draftKey);
                        if (!TextUtils.isEmpty(chatDraft)) {
                            // Restoring the draft with setText also runs the text watcher, which
                            // updates the send and attach buttons to match the restored text.
                            messageEditText.setText(chatDraft);
                            messageEditText.requestFocus();
                            // The keyboard is shown one second later on the main thread, and only
                            // if the activity is not finishing by then.
                            new Handler(Looper.getMainLooper()).postDelayed(new java.lang.Runnable() {
                                @Override
                                public void run() {
                                    if (messageEditText != null && !chatActivity.isFinishing())
                                        KeyboardUtils.showKeyboard(chatActivity, messageEditText);
                                }
                            }, 1000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls presenter.startChatDetail on a newly started background thread, not on the calling
     * thread, and only for a chat host whose presenter is set.
     */
    public void openChatDetail() {
        Thread runnable = new Thread() {
            @Override
            public void run() {
                if (activity != null && activity instanceof ChatMainActivity) {
                    if (((ChatMainActivity) activity).presenter != null) {
                        ((ChatMainActivity) activity).presenter.startChatDetail();
                    }
                }
            }
        };
        runnable.start();
    }
}
