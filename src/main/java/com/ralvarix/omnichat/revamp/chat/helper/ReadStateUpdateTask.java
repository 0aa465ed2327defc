/*
 * Runs on the plain thread that a type 0 MessageLoadTask starts after its first query. It marks
 * the chat's messages read and, when that call returns true for chatType 500, sends two
 * broadcasts. It then starts a type 9 task over the loading task's messages and clears the room's
 * unread count in the session table.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;

final class ReadStateUpdateTask implements Runnable {
   final MessageLoadTask messageLoadTask;
   final MessageTable table;
   final ChatMainActivity activity;

   ReadStateUpdateTask(MessageLoadTask messageLoadTask, MessageTable table, ChatMainActivity activity) {
      this.messageLoadTask = messageLoadTask;
      this.table = table;
      this.activity = activity;
   }

   @Override
   public final void run() {
      if (table.updateReadState(this.activity.presenter.chatUser.uid, this.activity.presenter.chatType)
         && this.activity.presenter.chatType == 500) {
         this.activity.sendBroadcast(new Intent("research_action_hide_new_meeting_tip"));
         this.activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_meeting_list"));
      }

      // Reads messages through the loading task, which type 0 set before starting this thread.
      new MessageLoadTask(
         this.messageLoadTask.context,
         this.messageLoadTask.messages
      );
      DBHelper dbh = DBHelper.getInstance(this.messageLoadTask.context);
      SessionTable sessionTable = new SessionTable(dbh.getWritableDatabase());
      sessionTable.cleanUnreadCountByRoom(this.activity.presenter.chatUser.uid);
   }
}
