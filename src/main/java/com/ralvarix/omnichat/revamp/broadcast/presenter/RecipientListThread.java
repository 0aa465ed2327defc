/*
 * Rebuilds the recipients of a past broadcast message and opens SendBroadcastActivity to send to
 * them again. User ids from toid are paired with names from the tonames_json array, or else from
 * the tonames string and the local user table. Group ids from togrpids are paired with togrpnames
 * or with names from the local room table. Users get mIsRoom 100 and groups 300. The list is
 * passed as JSON, and the thread exists so the table lookups run off the main thread.
 */
package com.ralvarix.omnichat.revamp.broadcast.presenter;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.broadcast.model.BroadcastMessage;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

public final class RecipientListThread extends Thread {

    final BroadcastMessageLoader loader;
    final BroadcastMessage message;

    public RecipientListThread(BroadcastMessageLoader loader, BroadcastMessage message) {
      super();
      this.loader = loader;
      this.message = message;
    }

    @Override
    public void run() {
      SQLiteDatabase db = DBHelper.getInstance(loader.activity).getReadableDatabase();
      UserTable userTable = new UserTable(db);
      RoomTable roomTable = new RoomTable(db);
      // Splitting an empty string yields one empty entry, which the isEmpty check below skips, so
      // a message without groups adds none.
      String[] togrpids = message.getTogrpids().split(",");
      String[] togrpnames = message.getTogrpnames();
      ArrayList<Login> users = new ArrayList<Login>();
      String[] toids = message.getToid().split(",");
      String[] tonames = message.getTonames_json();
      Login user = null;
      Room room = null;

      // The JSON name array wins whenever it is non-empty; each toid then becomes a user, and ids
      // beyond the array's length get no nickname.
      if (tonames != null && message.getTonames_json().length > 0){
        for (int i = 0; i < toids.length; i++){
          user = new Login();
          user.mIsRoom = 100;
          user.uid = toids[i];
          if (i <= message.getTonames_json().length - 1)
            user.nickname = message.getTonames_json()[i];

          users.add(user);
        }
      } else {
        String[] nickname = message.getTonames().split(",");
        // This fallback adds a user only when toid holds exactly one id other than "0" and the
        // message has content; for example, "5,8" adds no users here.
        if (toids.length > 0 && message.getContent() != null && toids.length == 1 && !toids[0].equals("0"))
          for (int i = 0; i < toids.length; i++){
            if (!TextUtils.isEmpty(toids[i])) {
              user = new Login();
              user.nickname = "";
              user.uid = toids[i];
              user.mIsRoom = 100;
              if (nickname.length > 0 && nickname.length - 1 >= i) {
                // An empty name is filled from the user table. With a single id the whole tonames
                // string is used, so a name that contains commas stays whole.
                if (TextUtils.isEmpty(nickname[i])) {
                  Login found = userTable.query(user.uid);
                  if (found != null)
                    user.nickname = AppUtils.getDisplayName(found);
                  else
                    user.nickname = "";
                } else if (toids.length == 1)
                  user.nickname = message.getTonames();
                else
                  user.nickname = nickname[i];
              } else {
                Login found = userTable.query(user.uid);
                if (found != null)
                  user.nickname = AppUtils.getDisplayName(found);
                else
                  user.nickname = "";
              }

              users.add(user);
            }
          }
      }

      // Groups are added only when the message has content and togrpnames is non-null.
      if (togrpids.length > 0 && message.getContent() != null && togrpnames != null)
        for (int j = 0; j < togrpids.length; j++){
          if (!TextUtils.isEmpty(togrpids[j])) {
            user = new Login();
            user.nickname = "";
            user.uid = togrpids[j];
            // Integer.valueOf throws NumberFormatException on a non-numeric group id.
            user.groupId = Integer.valueOf(togrpids[j]);
            user.mIsRoom = 300;
            if (togrpnames.length > 0 && togrpnames.length - 1 >= j) {
              if (TextUtils.isEmpty(togrpnames[j])) {
                room = roomTable.query(user.uid);
                if (room != null)
                  user.nickname = room.groupName;
                else
                  user.nickname = "";
              } else
                user.nickname = togrpnames[j];
            } else {
              room = roomTable.query(user.uid);
              if (room != null)
                user.nickname = room.groupName;
              else
                user.nickname = "";
            }

            users.add(user);
          }
        }

      Intent intent = new Intent(loader.activity, SendBroadcastActivity.class);
      // Uses "userlist", the key BroadcastSender reads when the compose screen starts.
      intent.putExtra("userlist", new Gson().toJson(users));
      loader.activity.startActivityForResult(intent, 1811);
    }
  }
