/*
 * Confirm action for deleting the selected messages. It removes rows from the database, then walks
 * the in-memory list, clearing cached media and local files for each selected attachment and
 * stopping voice playback when a voice message is deleted. Finally it hands the adapter a copy of
 * the remaining list and leaves multi-select mode.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.database.sqlite.SQLiteDatabase;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

import java.util.ArrayList;

final class DeleteSelectedMessagesCallback implements MaterialDialog.SingleButtonCallback
{
	final ChatPresenter presenter;

	DeleteSelectedMessagesCallback(ChatPresenter chatPresenter)
	{
		this.presenter = chatPresenter;
	}

	@Override
	public void onClick(MaterialDialog dialog, DialogAction which)
	{
		SQLiteDatabase database = DBHelper.getInstance(this.presenter.activity).getWritableDatabase();
		new MessageTable(database).delete(this.presenter.messages);
		if (this.presenter.messages == null)
		{
			this.presenter.messages = new ArrayList<>();
		}
		for(int i=0;i< this.presenter.messages.size(); i++)
		{
			if (this.presenter.messages.get(i) != null && this.presenter.messages.get(i).isSelectMultiple)
			{
				// Types 2, 12, 13, 101 and 3 have local media, so their cache entries and files
				// are removed along with the row.
				if (this.presenter.messages.get(i).typefile == 2 || this.presenter.messages.get(i).typefile == 12 || this.presenter.messages.get(i).typefile == 13
						|| this.presenter.messages.get(i).typefile == 101 || this.presenter.messages.get(i).typefile == 3)
				{
					ChatFileUtils.removeMessageCache(this.presenter.activity, this.presenter.messages.get(i));
					ChatFileUtils.deleteFile(ChatFileUtils.resolveLocalPath(this.presenter.messages.get(i)));
				}
				if (this.presenter.messages.get(i).typefile == 3)
				{
					this.presenter.activity.voiceMessagePlayer.stopPlayback();
				}
				this.presenter.messages.remove(i);
				// Stepping back re-checks the element that slid into index i after the removal;
				// for example, adjacent selected rows at indexes 3 and 4 are both removed.
				i--;
			}
		}
		// The adapter gets a new list with the remaining entries, not the presenter's list.
		ArrayList<MessageInfo> tmpList = new ArrayList<>();
		tmpList.addAll(this.presenter.messages);
		this.presenter.activity.messageAdapter.replaceMessages(tmpList, "");
		this.presenter.activity.multiSelectManager.exitMultiSelect();
		return;
	}
}
