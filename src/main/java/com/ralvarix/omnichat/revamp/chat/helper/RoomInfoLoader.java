/*
 * Loads the room for the current partner and updates the member count label. The query and the
 * multi-select setting run on the calling thread; only the label change is passed to the UI
 * thread.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.view.View;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;

public final class RoomInfoLoader implements Runnable
{
	final ChatPresenter presenter;

	public RoomInfoLoader(ChatPresenter chatPresenter)
	{
		this.presenter = chatPresenter;
	}

	@Override
	public void run()
	{
		RoomTable table = new RoomTable(DBHelper.getInstance(this.presenter.activity).getReadableDatabase());
		this.presenter.room = table.query(this.presenter.chatUser.uid);
		if (this.presenter.activity.messageAdapter != null && this.presenter.room != null)
		{
			// Owners, with isOwner equal to 1, get multi-select; a missing room or adapter leaves
			// the setting unchanged.
			this.presenter.activity.messageAdapter.setMultiSelect(this.presenter.room.isOwner == 1);
		}
		this.presenter.activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// A count of 8 shows "(8)"; a missing room or a count of zero hides the label.
				if (!(presenter.room == null || presenter.room.groupCount == 0))
				{
					presenter.activity.groupCountTextView.setText("(" + presenter.room.groupCount + ")");
					presenter.activity.groupCountTextView.setVisibility(View.VISIBLE);
					return;
				}
				presenter.activity.groupCountTextView.setVisibility(View.GONE);
			}
		});
	}
}
