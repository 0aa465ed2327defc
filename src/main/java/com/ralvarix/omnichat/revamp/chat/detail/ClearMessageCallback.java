/*
 * Clears a chat's history when the dialog button is pressed. Messages are deleted and the
 * session's message is cleared for targetId under the presenter's table type, a toast confirms,
 * and a broadcast plus RefreshSessionTask let other screens refresh. The database work runs on
 * whichever thread delivers the click.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

public final class ClearMessageCallback implements MaterialDialog.SingleButtonCallback {
  private final ChatDetailPresenter presenter;

  public ClearMessageCallback(ChatDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void onClick(MaterialDialog dialog, DialogAction which) {
    AnalyticsUtils.logCustomEvent(presenter.activity.getString(R.string.event_category_chat),
      presenter.activity.getString(R.string.clear_message));
    SQLiteDatabase db =
      DBHelper.getInstance(presenter.activity).getWritableDatabase();
    MessageTable messageTable = new MessageTable(db);
    // chatType 1 maps to table type 100 and every other value to 300, the same pairing used for
    // the session below.
    if (presenter.chatType == 1) {
      messageTable.delete(presenter.targetId, 100);
    } else {
      messageTable.delete(presenter.targetId, 300);
    }
    // The session is cleared before RefreshSessionTask starts, so the task reads the row after the
    // clear.
    SessionTable sessionTable = new SessionTable(db);
    sessionTable.clearMessage(presenter.targetId, presenter.chatType == 1 ? 100 : 300);
    presenter.activity.showToast(
      presenter.activity.getString(R.string.success_clear_message));
    // REFRESH_ADAPTER carries only the target id, under "id".
    Intent mIntent = new Intent("com.ralvarix.omnichat.intent.action.REFRESH_ADAPTER");
    mIntent.putExtra("id", presenter.targetId);
    presenter.activity.sendBroadcast(mIntent);
    RefreshSessionTask refreshSessionTask = new RefreshSessionTask(presenter,presenter.targetId, presenter.chatType == 1 ? 100 : 300);
    refreshSessionTask.start();
  }
}
