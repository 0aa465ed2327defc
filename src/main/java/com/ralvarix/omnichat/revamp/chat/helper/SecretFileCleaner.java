/*
 * Removes the URL record for every file URL that UrlToFileTable lists as secret, using
 * ChatFileUtils. All database work runs on the thread that calls run.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.UrlToFileTable;

public final class SecretFileCleaner implements Runnable
{
	final ChatPresenter presenter;

	public SecretFileCleaner(ChatPresenter chatPresenter)
	{
		this.presenter = chatPresenter;
	}

	@Override
	public void run()
	{
		SQLiteDatabase db = DBHelper.getInstance(presenter.activity).getWritableDatabase();
		UrlToFileTable urlTable = new UrlToFileTable(db);
		for (String url : urlTable.getAllSecretFileUrls())
		{
			String tag = ChatPresenter.TAG;
			ChatFileUtils.removeUrlRecord(presenter.activity, url);
		}
	}
}
