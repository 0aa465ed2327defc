/*
 * On a successful API state, removes the room row for roomId on this thread, sends three
 * broadcasts and finishes the activity; a null state or a nonzero code does nothing. The destroy
 * broadcast goes out before the delete-success one, the reverse of SessionNameTask.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

final class GroupNameTask extends Thread {
  private final ApiState              state;
  private final ChatDetailPresenter presenter;
  private final String                roomId;

  GroupNameTask(ChatDetailPresenter presenter, ApiState state, String roomId) {
    super();
    this.presenter = presenter;
    this.state = state;
    this.roomId = roomId;
  }

  public void run() {
    // Only code 0 counts as success here, unlike toggleGetMsg, which also accepts an empty error
    // message.
    if (state != null && state.code == 0) {
      SQLiteDatabase db = DBHelper
        .getInstance(presenter.activity)
        .getWritableDatabase();
      RoomTable roomTable = new RoomTable(db);
      roomTable.delete(roomId);
      Intent successIntent = new Intent("com.ralvarix.omnichat.intent.action.research_delete_room_success");
      presenter.activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.DESTORY_ACTION"));
      // The same roomId is sent as "froom_id" here and as "roomID" in the list broadcast.
      successIntent.putExtra("froom_id", roomId);
      presenter.activity.sendBroadcast(successIntent);
      Intent deleteRoomIntent = new Intent("com.ralvarix.omnichat.intent.action.research_my_room_list_be_deleted_action");
      deleteRoomIntent.putExtra("roomID", roomId);
      presenter.activity.sendBroadcast(deleteRoomIntent);
      presenter.activity.finish();
    }
  }
}
