/*
 * Writes room, session and new-friend records from incoming events and announces the changes by
 * broadcast. fetchRoomAndSync pulls a room's details from the server before storing the room and
 * its session. handleNewFriend records a friend event, creating a session when the status is 1,
 * and rewrites the saved new-friend list. saveSession inserts or updates a session while keeping
 * the isTop ordering. The static methods open tables on the shared DBHelper writable database, and
 * the instance keeps the service as a Context for RoomNameChangeTask.
 */
package com.ralvarix.omnichat.xmpp;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.entity.NewFriendItem;
import com.ralvarix.omnichat.revamp.announcement.api.AnnouncementApi;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.chat.unread.impl.UnreadSessionRefresher;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.api.SessionApi;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.moment.model.NotifiyVo;

import java.util.ArrayList;
import java.util.List;

public class XmppSessionHandler extends XMPPServiceComponent {
  Context context;

  public XmppSessionHandler(XMPPService xmppService) {
    super(xmppService);
    context = xmppService;
  }

  public static void fetchRoomAndSync(final Context context, final NotifiyVo vo, final String info) {
    SessionApi.getSessionDetail(context, vo.roomID, null, null, new LoadCallback() {
      @Override
      public void onSuccess(String result) {
        Room room = new Room(result);
        // Only a parsed room whose group ID matches the notified room ID is stored; a room already
        // in the table is left as is, and only an absent one is inserted.
        if (vo != null && !TextUtils.isEmpty(room.groupId) && !TextUtils.isEmpty(vo.roomID)
            && room.groupId.equals(vo.roomID)) {
          RoomTable roomTable =
              new RoomTable(DBHelper.getInstance(context).getWritableDatabase());
          Room storedRoom = roomTable.query(vo.roomID);
          if (storedRoom == null) {
            roomTable.insert(room);
          }
          String groupIconUrl = "";
          // Builds a comma-joined list of member small avatars, e.g. members a, b and c give
          // "a,b,c"; the session work runs once, on the last member, so an empty member list
          // writes and broadcasts nothing.
          for (int i = 0; i < room.mUserList.size(); i++) {

            if (i == room.mUserList.size() - 1) {
              groupIconUrl = groupIconUrl + room.mUserList.get(i).headsmall;
            } else {
              groupIconUrl = groupIconUrl + room.mUserList.get(i).headsmall + ",";
            }
            if (i == room.mUserList.size() - 1) {
              SessionTable sessionTable =
                  new SessionTable(DBHelper.getInstance(context).getWritableDatabase());
              Session session = sessionTable.query(vo.roomID, 300);
              // A new session starts with empty last-message fields and zero counts; an existing
              // one keeps its last message, unread count and isTop but takes the new icon, name
              // and time.
              if (session == null) {
                session = com.ralvarix.omnichat.db.SessionTable
                    .createSession(vo.roomID, groupIconUrl, vo.roomName, 300, "",
                        System.currentTimeMillis(), "", "", 0, 0, 0);
                sessionTable.insert(session);
                Intent intent = new Intent(
                    "com.ralvarix.omnichat.intent.action.research_action_refresh_session");
                intent.putExtra("session", session);
                context.sendBroadcast(intent);
              } else {
                session = com.ralvarix.omnichat.db.SessionTable
                    .createSession(vo.roomID, groupIconUrl, vo.roomName, 300, session.lastMessage,
                        System.currentTimeMillis(), session.lastMessageFromId,
                        session.lastMessageUidTags, session.lastMessageTypeFile, session.mUnreadCount,
                        session.isTop);
                sessionTable.update(session);
                Intent intent = new Intent(
                    "com.ralvarix.omnichat.intent.action.research_action_refresh_session");
                intent.putExtra("session", session);
                context.sendBroadcast(intent);
              }

              // Sent after the session refresh in both branches, with type 1 and the
              // notification's content and user ID.
              Intent kickIntent = new Intent("com.ralvarix.omnichat.intent.action.join_room_kicked_action");
              kickIntent.putExtra("id", vo.roomID);
              kickIntent.putExtra("type", 1);
              kickIntent.putExtra("hintMsg", vo.getContent());
              kickIntent.putExtra("uid", vo.getUserId());
              context.sendBroadcast(kickIntent);
              UnreadSessionRefresher refresher = new UnreadSessionRefresher(context);
              refresher.sendUpdateIq(info);
            }
          }
        }
      }

      // Failures are not handled, so a failed fetch leaves the tables untouched and sends no
      // broadcast.
      @Override
      public void onFailure(int code, String reason) {

      }

      @Override
      public void onException(String reason, Exception e, int code) {

      }

      @Override
      public void onMessage(String message) {

      }
    });
  }

