package com.ralvarix.omnichat.revamp.broadcast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.broadcast.presenter.BroadcastSender;
import com.ralvarix.omnichat.revamp.chat.helper.AttachmentHandler;
import com.ralvarix.omnichat.revamp.chat.helper.ChatActivityResultDispatcher;
import com.ralvarix.omnichat.revamp.chat.helper.ChatAttachmentHelper;
import com.ralvarix.omnichat.revamp.chat.helper.ChatInputController;
import com.ralvarix.omnichat.revamp.chat.helper.ChatLoginSwitcher;
import com.ralvarix.omnichat.revamp.chat.helper.ChatMediaHandler;
import com.ralvarix.omnichat.revamp.chat.helper.MessageSender;
import com.ralvarix.omnichat.revamp.chat.view.InputPanel;

import me.gujun.android.taggroup.TagGroup;

/**
 * Writes one broadcast: the recipients chosen before ("userlist", JSON Logins) or one group
 * ("mSelectedGroup") are shown on top, and the text typed below, or the pictures and videos
 * attached through the chat's input bar, goes to all of them at once. RESULT_OK tells the screen
 * that opened it (request 1811) that the broadcast was sent.
 */
public class SendBroadcastActivity extends BaseActivity {
    public TextView recipientNameText;
    public TextView recipientCountText;
    public TagGroup recipientTagView;
    /** The input bar; its editText is the chat input's text box. */
    public InputPanel inputPanel;
    public ChatInputController inputController;
    public BroadcastSender broadcastState;
    public MessageSender messageSender;
    /** The chat screen's attachment helpers, which also serve a broadcast (ChatInputController's sheet). */
    public ChatAttachmentHelper attachmentHelper;
    public AttachmentHandler attachmentHandler;
    public ChatMediaHandler mediaHandler;
    public ChatLoginSwitcher loginSwitcher;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_send_broadcast;
    }

    @Override
    protected boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.broadcast_msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recipientNameText = findViewById(R.id.text_view_recipient_names);
        recipientCountText = findViewById(R.id.text_view_recipient_count);
        recipientTagView = findViewById(R.id.tag_group_recipients);
        inputPanel = findViewById(R.id.linear_layout_panel);
        messageSender = new MessageSender(this);
        broadcastState = new BroadcastSender(this);
        broadcastState.applySendState();
        attachmentHelper = new ChatAttachmentHelper(this);
        attachmentHandler = new AttachmentHandler(this);
        mediaHandler = new ChatMediaHandler(this);
        loginSwitcher = new ChatLoginSwitcher(this);
        inputController = new ChatInputController(this);
        inputPanel.editText = inputController.messageEditText;
        picker.listener = broadcastState.pickerCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new ChatActivityResultDispatcher(this).onActivityResult(requestCode, resultCode, data);
    }

    public void showLoading(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void showSendingDialog(String message) {
        showLoading(message);
    }

    /** The send's answer comes on the network thread: the dialog and the toast go to the screen's thread. */
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    public void showResult(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SendBroadcastActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
