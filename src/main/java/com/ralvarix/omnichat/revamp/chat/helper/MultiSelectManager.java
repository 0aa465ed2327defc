/*
 * Tracks the chat screen's multi-select mode: toggling a message flips its isSelectMultiple flag
 * in the presenter's message list, redraws that adapter row and keeps a running count in the
 * selection toolbar title. The first toggle swaps the main toolbar for the selection toolbar; a
 * count back at zero, or exitMultiSelect, swaps back, and exitMultiSelect also clears every flag.
 * updateForwardMenu hides the forward item while any selected message has a blocked typefile or is
 * deleted. selectionToolbar, mainToolbar and menu are public fields the activity must set before
 * these calls.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

public final class MultiSelectManager {

    public ChatMainActivity chatActivity;
    /**
     * True from showSelectionToolbar until hideSelectionToolbar.
     */
    public boolean selectionMode = false;
    public Toolbar selectionToolbar;
    public Toolbar mainToolbar;
    public Menu menu;
    /**
     * Changed on the UI thread through runOnUiThread; reset to 0 by exitMultiSelect and by
     * MultiSelectMenuListener after a menu action.
     */
    int selectedCount = 0;

    public View.OnClickListener cancelSelectionListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            exitMultiSelect();
        }
    };

    public MultiSelectManager(ChatMainActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    /**
     * 멀티셀렉트를 종료한다.
     *
     */
    public final void exitMultiSelect() {
        // Hides the toolbar first, then clears the flags and resets the count; clearing also
        // reloads the whole list into the adapter.
        hideSelectionToolbar();
        clearSelection();
        selectedCount = 0;
    }

    /**
     * MULTI SELECT 중 SELECT 가 달라지는 경우 전송 메뉴가 보였다가 안 보였다가 할 수 있다.
     *
     */
    public final void updateForwardMenu() {
        // Starts visible and is switched off by any single selected message that fails the check,
        // so the item shows only when every selection passes.
        menu.findItem(R.id.menu_item_forward).setVisible(true);
        if (chatActivity.presenter.messages == null) {
            // A null list is replaced with an empty one, which leaves the item visible.
            chatActivity.presenter.messages = new ArrayList<>();
        }
        for (int i = 0; i < chatActivity.presenter.messages.size(); i++) {
            if (chatActivity.presenter.messages.get(i) != null) {
                if (chatActivity.presenter.messages.get(i).isSelectMultiple) {
                    int typefile =chatActivity.presenter.messages.get(i).typefile;
                    // Messages with these typefile codes, or deleted messages, cannot be
                    // forwarded.
                    if (typefile == 16
                            || typefile== 11
                            || typefile== 10
                            || typefile== 15
                            || chatActivity.presenter.messages.get(i).is_delete == 1) {
                        menu.findItem(R.id.menu_item_forward).setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * 셀렉션 상태 모두 클리어
     */
    private void clearSelection() {
        if (chatActivity.presenter.messages == null) {
            chatActivity.presenter.messages = new ArrayList<>();
        }
        for (int i = 0; i < chatActivity.presenter.messages.size(); i++) {
            if (chatActivity.presenter.messages.get(i) != null) {
                if (chatActivity.presenter.messages.get(i).isSelectMultiple) {
                    chatActivity.presenter.messages.get(i).isSelectMultiple = false;
                    chatActivity.presenter.messages.get(i).bubble = null;
                }
            }
        }
        // A new list holding the same messages is handed to the adapter, so the adapter does not
        // share the presenter's list object.
        ArrayList<MessageInfo> messages = new ArrayList<>();
        messages.addAll(chatActivity.presenter.messages);
        chatActivity.messageAdapter.replaceMessages(messages, "scroll to bottom");
    }

    public final void hideSelectionToolbar() {
        // Already hidden: selectionMode and the main toolbar are left unchanged.
        if (selectionToolbar.getVisibility() != View.VISIBLE) {
            return;
        }

        selectionMode = false;
        // From Lollipop on the toolbar is hidden through AppUtils.animateReveal; older versions
        // simply set it GONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppUtils.animateReveal(chatActivity, selectionToolbar, false);
        } else {
            selectionToolbar.setVisibility(View.GONE);
        }
        mainToolbar.setVisibility(View.VISIBLE);
    }

    private void showSelectionToolbar() {
        if (selectionToolbar == null) {
            return;
        }
        if (selectionToolbar.getVisibility() == View.VISIBLE) {
            return;
        }

        selectionMode = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppUtils.animateReveal(chatActivity, selectionToolbar, true);
        } else {
            selectionToolbar.setVisibility(View.VISIBLE);
        }
        mainToolbar.setVisibility(View.GONE);
    }

    private void incrementSelectedCount() {
        // The count and title change together on the UI thread.
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectedCount++;
                selectionToolbar.setTitle(String.valueOf(selectedCount));
            }
        });
    }

    /**
     *
     * MULTI SELECT 중 메시지를 선택 한 경우 선택 상태를 토글해 준다.
     * 선택 된 대화 수 또한 변경 된다.
     *
     * @param position
     */
    public final void toggleSelection(final int position) {
        showSelectionToolbar();
        if (chatActivity.presenter.messages == null) {
            chatActivity.presenter.messages = new ArrayList<>();
        }

        if (chatActivity.presenter.messages.size() == 0) {
            return;
        }

        // Positions beyond the last index are ignored, as are null entries below.
        if (chatActivity.presenter.messages.size() - 1 < position) {
            return;
        }

        if (chatActivity.presenter.messages.get(position) == null) {
            return;
        }

        int typefile = chatActivity.presenter.messages.get(position).typefile;
        // Messages with these typefile codes only show the unable-to-forward toast and are never
        // selected; the selection toolbar stays shown.
        if (typefile == 103 || typefile == 204
                || typefile == 11
                || typefile== 10
                || typefile== 15
                || typefile== 14
                || typefile== 201
                || typefile== 202
                || typefile== 203
                ) {
            chatActivity.showToast(chatActivity.getString(R.string.message_unable_to_forward));
        } else {
            if (chatActivity.presenter.messages.get(position).isSelectMultiple) {
                chatActivity.presenter.messages.get(position).isSelectMultiple = false;

                // Deselect: the count drops and the row is redrawn inside the UI-thread runnable.
                chatActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectedCount--;
                        selectionToolbar.setTitle(String.valueOf(selectedCount));
                        chatActivity.messageAdapter.updateMessage(position, chatActivity.presenter.messages.get(position), "");
                    }
                });
            } else {
                // Select: the row is redrawn right away and the count rises through
                // incrementSelectedCount.
                chatActivity.presenter.messages.get(position).isSelectMultiple = true;
                chatActivity.messageAdapter.updateMessage(position, chatActivity.presenter.messages.get(position), "");
                incrementSelectedCount();
            }

            // On the UI thread runOnUiThread runs at once, so the count already includes this
            // toggle. Example: one message selected, toggled off, count goes 1 to 0 and the
            // toolbar hides.
            if (selectedCount == 0) {
                hideSelectionToolbar();
            }
        }
    }

}