  public static void handleNewFriend(Context context, Login user, int status,
      String notice) {

    List<NewFriendItem> currentNewFriendItems = new ArrayList<NewFriendItem>();
    NewFriendItem currentNewFriendItem =
        new NewFriendItem(user.phone, user.uid, user.name, user.headsmall, status, notice,
            UserUtils.getUserId(context), 1);
    currentNewFriendItems.add(currentNewFriendItem);
    // Status 1 also creates or refreshes the friend's type-100 session, keeping its last message
    // and unread count but passing isTop 0. The session is then broadcast and the add-friend call
    // posted, and that call's result is not used.
    if (status == 1) {
      Session existing = new SessionTable(DBHelper.getInstance(context).getWritableDatabase())
          .query(currentNewFriendItem.uid, 100);
      Session session = existing == null
          ? SessionTable.createSession(currentNewFriendItem.uid,
          currentNewFriendItem.headsmall, currentNewFriendItem.name, 100, "", System.currentTimeMillis(), "", "", 0, 0, 0)
          : SessionTable.createSession(currentNewFriendItem.uid,
          currentNewFriendItem.headsmall, currentNewFriendItem.name, 100, existing.lastMessage,
          System.currentTimeMillis(), existing.lastMessageFromId, existing.lastMessageUidTags,
          existing.lastMessageTypeFile, existing.mUnreadCount, 0);
      saveSession(context, session);

      Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
      intent.putExtra("session", session);
      context.sendBroadcast(intent);

      AnnouncementApi.postAddFriend(context, new LoadCallback() {
        @Override
        public void onSuccess(String result) {

        }

        @Override
        public void onFailure(int code, String reason) {

        }

        @Override
        public void onException(String reason, Exception e, int code) {

        }

        @Override
        public void onMessage(String message) {

        }
      });
    }
    List<NewFriendItem> freists = UserUtils.loadNewFriends(context);
    boolean onOrMore = false;
    // Sets the new item's colorBgtype to 0 when the saved list already holds its uid; onOrMore
    // only records that the saved list is non-empty.
    for (int i = 0; i < currentNewFriendItems.size(); i++) {
      String uid = currentNewFriendItems.get(i).uid;
      NewFriendItem oneFriend = currentNewFriendItems.get(i);
      if (freists.size() > 0) {
        for (int j = 0; j < freists.size(); j++) {
          if (freists.get(j).uid.equals(uid)) {
            oneFriend.colorBgtype = 0;
            break;
          }
        }
        onOrMore = true;
      }
    }
    if (onOrMore) {
      // Appends each saved item whose uid is not yet in the working list; because appended items
      // join that list, a uid repeated in the saved list is added once. Example: saved [B, A] plus
      // new A gives [A, B].
      for (int i = 0; i < freists.size(); i++) {
        boolean isExsit = true;
        for (int j = 0; j < currentNewFriendItems.size(); j++) {
          if (currentNewFriendItems.get(j).uid.equals(freists.get(i).uid)) {
            isExsit = false;
          }
          if (j == currentNewFriendItems.size() - 1 && isExsit) {
            currentNewFriendItems.add(freists.get(i));
            break;
          }
        }
      }
    }
    List<NewFriendItem> itemsNew = new ArrayList<NewFriendItem>();
    List<NewFriendItem> itemsOld = new ArrayList<NewFriendItem>();
    // Puts colorBgtype 1 items before colorBgtype 0 items, keeping their order within each group;
    // items with any other value are not saved.
    for (int i = 0; i < currentNewFriendItems.size(); i++) {
      if (currentNewFriendItems.get(i).colorBgtype == 1) {
        itemsNew.add(currentNewFriendItems.get(i));
      } else if (currentNewFriendItems.get(i).colorBgtype == 0) {
        itemsOld.add(currentNewFriendItems.get(i));
      }
    }
    if (currentNewFriendItems.size() > 0) {
      currentNewFriendItems.clear();
    }
    currentNewFriendItems.addAll(itemsNew);
    currentNewFriendItems.addAll(itemsOld);
    UserUtils.saveNewFriends(context, currentNewFriendItems, currentNewFriendItems.size());
  }

  private static void saveSession(Context context, Session session) {
    SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
    SessionTable sessionTable = new SessionTable(db);
    Session tempSession = sessionTable.query(session.getFromId(), session.type);
    if (tempSession != null) {
      // If the stored session has a non-zero isTop, every session from getTopSessionList with
      // isTop above 1 drops by one, e.g. 1, 2, 3 become 1, 1, 2. This session then takes
      // getTopSize() as its isTop before the update.
      if (tempSession.isTop != 0) {
        List<Session> sessions = sessionTable.getTopSessionList();
        if (sessions != null && sessions.size() > 0) {
          for (int i = 0; i < sessions.size(); i++) {
            Session topSession = sessions.get(i);
            if (topSession.isTop > 1) {
              topSession.isTop -= 1;
              sessionTable.update(topSession, topSession.type);
            }
          }
        }
        session.isTop = sessionTable.getTopSize();
      }
      sessionTable.update(session, session.type);
    } else {
      // There is no stored session for this fromId and type, so it is inserted with the isTop it
      // came with.
      sessionTable.insert(session);
    }
  }
}
