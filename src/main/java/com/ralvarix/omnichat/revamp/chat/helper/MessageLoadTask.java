/*
 * Runs one database job for the chat screen in the background, chosen by an integer type that each
 * constructor fixes before starting the work. runTask builds an RxJava Observable whose body runs
 * on the io scheduler. Types 0 to 3 query a page of messages and emit it, while the other types
 * write, update or delete rows and emit nothing. Results come back on the main thread: onNext puts
 * loaded pages into ChatMainActivity's adapter, and onComplete fixes up single rows or calls the
 * refresh callback. Type 0 also starts a type 9 task over the loaded list and a
 * ReadStateUpdateTask thread, which reads this object's messages and context fields.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.data.SecretChatRoomStatusData;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.eventbusevent.ChatInitEvent;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.unread.callback.RefreshCallback;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.utils.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Each instance starts its work as soon as it is constructed. The subscription handle is not kept,
 * so callers hold nothing to stop or await it.
 */
public class MessageLoadTask {
   private String tag = com.ralvarix.omnichat.revamp.chat.helper.MessageLoadTask.class.getSimpleName();
   // 실행할 작업 종류 (생성자에서 지정)
   private int type = -1;
   /**
    * Row index in presenter.messages that types 4 and 7 check in onComplete. It stays -1 unless
    * the four-argument constructor is used.
    */
   private int position = -1;
   /**
    * The single message acted on by types 4 to 8 and 10; types 4 to 8 do nothing when it is null.
    */
   private MessageInfo messageInfo;
   /**
    * Input list for types 9 and 11. Type 0 replaces it with its query result, and
    * ReadStateUpdateTask reads it back through package access.
    */
   List<MessageInfo> messages = new ArrayList();
   /**
    * Tag handed to presenter.searchMessageById once a type 3 page has been inserted.
    */
   private String searchTag;
   /**
    * Passed unchanged to callback.onRefresh when a type 11 task completes.
    */
   private Parameter parameter;
   private RefreshCallback callback;
   /**
    * Package-private so ReadStateUpdateTask can start new tasks with it. The presenter and adapter
    * are touched only when it is a ChatMainActivity.
    */
   Context context;
   private Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public final void handleMessage(Message mess) {
      }
   };

   /**
    * Takes only the type. position stays -1 and messageInfo stays null, so types 4 to 8 started
    * this way skip their work.
    */
   public MessageLoadTask(Context context, int taskId) {
      this.type = taskId;
      this.context = context;
      // Fields are set before runTask because the Observable body reads them on an io thread once
      // subscribed. runTask has to stay the last statement of every constructor.
      this.runTask();
   }

   /**
    * The position lets onComplete for types 4 and 7 find the row of messageInfo in the adapter
    * list.
    */
   public MessageLoadTask(Context context, int taskId, int position, MessageInfo messageInfo) {
      this.type = taskId;
      this.context = context;
      this.position = position;
      this.messageInfo = messageInfo;
      this.runTask();
   }

   /**
    * position stays -1 here, so onComplete for types 4 and 7 removes or redraws no row.
    */
   public MessageLoadTask(Context context, int taskId, MessageInfo messageInfo) {
      this.type = taskId;
      this.context = context;
      this.messageInfo = messageInfo;
      this.runTask();
   }

   /**
    * Type 3 loads a page from the current first tag, inserts it and then searches the list for
    * reply_to.
    */
   public MessageLoadTask(Context context, String reply_to) {
      this.type = 3;
      this.searchTag = reply_to;
      this.context = context;
      this.runTask();
   }

   /**
    * Type 9 walks the given list and deletes entries flagged is_delete. It is also started by type
    * 0 and by ReadStateUpdateTask.
    */
   public MessageLoadTask(Context context, List<MessageInfo> messages) {
      this.type = 9;
      this.context = context;
      this.messages = messages;
      this.runTask();
   }

   /**
    * Type 11 stores each message, updates its session, broadcasts it, and finally reports to
    * callback with parameter.
    */
   public MessageLoadTask(Context context, List<MessageInfo> messages, Parameter parameter, RefreshCallback callback) {
      this.type = 11;
      this.context = context;
      this.messages = messages;
      this.parameter = parameter;
      this.callback = callback;
      this.runTask();
   }

   /**
    * Returns the tag at index 0 of presenter.messages, or "" when the list is empty or context is
    * not ChatMainActivity. A null list is replaced by an empty one as a side effect. For example,
    * [tagA, tagB] gives "tagA".
    */
   private String getFirstTag() {
      String tag = "";
      if (this.context instanceof ChatMainActivity) {
         ChatMainActivity activity = (ChatMainActivity)this.context;
         if (activity.presenter.messages == null) {
            activity.presenter.messages = new ArrayList();
         }

         if (activity.presenter.messages.size() > 0) {
            // Index 0 is the top of the list, where the paging branches insert each new page, so
            // its tag is the starting point given to the next page query.
            tag = activity.presenter.messages.get(0).tag;
         }
      }

      return tag;
   }

   /**
    * Only the subscribe body runs on Schedulers.io(); onNext and onComplete run on the main
    * thread. Types 0 to 3 emit one list before completing, and the other types only complete.
    */
   private void runTask() {
      Observable.create(new ObservableOnSubscribe<List<MessageInfo>>() {
         @Override
         public final void subscribe(ObservableEmitter<List<MessageInfo>> em) {
            if (MessageLoadTask.this.type == 0) {
               Log.wtf(MessageLoadTask.this.tag, "start query list message");
               List<MessageInfo> result = new ArrayList();
               if (MessageLoadTask.this.context instanceof ChatMainActivity) {
                  ChatMainActivity activity = (ChatMainActivity)MessageLoadTask.this.context;
                  activity.messageAdapter.setLoading(true);
                  DBHelper dbh = DBHelper.getInstance(MessageLoadTask.this.context);
                  MessageTable messageTable = new MessageTable(dbh.getWritableDatabase());
                  // A non-empty read-state tag sets loading and hasNewMessage to true; an empty or
                  // null one sets both to false. The same tag is then the last argument of query.
                  String tag = messageTable.getReadStateTag(activity.presenter.chatUser.uid, activity.presenter.chatType);
                  activity.presenter.loading = !TextUtils.isEmpty(tag);
                  activity.presenter.hasNewMessage = activity.presenter.loading;
                  // Stored in the field and not only returned, because the type 9 task and
                  // ReadStateUpdateTask started next both work on this list.
                  MessageLoadTask.this.messages = messageTable.query(activity, activity.presenter.chatUser.uid, activity.presenter.chatType, tag);
                  new MessageLoadTask(MessageLoadTask.this.context, MessageLoadTask.this.messages);
                  // The read-state update runs on its own Thread, outside the Rx chain, so it can
                  // still be running when the page reaches onNext.
                  new Thread(
                        new ReadStateUpdateTask(MessageLoadTask.this, messageTable, activity)
                     )
                     .start();
                  result = MessageLoadTask.this.messages;
               }

               em.onNext(result);
            } else if (MessageLoadTask.this.type == 1) {
               // Type 1 runs the same query as types 2 and 3, but on the readable database. The
               // three types differ only in what onNext does with the page.
               List<MessageInfo> result = new ArrayList();
               if (MessageLoadTask.this.context instanceof ChatMainActivity) {
                  ChatMainActivity activity = (ChatMainActivity)MessageLoadTask.this.context;
                  DBHelper dbh = DBHelper.getInstance(MessageLoadTask.this.context);
                  MessageTable messageTable = new MessageTable(dbh.getReadableDatabase());
                  result = messageTable.query(activity.presenter.chatUser.uid, activity.presenter.chatType, ChatPresenter.pageSize, MessageLoadTask.this.getFirstTag());
               }

               em.onNext(result);
            } else if (MessageLoadTask.this.type == 2) {
               List<MessageInfo> result = new ArrayList();
               if (MessageLoadTask.this.context instanceof ChatMainActivity) {
                  ChatMainActivity activity = (ChatMainActivity)MessageLoadTask.this.context;
                  DBHelper dbh = DBHelper.getInstance(MessageLoadTask.this.context);
                  MessageTable messageTable = new MessageTable(dbh.getWritableDatabase());
                  result = messageTable.query(activity.presenter.chatUser.uid, activity.presenter.chatType, ChatPresenter.pageSize, MessageLoadTask.this.getFirstTag());
               }

               em.onNext(result);
            } else if (MessageLoadTask.this.type == 3) {
               List<MessageInfo> result = new ArrayList();
               if (MessageLoadTask.this.context instanceof ChatMainActivity) {
                  ChatMainActivity activity = (ChatMainActivity)MessageLoadTask.this.context;
                  DBHelper dbh = DBHelper.getInstance(MessageLoadTask.this.context);
                  MessageTable messageTable = new MessageTable(dbh.getWritableDatabase());
                  result = messageTable.query(activity.presenter.chatUser.uid, activity.presenter.chatType, ChatPresenter.pageSize, MessageLoadTask.this.getFirstTag());
               }

               em.onNext(result);
            } else if (MessageLoadTask.this.type == 4) {
               // Type 4 deletes the row. When the sender id differs, ignoring case, from
               // UserApi.getUid and typefile is one of the five listed values, the message's
               // cached file is removed as well. The list row is removed later, in onComplete.
               if (MessageLoadTask.this.messageInfo != null) {
                  MessageInfo message = MessageLoadTask.this.messageInfo;
                  DBHelper dbh = DBHelper.getInstance(MessageLoadTask.this.context);
                  MessageTable messageTable = new MessageTable(dbh.getWritableDatabase());
                  messageTable.delete(message);
                  if (message.fromid.compareToIgnoreCase(UserApi.getUid(MessageLoadTask.this.context)) != 0
                     && (message.typefile == 2 || message.typefile == 12 || message.typefile == 13 || message.typefile == 3 || message.typefile == 101)) {
                     ChatFileUtils.removeMessageCache(MessageLoadTask.this.context, message);
                  }
               }
            } else if (MessageLoadTask.this.type == 5) {
               if (MessageLoadTask.this.messageInfo != null) {
                  // Full row update through the private messageInfo helper.
                  MessageLoadTask.this.messageInfo(MessageLoadTask.this.messageInfo);
               }
            } else if (MessageLoadTask.this.type == 6) {
               if (MessageLoadTask.this.messageInfo != null) {
                  DBHelper dbh = DBHelper.getInstance(MessageLoadTask.this.context);
                  MessageTable messageTable = new MessageTable(dbh.getWritableDatabase());
                  // Type 6 changes the stored row through updateOnlyWidthHeighAndSendState and has
                  // no main-thread step.
                  messageTable.updateOnlyWidthHeighAndSendState(MessageLoadTask.this.messageInfo);
               }
            } else if (MessageLoadTask.this.type == 7) {
               if (MessageLoadTask.this.messageInfo != null) {
                  DBHelper dbh = DBHelper.getInstance(MessageLoadTask.this.context);
                  MessageTable messageTable = new MessageTable(dbh.getWritableDatabase());
                  // Deletes by tag alone; onComplete then redraws the row at position if that row
                  // still holds this tag.
                  messageTable.delete(MessageLoadTask.this.messageInfo.tag);
               }
            } else if (MessageLoadTask.this.type == 8) {
               if (MessageLoadTask.this.messageInfo != null) {
                  // Type 8 repeats the type 4 deletion but has no onComplete step, so the list is
                  // not touched. Type 9 uses it for flagged messages.
                  MessageInfo message = MessageLoadTask.this.messageInfo;
                  DBHelper dbh = DBHelper.getInstance(MessageLoadTask.this.context);
                  MessageTable messageTable = new MessageTable(dbh.getWritableDatabase());
                  messageTable.delete(message);
                  if (message.fromid.compareToIgnoreCase(UserApi.getUid(MessageLoadTask.this.context)) != 0
                     && (message.typefile == 2 || message.typefile == 12 || message.typefile == 13 || message.typefile == 3 || message.typefile == 101)) {
                     ChatFileUtils.removeMessageCache(MessageLoadTask.this.context, message);
                  }
               }
            } else if (MessageLoadTask.this.type == 9) {
               // Type 9 needs a ChatMainActivity and a non-empty list; otherwise it does nothing.
               if (MessageLoadTask.this.context instanceof ChatMainActivity && messages != null && messages.size() > 0) {
                  ChatMainActivity activity = (ChatMainActivity)MessageLoadTask.this.context;

                  // Walks from the last entry back, and each flagged entry gets a type 8 deletion
                  // task. A typefile 14 entry turns secret mode off, while any other flagged entry
                  // ends the loop unless chatType is 100. For example, with [a, b, c], c flagged
                  // with typefile 5 and chatType 200: c is deleted and a and b are never checked.
                  for (int i = messages.size() - 1; i >= 0; i--) {
                     if (messages.get(i) != null && messages.get(i).is_delete == 1) {
                        new MessageLoadTask(MessageLoadTask.this.context, 8, messages.get(i));
                        if (messages.get(i).typefile == 14) {
                           activity.presenter.isDestruct = false;
                           // The off state is also saved per room uid, in addition to the
                           // presenter flag.
                           SecretChatRoomStatusData.setRoomSecretChatState(
                              MessageLoadTask.this.context,
                              activity.presenter.chatUser.uid,
                              false
                           );
                        } else {
                           if (activity.presenter.chatType != 100) {
                              break;
                           }

                           // The toast appears only when isDestruct changes from false to true, so
                           // several flagged entries in one pass show it once.
                           if (!activity.presenter.isDestruct) {
                              activity.showToast(
                                 MessageLoadTask.this.context.getString(R.string.chat_main_toast_secret_chat_recipient_note)
                              );
                           }

                           activity.presenter.isDestruct = true;
                           new StringBuilder("Content : ")
                              .append(messages.get(i).content)
                              .append("; isSecretChatMode = true");
                        }
                     }
                  }
               }
            } else if (MessageLoadTask.this.type == 10) {
               // Type 10 inserts, updates or deletes one message by tag. A new tag with is_delete
               // 0 is inserted, a stored tag with is_delete 0 is updated, and any other is_delete
               // deletes, whether or not the tag was stored.
               MessageInfo message = MessageLoadTask.this.messageInfo;
               DBHelper dbh = DBHelper.getInstance(MessageLoadTask.this.context);
               MessageTable messageTable = new MessageTable(dbh.getWritableDatabase());
               Boolean checkExit = false;
               MessageInfo messageTemp = messageTable.queryByTAG(message.tag);
               if (messageTemp != null) {
                  checkExit = true;
               }

               if (!checkExit && message.is_delete == 0) {
                  messageTable.insert(message);
               } else if (message.is_delete == 0) {
                  messageTable.update(message);
               } else {
                  messageTable.delete(message);
               }
            } else if (MessageLoadTask.this.type == 11) {
               // The local variable shadows the field; a null list becomes empty, so the loop is
               // skipped.
               List<MessageInfo> messages = MessageLoadTask.this.messages;
               if (messages == null) {
                  messages = new ArrayList();
               }

               for (int i = 0; i < messages.size(); i++) {
                  MessageInfo message = messages.get(i);
                  // Entries that are null or have an empty fromid get no database write and no
                  // broadcast.
                  if (message != null && !TextUtils.isEmpty(message.fromid)) {
                     DBHelper dbh = DBHelper.getInstance(MessageLoadTask.this.context);
                     SQLiteDatabase db = dbh.getWritableDatabase();
                     MessageTable messageTable = new MessageTable(db);
                     SessionTable sessionTable = new SessionTable(db);
                     String myUid = UserApi.getUid(MessageLoadTask.this.context);
                     // The room is the other party: for a typechat other than 300 and a message
                     // not sent by me it is the sender, otherwise the recipient. A message from u2
                     // to me gives u2, my message to u2 also gives u2, and typechat 300 always
                     // gives toid. The icon and name follow the same rule.
                     String roomUid = message.typechat != 300 && !message.fromid.equals(myUid)
                        ? message.fromid
                        : message.toid;
                     String roomIconUrl = message.typechat != 300 && !message.fromid.equals(myUid)
                        ? message.fromurl
                        : message.tourl;
                     String roomName = message.typechat != 300 && !message.fromid.equals(myUid)
                        ? message.fromname
                        : message.toname;
                     int roomType = message.typechat;
                     Boolean checkExit = false;
                     MessageInfo messageTemp = messageTable.queryByTAG(message.tag);
                     if (messageTemp != null) {
                        checkExit = true;
                     }

                     // Unlike type 10, an existing tag rewrites the stored copy messageTemp rather
                     // than the incoming message, and a deletion removes the stored row when there
                     // is one.
                     if (!checkExit && message.is_delete == 0) {
                        messageTable.insertWithoutIncreaseCount(message);
                     } else if (message.is_delete == 0) {
                        messageTable.updateWithoutIncreaseCount(messageTemp);
                     } else if (checkExit) {
                        messageTable.deleteWithoutIncreaseCount(messageTemp);
                     } else {
                        messageTable.deleteWithoutIncreaseCount(message);
                     }

                     // Only typechat 100 and 300 touch the session table; other messages are still
                     // stored and broadcast.
                     if (message.typechat == 100 || message.typechat == 300) {
                        Session session = sessionTable.query(roomUid, message.typechat);
                        if (session != null) {
                           session.lastMessageUidTags = message.uidtags;
                           session.lastMessage = message.content;
                           session.lastMessageTime = message.time;
                           session.lastMessageTypeFile = message.typefile;
                           session.lastMessageFromId = message.fromid;
                           // The unread count grows only for a new, undeleted message from someone
                           // else. A re-delivered tag or my own message leaves it unchanged.
                           if (!message.fromid.equals(myUid) && !checkExit && message.is_delete == 0) {
                              session.mUnreadCount++;
                           }

                           sessionTable.update(session, roomType);
                        } else {
                           // A missing session is built from the room values and this message's
                           // fields, then gets the same one-step unread increment before
                           // insertion.
                           session = SessionTable.createSession(
                              roomUid,
                              roomIconUrl,
                              roomName,
                              message.typechat,
                              message.content,
                              message.time,
                              message.fromid,
                              message.uidtags,
                              message.typefile,
                              0,
                              0
                           );
                           if (!message.fromid.equals(myUid) && !checkExit && message.is_delete == 0) {
                              session.mUnreadCount++;
                           }

                           sessionTable.insert(session);
                        }
                     }

                     // Sent for every processed entry, including deletions; setPackage keeps the
                     // broadcast within this app's package.
                     Intent notifyMessageIntent = new Intent("com.ralvarix.omnichat.intent.action.ACTION_NOTIFY_CHAT_MESSAGE");
                     notifyMessageIntent.putExtra("extras_message", message);
                     notifyMessageIntent.setPackage(MessageLoadTask.this.context.getPackageName());
                     MessageLoadTask.this.context.sendBroadcast(notifyMessageIntent);
                  }
               }
            }

            // Reached after each branch finishes normally, so onComplete runs for every type,
            // after onNext for types 0 to 3.
            em.onComplete();
         }
      })
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Observer<List<MessageInfo>>() {
         @Override
         public final void onSubscribe(Disposable d) {
         }

         @Override
         public final void onNext(List<MessageInfo> messageInfos) {
            try {
               // Type 1 applies only when the list already holds messages and recyclerView exists.
               if (MessageLoadTask.this.type == 1) {
                  if (MessageLoadTask.this.context instanceof ChatMainActivity) {
                     ChatMainActivity activity = (ChatMainActivity)MessageLoadTask.this.context;
                     activity.messageAdapter.setLoading(true);
                     if (activity.presenter.messages != null && activity.presenter.messages.size() > 0 && activity.recyclerView != null) {
                        // A null page or one shorter than pageSize clears showDialogOnResume; a
                        // full page leaves it unchanged.
                        if (messageInfos == null || messageInfos.size() < ChatPresenter.pageSize) {
                           activity.presenter.showDialogOnResume = false;
                        }

                        if (messageInfos != null && messageInfos.size() != 0) {
                           if (activity.presenter.messages.size() > 0) {
                              // When the page's last entry has the same tag as the current first
                              // message, it is dropped so that message is not shown twice. For
                              // example, a 20-item page ending in that tag inserts 19 at index 0,
                              // while a page holding only that message inserts nothing and ends
                              // loading.
                              if (messageInfos.get(messageInfos.size() - 1).tag.equals(activity.presenter.messages.get(0).tag)) {
                                 messageInfos.remove(messageInfos.size() - 1);
                              }
                           }

                           if (messageInfos.size() > 0) {
                              activity.messageAdapter.insertMessages(0, new ArrayList(messageInfos), "pagination");
                           } else {
                              activity.messageAdapter.setLoading(false);
                           }
                        } else {
                           activity.messageAdapter.setLoading(false);
                        }
                     }
                  }
               } else if (MessageLoadTask.this.type == 0) {
                  // Type 0 replaces the whole list. showDialogOnResume becomes true only for a
                  // full page: for a pageSize of 20, 20 messages give true and 7 give false.
                  if (MessageLoadTask.this.context instanceof ChatMainActivity) {
                     ChatMainActivity activity = (ChatMainActivity)MessageLoadTask.this.context;
                     if (activity.presenter.messages == null || activity.recyclerView == null) {
                        // Without a list or view, the loaded page is dropped, and
                        // prepareChatState, forwarding and ChatInitEvent are all skipped.
                        return;
                     }

                     ArrayList<MessageInfo> messages = new ArrayList();
                     messages.addAll(messageInfos);
                     activity.messageAdapter.replaceMessages(messages, "scroll to unread message");
                     if (messages.size() < ChatPresenter.pageSize) {
                        activity.presenter.showDialogOnResume = false;
                     } else {
                        activity.presenter.showDialogOnResume = true;
                     }

                     // These steps follow replaceMessages, so they run with the new list already
                     // in the adapter.
                     activity.presenter.prepareChatState();
                     // What the screen was opened to forward is sent to its chat.
                     activity.forwardMessageHandler.sendMessagesAs(activity.presenter.chatUser, activity.presenter.chatType);
                     EventBusUtils.postEvent(new ChatInitEvent());
                  }
               } else if (MessageLoadTask.this.type == 2) {
                  // Type 2 inserts the page at 0 without the overlap check of type 1.
                  if (MessageLoadTask.this.context instanceof ChatMainActivity) {
                     ChatMainActivity activity = (ChatMainActivity)MessageLoadTask.this.context;
                     if (messageInfos == null || messageInfos.size() < ChatPresenter.pageSize) {
                        activity.presenter.showDialogOnResume = false;
                     }

                     if (messageInfos != null && messageInfos.size() != 0) {
                        ArrayList<MessageInfo> tempList = new ArrayList(messageInfos);
                        activity.messageAdapter.insertMessages(0, tempList, "check record id");
                     }
                  }
               } else if (MessageLoadTask.this.type == 3) {
                  if (MessageLoadTask.this.context instanceof ChatMainActivity) {
                     ChatMainActivity activity = (ChatMainActivity)MessageLoadTask.this.context;
                     if (messageInfos == null || messageInfos.size() < ChatPresenter.pageSize) {
                        activity.presenter.showDialogOnResume = false;
                     }

                     if (messageInfos != null && messageInfos.size() != 0) {
                        ArrayList<MessageInfo> tempList = new ArrayList(messageInfos);
                        activity.messageAdapter.insertMessages(0, tempList, "check reply message");
                        // The search runs only when a page was inserted, so an empty result leaves
                        // searchTag unused.
                        activity.presenter.searchMessageById(MessageLoadTask.this.searchTag);
                     }
                  }
               }
            } catch (Exception e) {
               // An exception in the main-thread step is caught and dropped, so onComplete is
               // still delivered.
               e.fillInStackTrace();
            }
         }

         @Override
         public final void onComplete() {
            try {
               if (MessageLoadTask.this.type == 4) {
                  if (MessageLoadTask.this.context instanceof ChatMainActivity) {
                     ChatMainActivity activity = (ChatMainActivity)MessageLoadTask.this.context;
                     // The deleted message leaves the list as it left the table, if its row has not moved.
                     if (activity.presenter.messages.size() - 1 >= MessageLoadTask.this.position
                        && MessageLoadTask.this.messageInfo.tag.equals(activity.presenter.messages.get(MessageLoadTask.this.position).tag)) {
                        activity.messageAdapter.removeMessage(MessageLoadTask.this.position, "");
                     }
                  }
               } else if (MessageLoadTask.this.type == 7) {
                  // Type 7 only redraws the row, and the tag check skips it if the list no longer
                  // holds that message at position.
                  if (MessageLoadTask.this.context instanceof ChatMainActivity) {
                     ChatMainActivity activity = (ChatMainActivity)MessageLoadTask.this.context;
                     if (activity.presenter.messages.size() - 1 >= MessageLoadTask.this.position
                        && activity.presenter
                           .messages
                           .get(MessageLoadTask.this.position)
                           .tag
                           .equals(MessageLoadTask.this.messageInfo.tag)) {
                        activity.messageAdapter.notifyItemChanged(MessageLoadTask.this.position);
                     }
                  }
               } else if (MessageLoadTask.this.type == 11 && MessageLoadTask.this.callback != null) {
                  // Called once, after every entry of the list has been processed.
                  MessageLoadTask.this.callback.onRefresh(MessageLoadTask.this.parameter);
               }
            } catch (Exception e) {
               e.fillInStackTrace();
            }
         }

         @Override
         public final void onError(Throwable tr) {
         }
      });
   }

   /**
    * Full row update of the given message; only type 5 calls it.
    */
   private void messageInfo(MessageInfo messageInfo) {
      DBHelper dbh = DBHelper.getInstance(this.context);
      MessageTable messageTable = new MessageTable(dbh.getWritableDatabase());
      messageTable.update(messageInfo);
   }
}
