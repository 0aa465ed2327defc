package com.ralvarix.omnichat.xmpp;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customclasses.CallStatusMessage;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.data.LastOpenedChatRoomData;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.entity.SNSMessage;
import com.ralvarix.omnichat.entity.UnReadSessionInfo;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.BitmapUtils;
import com.ralvarix.omnichat.utils.NotificationHelper;

import java.io.IOException;
import java.util.List;

public final class MessageNotificationHandler extends XMPPServiceComponent {
	Context context;
	private Login login;

	public MessageNotificationHandler(final XMPPService xmppService) {
		super(xmppService);
		context = xmppService;
	}

	public final void notifyReceivedMessage(final SNSMessage snsMessage, final boolean isOfflineMessage) {
		new Thread(new Runnable() {
			@Override
			public final void run() {
				if (snsMessage instanceof MessageInfo) {
					final MessageInfo info = (MessageInfo) snsMessage;
					final String fromUserUid = info.fromid;

					if ((info.typefile == 14 && (info.typechat == 300 || info.typechat == 500))) {
						return;
					} else {
						if (info.typefile == 17) {
							Intent callRoomResponseIntent = new Intent("com.ralvarix.omnichat.intent.action.call_status_received");

							CallStatusMessage callStatusMessage;
							callStatusMessage = CallStatusMessage.fromJson(info.getContent());
							callStatusMessage.setSenderUid(fromUserUid);
							callRoomResponseIntent.putExtra("data", callStatusMessage.toJson());
							context.sendBroadcast(callRoomResponseIntent);
						}

						else {

							if ((info.typechat==300)||(info.typechat== 500)) {
								Login uLoginNewProfile = new Login();
								uLoginNewProfile.uid = info.fromid;
								uLoginNewProfile.nickname = info.fromname;
								uLoginNewProfile.headsmall = info.fromurl;
								MessageTable table = new MessageTable(DBHelper.getInstance(context).getWritableDatabase());
								table.updateGroup(uLoginNewProfile,info.toid);
							}

							String ticker = null;
							switch (info.typefile) {
							case 1:
								ticker = info.getContent();
								break;
							case 2:
								ticker = String.format(context.getString(R.string.chat_notification_received_picture), info.fromname);
								new Thread(new Runnable() {
									@Override
									public final void run() {
										try {
											ChatFileUtils.downloadAndRecord(context, info.imgUrlL, info.is_delete);
										} catch (IOException e) {
											e.printStackTrace();
										} catch (SecurityException e) {
										}
									}
								}).start();
								break;
							case 3:
								ticker = String.format(context.getString(R.string.chat_notification_received_voice_message), info.fromname);
								break;
							case 4:
								ticker = String.format(context.getString(R.string.chat_notification_received_location), info.fromname);
								break;
							case 12:
							case 13:
								ticker = String.format(context.getString(R.string.chat_notification_received_video), info.fromname);
								break;
							case 14:
								ticker = context.getString(R.string.chat_main_secret_message_receiver_has_left);
								break;
							case 15:
								ticker = String.format(context.getString(R.string.chat_notification_recall_message), info.fromname);
								break;
							case 11:
								ticker = context.getString(R.string.chat_notification_audio_call_without_name);
								break;
							case 10:
								ticker = context.getString(R.string.chat_notification_video_call_without_name);
								break;
							case 16:
								ticker = String.format(context.getString(R.string.chat_notification_reminder_message), info.fromname);
								break;
							case 103:
								ticker = String.format(context.getString(R.string.chat_notification_red_packet_message), info.fromname);
								break;
                            case 104:
                                ticker = String.format(context.getString(R.string.chat_notification_official_account_message), info.fromname);
                                break;
							case 102:
								ticker = String.format(context.getString(R.string.chat_notification_sticker_message), info.fromname);
								break;
							case 101:
								ticker = String.format(context.getString(R.string.chat_notification_doc_message), info.fromname);
								break;
                            default:
								break;
							}
							final long when = System.currentTimeMillis();
							Session session = null;

							final Login user = new Login();

							int isGetMsg = 1;
							SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getWritableDatabase();
							if(info.typechat== 100){
								user.uid = info.getFromId();
								user.nickname = info.fromname;
								user.headsmall = info.fromurl;
								Login login = new UserTable(sqLiteDatabase).query(info.getFromId());
								if(login!=null){
									isGetMsg=login.isGetMsg;
								}
							}else{
								user.uid = info.getToId();
								user.nickname = info.toname;
								user.headsmall = info.tourl;
								RoomTable roomTable  = new RoomTable(sqLiteDatabase);
								Room room=roomTable.query(info.getToId());
								if(room!=null){
									isGetMsg=room.isgetmsg;
								}
							}
							try {
								ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
								ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0); //  Get application on top of stack
								ComponentName componentInfo = runningTaskInfo.topActivity;
								if (componentInfo.getClassName().equals(componentInfo.getPackageName() + ".ChatMainActivity") && AppUtils2.isAppOnForeground(context)) {
									return; // Cancel as user is already in chat window
								}
							} catch (Exception e) {

								e.printStackTrace();
							}
							if(info.typechat != 500) {
								session = refreshSession(info);
							}
							if (info.typechat == 500) {
								if (info.typechat == 500) {
									int foundType;
									if (!android.text.TextUtils.isEmpty(ChatMainActivity.meetingChatRoomId)) {
										if (ChatMainActivity.meetingChatRoomId.equals(info.toid)) {
											//In meeting group, so just refresh meeting session list
											foundType = 4;
										} else {
											//Not in meeting group, so just refresh meeting session list
											foundType = 1;
										}

									} else {
										//Not in meeting group, so just refresh meeting session list
										foundType = 1;
									}
									Intent showMeetingTip = new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip");
									showMeetingTip.putExtra("found_type", foundType);
									context.sendBroadcast(showMeetingTip);
									Intent showNewMeetingTip = new Intent("research_action_show_new_meeting_tip");
									context.sendBroadcast(showNewMeetingTip);

								}
							}
							if (info.typefile == 11 || info.typefile == 10) {
								Intent intent = new Intent("com.ralvarix.omnichat.intent.action.received_call");
								intent.putExtra("callerUid", fromUserUid);
								intent.putExtra("isOfflineMessage", isOfflineMessage);
								context.sendBroadcast(intent);
								return;
							}
							
							if (isGetMsg == 0 && !info.isUserTaggedInMessage(context)) {
								return;
							}
							
							//If application is on foreground and this chat is the opened one, no need to display notification.
							if (AppUtils2.isAppOnForeground(context)) {
								if (LastOpenedChatRoomData.getSessionId(context).equalsIgnoreCase(user.uid)) {
									new StringBuilder("App is on foreground. user.uid: ").append(user.uid)
											.append("  LastOpenedChatRoomData.getSessionId: ").append(LastOpenedChatRoomData.getSessionId(context));
									return;
								}
							}
							final Intent startChatHistoryDetailActivity = new Intent(context, MainActivity.class);
							startChatHistoryDetailActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startChatHistoryDetailActivity.putExtra("data", user);
							startChatHistoryDetailActivity.putExtra("chatnotify", true);

							startChatHistoryDetailActivity.putExtra("type", info.typechat);
							if (info.typefile == 11 || info.typefile == 10) {
								startChatHistoryDetailActivity.putExtra("isCall", true);
							}

							final PendingIntent pendingIntent = PendingIntent.getActivity(
									context,
									info.getToId().hashCode(),
									startChatHistoryDetailActivity,
									PendingIntent.FLAG_UPDATE_CURRENT);

							SQLiteDatabase readableDatabase = DBHelper.getInstance(context).getReadableDatabase();
							SessionTable sessionTable = new SessionTable(readableDatabase);
							UnReadSessionInfo sessionInfo = sessionTable.queryUnReadSessionInfo();
							if(session==null){
								session = sessionTable.queryBySessionId(user.uid);
								if(session!=null&&session.mUnreadCount==0){
									session.mUnreadCount=1;
									sessionTable.update(session, info.typechat);
								}
							}
							String notificationTitle = user.nickname;
							String notificationContent = ticker;
							int notificationId = NotificationHelper.defaultNotificationId;
							String subText = context.getResources().getString(R.string.chat_notification_send_one_msg);
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
								if (sessionInfo.sessionCount > 1) {
									notificationTitle = context.getString(R.string.app_name);
									notificationContent = + sessionInfo.sessionCount + context.getString(R.string.chat_notification_contact_count) +
											context.getString(R.string.chat_notification_send_in_plural) + sessionInfo.msgCount + context.getString(R.string.chat_notification_msg_count_tip);
								} else {
									if (sessionInfo.msgCount > 1) {
										notificationContent = info.fromname + context.getString(R.string.chat_notification_send_in) + sessionInfo.msgCount + context.getString(R.string.chat_notification_msg_count_tip);
									} else {
										if (TextUtils.isEmpty(ticker)) {
											//Empty content when there is no ticker text.
											notificationContent = "";
										}
									}
								}
								subText = null;
							} else {
								//Android 7.0 and newer: show the unread count of this session.
								if (session == null) {
									return;
								}
								subText =
										context.getString(R.string.messages_param, "" + session.mUnreadCount);
								if(session.mUnreadCount<=1) {
									subText=subText.substring(0, subText.length()-1);
								}
								if (TextUtils.isEmpty(ticker)) {
									ticker = "";
								}
								if (session.type == 100) {
									notificationContent = ticker;
								} else {
									notificationContent = info.fromname + ": " + ticker;
								}
							}
							//Load the chat head photo bitmap for notification display.
							if (notificationTitle.equalsIgnoreCase(user.nickname)) {
								Bitmap bitmap = null;
								try {
									bitmap = Glide.with(context).asBitmap().load(user.headsmall).apply(new RequestOptions().override(100, 100)).submit().get();
									bitmap = BitmapUtils.toRoundedBitmap(bitmap);
								} catch (Exception e) {
								}
								try {
									if (isOfflineMessage) {
										//Do not display notification for offline messages.
										return;
									} else {
										if (bitmap == null) {
											bitmap = BitmapFactory.decodeResource(context.getResources(), session.type == 100 ? R.drawable.app_icon : R.drawable.ic_chat_group);
										}
										String currentUid = UserUtils.getUserId(context);
										if (!TextUtils.isEmpty(info.fromid) && !TextUtils.isEmpty(currentUid) && !info.fromid.equals(currentUid)) {
											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
												NotificationHelper.showNotification(context, notificationId, notificationTitle, notificationContent, bitmap, when, pendingIntent);
											} else {
												NotificationHelper.showNotificationWithExtras(context, Integer.valueOf(user.uid), notificationTitle, notificationContent, subText, "" + info.typechat, bitmap, when, pendingIntent);
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									if (isOfflineMessage) {
										//Do not display notification for offline messages.
									} else {
										NotificationHelper.showTimedNotification(context, notificationTitle, notificationContent, when, pendingIntent);
									}
								}
							} else {
								if (isOfflineMessage) {
									//Do not display notification for offline messages.
								} else {
									String currentUid = UserUtils.getUserId(context);
									if (!TextUtils.isEmpty(info.fromid) && !TextUtils.isEmpty(currentUid) && !info.fromid.equals(currentUid)) {
										NotificationHelper.showNotificationWithTitle(notificationTitle, context, notificationContent, pendingIntent);
									}
								}
							}
							new StringBuilder("sessionInfo.msgCount: ").append(sessionInfo.msgCount);
						}
					}
				}
            }
        }).start();
	}

