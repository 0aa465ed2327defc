/*
 * Turns each incoming chat payload, a JSON string, into a MessageInfo, saves it in the local
 * SQLite message table, updates the matching session row, and then raises a notification and an
 * in-app broadcast. The connection manager given to the constructor supplies the service Context
 * and the notifier. onMessageReceived routes by typechat and typefile. Merchant credit payments
 * (typechat 1000) and typefile 17 messages are acknowledged and announced without being stored.
 * Other messages are checked for duplicates by tag, inserted, acknowledged through sendUpdateIq
 * with the receipt id, and then passed to updateSession and notifyChatMessage in that order.
 */
package com.ralvarix.omnichat.xmpp;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.eventbusevent.TextToSpeechEvent;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.unread.impl.UnreadSessionRefresher;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.storage.PaymentAssistantStorage;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderData;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.xmpp.listener.MessageDispatcher;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.List;

public final class XMPPMessageReceiver implements MessageDispatcher {

	public XmppConnectionManager holder;

	public Login login;

	private MessageNotificationHandler notifier;

	/**
	 * The holder and its xmppService must already exist, since both the login user and the
	 * notifier are taken from the service.
	 */
	public XMPPMessageReceiver(XmppConnectionManager xmppServiceHolder) {
		this.holder = xmppServiceHolder;
		login = this.holder.xmppService.loginUser;

		notifier = new MessageNotificationHandler(xmppServiceHolder.xmppService);
	}



