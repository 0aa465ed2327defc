/*
 * Handles taps on the selection toolbar's menu: forward opens the user chooser with the
 * multi_forward flag for a result under request code 2493, and delete asks for confirmation in a
 * two-button dialog whose yes and no callbacks act on the presenter. Both reset the manager's
 * selectedCount to 0 at once, without waiting for the chooser or dialog outcome. Any other item
 * does nothing, yet every click is reported as handled.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.utils.DialogUtils;

public final class MultiSelectMenuListener implements Toolbar.OnMenuItemClickListener {

    final MultiSelectManager manager;

    public MultiSelectMenuListener(MultiSelectManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_item_forward:
                ChatMainActivity chatMainActivity = manager.chatActivity;
                Intent intent = new Intent();
                intent.setClass(chatMainActivity.activityContext,
                        ChooseUserNewActivity.class);
                intent.putExtra("multi_forward", true);
                chatMainActivity.startActivityForResult(intent,
                        2493);
                manager.selectedCount = 0;
                break;
            case R.id.menu_item_delete:
                ChatPresenter presenter = manager.chatActivity.presenter;
                DialogUtils.showTwoButtonDialog(
                        presenter.activity,
                        R.string.chat_main_message_options_delete_prompt_title,
                        R.string.chat_main_message_options_delete_multi_prompt_message,
                        R.string.yes,
                        R.string.no,
                        new DeleteSelectedMessagesCallback(presenter),
                        new EmptyDialogCallback(presenter));
                manager.selectedCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

}
