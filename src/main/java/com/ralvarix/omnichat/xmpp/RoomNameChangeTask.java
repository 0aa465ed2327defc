/*
 * Applies a group rename carried by a notification to local storage and announces it. When run, it
 * looks up the room row and the session stored under type 300 for the notified room ID, and writes
 * the new name into whichever of them exist. It then broadcasts the new name with the group ID and
 * sends an update IQ with the given info string.
 */
package com.ralvarix.omnichat.xmpp;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.chat.unread.impl.UnreadSessionRefresher;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.moment.model.NotifiyVo;

final class RoomNameChangeTask implements Runnable {
  final XmppSessionHandler owner;
  final SQLiteDatabase database;
  final NotifiyVo vo;
  final SessionTable table;
  final String info;

  RoomNameChangeTask(XmppSessionHandler owner, SQLiteDatabase db, NotifiyVo vo, SessionTable table, String info) {
    this.owner = owner;
    this.database = db;
    this.vo = vo;
    this.table = table;
    this.info = info;
  }

  @Override
  public void run() {
    RoomTable roomTable = new RoomTable(database);
    SessionTable sessionTable = new SessionTable(database);
    Room room = roomTable.query(vo.roomID);
    Session session = sessionTable.query(vo.roomID, 300);
    if (session != null) {
      session.name = vo.roomName;
      // The update goes through the table passed in, not the one built for the lookup just above.
      table.updateForRoomNameChange(session, 300);
    }
    //更新 room表
    if (room != null) {
      room.groupName = vo.roomName;
      roomTable.update(room);
    }
    Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_reset_group_name");
    intent.putExtra("group_id", vo.roomID);
    intent.putExtra("group_name", vo.roomName);
    owner.context.sendBroadcast(intent);
    UnreadSessionRefresher refresher = new UnreadSessionRefresher(owner.context);
    refresher.sendUpdateIq(info);
  }
}