	@Override
	public final void onMessageReceived(String message, String receiptId, boolean isOfflineMessage) {
		try {
			// Empty payloads and this room notice are dropped before JSON parsing, which would
			// otherwise throw.
			if (message == null || message.equals("") || message.equals("This room is not anonymous."))
				return;
			JSONObject jsonObject = new JSONObject(message);
			MessageInfo messageInfo = new MessageInfo(jsonObject);
			messageInfo.sendState = 1;
			final Context context = holder.xmppService;
			//Merchant credit payment message
			if (messageInfo.typechat == 1000) {
				UnreadSessionRefresher refresher = new UnreadSessionRefresher(context);
				refresher.sendUpdateIq(receiptId);
				ToastEvent toastMessageEvent = new ToastEvent(messageInfo.content);
				EventBus.getDefault().post(toastMessageEvent);
				context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_MERCHANT_OMNICREDIT_SUCCESSFULLY"));
				try {
					if (android.text.TextUtils.isEmpty(messageInfo.detail)) {
						return;
					}
					// detail is URL-encoded JSON that must hold both "amount" and "type". If
					// either is missing, getString throws JSONException, which is caught below, so
					// only the speech and the payment-session refresh are skipped.
					String jsonStr = AppUtils.decodeUrl(messageInfo.detail);
					JSONObject detail = new JSONObject(jsonStr);
					String amount = detail.getString("amount");
					String messageType = detail.getString("type");
					if (TextUtils.isEmpty(messageType)) return;
					if (TextUtils.equals(messageType,"payment")) {
						TextToSpeechEvent ttsEvent = new TextToSpeechEvent(amount);
						EventBusUtils.postEvent(ttsEvent);
						PaymentAssistantStorage.refreshPaymentSession(context, null, messageInfo.content);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return;
			}

			// typefile 17 is never written to the database, and notifyChatMessage also skips its
			// broadcast for this type.
			if (messageInfo.typefile == 17) {
				UnreadSessionRefresher refresher = new UnreadSessionRefresher(context);
				refresher.sendUpdateIq(receiptId);
				notifyChatMessage(messageInfo, isOfflineMessage);
				return;
			}
			if (messageInfo.typefile == 3) {
				messageInfo.setSendState(4);
			}

			SQLiteDatabase database = DBHelper.getInstance(context).getWritableDatabase();

			MessageTable messageTable = new MessageTable(database);
			// A tag that is already stored means the message was delivered again, so it is only
			// acknowledged again and is neither stored nor notified a second time.
			boolean isExisted = messageTable.queryByTAG(messageInfo.tag) != null;

			new StringBuilder("saveMessageInfo ").append(messageInfo.content).append(" ").append(messageInfo.is_delete);
			if (isExisted) {
				UnreadSessionRefresher refresher = new UnreadSessionRefresher(context);
				refresher.sendUpdateIq(receiptId);
				return;
			}

			// Messages sent by the current user from another client are marked read, so they do
			// not count as unread.
			if (!TextUtils.isEmpty(messageInfo.fromid) && messageInfo.fromid.equals(UserApi.getUid(context))) {
				messageInfo.readState = 1;
			}
			// The reminder's JSON, now carrying the message tag and the receive time, replaces the
			// content. This lets a later typefile 15 message delete the reminder by that tag.
			if (messageInfo.typefile == 16) {
				//Save Reminder message to database.
				String messageTag = messageInfo.tag;
				Reminder reminder = Reminder.fromJson(messageInfo.content);
				reminder.setMessageTag(messageTag);
				reminder.setReceivedTime(new Date().getTime());
				messageInfo.content = reminder.toJson();
				ReminderData.setReminder(holder.xmppService, reminder);
			}
			// The receipt is acknowledged only when the insert reports success.
			if (messageTable.insert(messageInfo)) {
				UnreadSessionRefresher refresher = new UnreadSessionRefresher(context);
				refresher.sendUpdateIq(receiptId);
			}

			// The content of a typefile 15 message is the tag of the message to remove. Cached
			// files are cleared for originals of type 2, 12, 13, 3 or 101, and reminder entries
			// for type 16. The row is deleted by tag even when the original is not found.
			if (messageInfo.typefile == 15) {
				MessageInfo original = messageTable.query(messageInfo.content);
				if (original != null){
					if (original.typefile == 2 || original.typefile == 12 || original.typefile == 13 || original.typefile == 3 || original.typefile == 101) {
						new StringBuilder("deleting file... messageInfo.imgUrlL: ").append(original.imgUrlL);

						ChatFileUtils.removeMessageCache(holder.xmppService, original);
					}
					else if (original.typefile == 16){
						ReminderData.deleteReminderByMessageTag(holder.xmppService,messageInfo.content);
					}

				}
				new StringBuilder("Removing ").append(messageInfo.content).append(" from MessageTable");

				messageTable.delete(messageInfo.content);
            }
			boolean isFromMyself = false;
			// A null fromid throws here; the exception is swallowed and the message is treated as
			// not from this user.
			try {
				isFromMyself = messageInfo.fromid.equals(UserUtils.getUserId(MyApplication.getInstance()));
			} catch (Exception e) {
				e.fillInStackTrace();
			}

			if (messageInfo.typechat == 100) {
				updateSession(database, messageInfo, isFromMyself);
				notifyChatMessage(messageInfo, isOfflineMessage);
			} else {
				updateSession(database, messageInfo, isFromMyself);
				notifyChatMessage(messageInfo, isOfflineMessage);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For typechat 100 the session is keyed by the other party: the recipient when this user sent
	 * the message, otherwise the sender. Every other chat type is keyed by toid. The session row
	 * for that id and type is updated if it exists, otherwise inserted.
	 */
	private static void updateSession(SQLiteDatabase database, MessageInfo messageInfo, boolean isFromMyself) {
		Session session = new Session();
		if (messageInfo.typechat == 100) {
			session.setFromId(isFromMyself ? messageInfo.toid : messageInfo.fromid);
			session.name = isFromMyself ? messageInfo.toname : messageInfo.fromname;
			session.heading = isFromMyself ? messageInfo.tourl : messageInfo.fromurl;
			session.lastMessageTime = messageInfo.time;
		} else {
			session.setFromId(messageInfo.toid);
			session.name = messageInfo.toname;
			session.heading = messageInfo.tourl;
			session.lastMessageTime = messageInfo.time;
		}
		session.type = messageInfo.typechat;

		SessionTable sessionTable = new SessionTable(database);
		Session isExistSession = sessionTable.query(session.getFromId(), messageInfo.typechat);
		if (isExistSession != null) {
			// For a pinned session, every pinned row ranked above 1 moves down one, and that
			// includes this session's own stored row. Its new rank then comes from getTopSize
			// before the update overwrites it. Example: A=1, B=2, C=3 with B receiving becomes
			// A=1, B=1, C=2 before B is rewritten.
			if (isExistSession.isTop != 0) {
				List<Session> sessions = sessionTable.getTopSessionList();
				if (sessions != null && sessions.size() > 0) {
					for (int i = 0; i < sessions.size(); i++) {
						Session s = sessions.get(i);
						if (s.isTop > 1) {
							s.isTop -= 1;
							sessionTable.update(s, s.type);
						}
					}
				}
				session.isTop = sessionTable.getTopSize();
			}
			sessionTable.update(session, messageInfo.typechat);
		} else {
			sessionTable.insert(session);
		}
	}

	/**
	 * The notifier always receives the message. The package-restricted broadcast carrying
	 * "extras_message" is sent only for typefile other than 17, and only when the holder and its
	 * service are present.
	 */
	private void notifyChatMessage(MessageInfo msgInfo, boolean isOfflineMessage) {
		final Intent intent = new Intent("com.ralvarix.omnichat.intent.action.ACTION_NOTIFY_CHAT_MESSAGE");
		intent.putExtra("extras_message", msgInfo);
		this.notifier.notifyReceivedMessage(msgInfo, isOfflineMessage);
		if (msgInfo.typefile != 17) {
			if (this.holder != null && this.holder.xmppService != null) {
				intent.setPackage(this.holder.xmppService.getPackageName());
				this.holder.xmppService.sendBroadcast(intent);
			}
		}
	}
}
