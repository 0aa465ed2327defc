/*
 * On a successful API state, deletes the room row for roomId, broadcasts delete-success, destroy
 * and my-room-list-deleted in that order, and finishes the activity; a null state or a nonzero
 * code does nothing. The body matches GroupNameTask except that the destroy broadcast follows the
 * success one.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

final class SessionNameTask extends Thread {
  private final ApiState              state;
  private final String                roomId;
  private final ChatDetailPresenter presenter;

  SessionNameTask(ChatDetailPresenter presenter, ApiState state, String roomId) {
    super();
    this.presenter = presenter;
    this.state = state;
    this.roomId = roomId;
  }

  public void run() {
    if (state != null && state.code == 0) {
      SQLiteDatabase db = DBHelper
        .getInstance(presenter.activity)
        .getWritableDatabase();
      RoomTable roomTable = new RoomTable(db);
      roomTable.delete(roomId);
      Intent successIntent = new Intent("com.ralvarix.omnichat.intent.action.research_delete_room_success");
      // The room id is sent as "froom_id" here and as "roomID" in the list broadcast below.
      successIntent.putExtra("froom_id", roomId);
      presenter.activity.sendBroadcast(successIntent);
      presenter.activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.DESTORY_ACTION"));
      Intent deleteRoomIntent = new Intent("com.ralvarix.omnichat.intent.action.research_my_room_list_be_deleted_action");
      deleteRoomIntent.putExtra("roomID", roomId);
      presenter.activity.sendBroadcast(deleteRoomIntent);
      presenter.activity.finish();
    }
  }
}