	final Session refreshSession(MessageInfo info) {
		try {
			Intent intentHandleSession= new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
			if (login == null || TextUtils.isEmpty(login.uid)) {
				login = UserApi.loadLogin(context == null ? MyApplication.getInstance() : context);
			}
			if (login != null && !TextUtils.isEmpty(login.uid)) {
				Session session = SessionTable.createSession(info.typechat != 300 && !info.fromid.equals(login.uid) ? info.fromid : info.toid,
						info.typechat != 300 && !info.fromid.equals(login.uid) ? info.fromurl : info.tourl,
						info.typechat != 300 && !info.fromid.equals(login.uid) ? info.fromname : info.toname,
						info.typechat,
						info.content,
						info.time,
						info.fromid,
						info.uidtags,
						info.typefile,
						0, 0);
				if (MyApplication.getInstance() == null || MyApplication.getInstance().sessions == null || MyApplication.getInstance().sessions.size() <= 0) {

					context.sendBroadcast(intentHandleSession);
					return null;
				}
				List<Session> sessions = MyApplication.getInstance().sessions;
				//If the received session is in list
				if (sessions.contains(session)) {
					//Keep the top status of the old session
					session.isTop = sessions.get(sessions.indexOf(session)).isTop;
					if (!info.fromid.equals(login.uid)) {
						//The sender is not the current user, unread +1
						int unread = sessions.get(sessions.indexOf(session)).mUnreadCount;
						session.mUnreadCount += unread + 1;
					} else {
						//Sender is the current user, keep the stored unread count.
						session.mUnreadCount = sessions.get(sessions.indexOf(session)).mUnreadCount;
					}
				} else {
					//If the received session is not in session list.
					int[] sessionInfo = new SessionTable(DBHelper.getInstance(MyApplication.getInstance()).getReadableDatabase()).querySessionIsTopAndUnreadCount(session.getFromId(), session.type);
					session.isTop = sessionInfo[0];
					if (!info.fromid.equals(login.uid)) {
						//The sender is not the current user, unread +1
						int count = sessionInfo[1];
						session.mUnreadCount += count != 0 ? count + 1 : 1;
					} else {
						//Sender is the current user, keep the stored unread count.
						session.mUnreadCount = sessionInfo[1];
					}
				}
				intentHandleSession.putExtra("session", session);
				context.sendBroadcast(intentHandleSession);
				return session;
			} else {
				context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session"));
			}
		} catch (Exception e) {
			context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session"));
		}
		return null;

	}
}
