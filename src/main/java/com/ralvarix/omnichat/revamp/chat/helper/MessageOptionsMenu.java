/*
 * Builds and handles the long-press options menu for one chat message. The constructor hides the
 * sticker panel and fills a list of option labels. That list depends on the message's typefile,
 * sender, send state and age, and on the chat's settings. showOptions gives the list to a choice
 * dialog with this object as the callback. onClick maps the chosen index back to its label and
 * dispatches on that text to copy, forward, favourite, delete, recall, reminder, reply,
 * multi-select, sticker, share or pin actions, mostly through fields of the activity. The reminder
 * action passes this object along, and the picked time returns through onCalendarMessage.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.data.VoiceMessageAudioModeData;
import com.ralvarix.omnichat.e.MessageDateListener;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.Doc;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.pinned.PinnedMessages;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.favourite.model.MovingContent;
import com.ralvarix.omnichat.revamp.favourite.model.MovingLoaction;
import com.ralvarix.omnichat.revamp.favourite.model.MovingPic;
import com.ralvarix.omnichat.revamp.favourite.model.MovingVoice;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ClipboardUtils;
import com.ralvarix.omnichat.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class MessageOptionsMenu implements MaterialDialog.SingleButtonCallback, MessageDateListener {

	private String logTag = MessageOptionsMenu.class.getSimpleName();
	ChatMainActivity activity;
	MessageInfo message;
	

	int position; // position of long click message
	/**
	 * Copied from message.typefile in the constructor; the code below checks either one
	 * interchangeably.
	 */
	private int messageType = 0;
	/**
	 * Labels in display order. onClick reads this list by the dialog's selected index, so it must
	 * not change between showOptions and the click.
	 */
	private ArrayList<String> options;

	/**
	 * The option list is built once here, so conditions such as the recall time window are judged
	 * at construction, not when the dialog is shown or tapped.
	 */
	public MessageOptionsMenu(ChatMainActivity activity, MessageInfo message, int position) {
		this.activity = activity;
		this.messageType = message.typefile;
		this.message = message;
		this.position = position;
		activity.chatInputController.inputHelper.hideStickerPanel();


		buildOptions();
	}

	/**
	 * Labels are added, then stripped by later blocks using ArrayList.remove(Object). That call
	 * drops the first equal label and does nothing if the label is absent, so removing one that
	 * was never added, such as recall on another user's message, is harmless. Block order matters:
	 * a label added after a removal block cannot be removed by it. For example, select multiple is
	 * added after the type 16/11/10/15 block, so only the block near the end can drop it.
	 */
	private void buildOptions() {
		options = new ArrayList<>();

		// voice message
		if (messageType == 3) {
			// The label offers the opposite of the stored mode: in earpiece mode the user is
			// offered turning the speaker on.
			if (VoiceMessageAudioModeData.isEarPieceMode(activity)) {
				options.add(activity.getString(R.string.chat_main_message_options_turn_on_speaker));
			} else {
				options.add(activity.getString(R.string.chat_main_message_options_turn_off_speaker));
			}
		}

		// text message
		if (messageType == 1) {
			options.add(activity.getString(R.string.chat_main_message_options_copy));
		}

		if (message.typefile == 1 || message.typefile == 2
				|| message.typefile == 3 || message.typefile == 4) {
			options.add(activity.getString(R.string.chat_main_message_options_favourite));
			options.add(activity.getString(R.string.chat_main_message_options_reminder));

			// Type 4 keeps favourite but loses the reminder it was just given.
			if (message.typefile == 4) {
				options.remove(activity.getString(R.string.chat_main_message_options_reminder));
			}

			// Open website needs both a URL extracted from the content and a non-empty title.
			if (message.typefile == 1 && !TextUtils.isEmpty(AppUtils.extractUrl(message.content))
					&& !TextUtils.isEmpty(message.title)) {
				options.add(activity.getString(R.string.chat_main_message_options_open_website));
			}
		}

		// Reply is offered only when the message has a non-empty id.
		if(!TextUtils.isEmpty(message.id)) {
			options.add(activity.getString(R.string.chat_main_message_options_reply));
		}

		options.add(activity.getString(R.string.chat_main_message_options_delete));

		// Recall is offered only for messages whose sender id matches the logged-in uid ignoring
		// case, and only within 2 * 60 * 1000 = 120000 ms of message.time. A message sent 90 s ago
		// gives 90000 ≤ 120000, so recall is listed; at 121 s it is not.
		if (message.fromid.compareToIgnoreCase(UserApi.getUid(activity)) == 0 && ((new Date()).getTime() - message.time <= 2 * 60 * 1000)) {
			options.add(activity.getString(R.string.chat_main_message_options_recall));
		}

		if (messageType == 101) {
			options.add(activity.getString(R.string.menu_image_share));
		}

		options.add(activity.getString(R.string.chat_main_message_options_forward));

		// Types 16, 11, 10 and 15 lose recall and forward; type 15 is the type the recall action
		// below gives its notice.
		if (messageType == 16
				|| messageType == 11
				|| messageType == 10
				|| messageType == 15) {
			options.remove(activity.getString(R.string.chat_main_message_options_recall));
			options.remove(activity.getString(R.string.chat_main_message_options_forward));
		}

		if (messageType == 15) {
			options.remove(activity.getString(R.string.chat_main_message_options_delete));
			options.remove(activity.getString(R.string.chat_main_message_options_reply));
		}

		// Own messages with sendState 0 lose reminder, recall and forward.
		if (message.getIsMine(activity) && message.sendState == 0) {
			options.remove(activity.getString(R.string.chat_main_message_options_reminder));
			options.remove(activity.getString(R.string.chat_main_message_options_recall));
			options.remove(activity.getString(R.string.chat_main_message_options_forward));
		}

		// In chatType 100 chats with isDestruct set, favourite, forward and reminder are removed.
		if (activity.presenter.chatType == 100 && activity.presenter.isDestruct) {
			options.remove(activity.getString(R.string.chat_main_message_options_favourite));
			options.remove(activity.getString(R.string.chat_main_message_options_forward));
			options.remove(activity.getString(R.string.chat_main_message_options_reminder));
		}

		options.add(activity.getString(R.string.chat_main_message_options_select_multiple));

		// Add sticker is offered for type 102 only when the favourite-sticker resource flag is on.
		if (activity.getResources().getBoolean(R.bool.is_favourite_sticker_enable)) {
			if (message.typefile == 102) {
				options.add(activity.getString(R.string.add_sticker));
			}
		}

		// The sticker label is withdrawn if the first emoji history group starts with an empty
		// entry and one of its entries equals this message's content.
		if (message.typefile == 102) {
			if (activity.getResources().getBoolean(R.bool.is_favourite_sticker_enable)) {
				if (activity.chatInputController.emojiHistory != null
						&& activity.chatInputController.emojiHistory.size() > 0
						&& activity.chatInputController.emojiHistory.get(0).get(0).equals("")) {
					ArrayList<String> defaultArrayList = activity.chatInputController.emojiHistory.get(0);
					for (int i = 0; i < defaultArrayList.size(); i++) {
						if (defaultArrayList.get(i).equals(message.content)) {
							options.remove(activity.getString(R.string.add_sticker));
							break;
						}
					}
				}
			}
		}

		// Pin or unpin is offered only in chatType 300 chats where the room's isOwner is 1, the
		// pin module is enabled, the type is not 16 and the message has an id. Which label appears
		// depends on whether the PinnedMessages store for the session's fromId already holds this
		// id.
		if (activity.presenter != null
				&& activity.presenter.session != null
				&& activity.presenter.chatType == 300
				&& activity.presenter.room != null
				&& activity.presenter.room.isOwner == 1
				&& message.typefile != 16
				&& activity.isPinModuleEnabled
				&& !TextUtils.isEmpty(message.id)) {
			Session session = activity.presenter.session;
			PinnedMessages pinnedMessages = new PinnedMessages(activity, session.getFromId());

			boolean isPinned = pinnedMessages.getPinnedMessageIds().contains(message.id);

			options.add(!isPinned ?
					activity.getString(R.string.chat_main_message_options_pin) :
					activity.getString(R.string.chat_main_message_options_unpin));
		}

		// These types lose reply, forward, select multiple and the pin label.
		if (messageType == 103
				|| messageType == 204
				|| messageType == 11
				|| messageType == 10
				|| messageType == 15
				|| messageType == 14
				|| messageType == 201
				|| messageType == 202
				|| messageType == 203) {

			options.remove(activity.getString(R.string.chat_main_message_options_reply));
			options.remove(activity.getString(R.string.chat_main_message_options_forward));
			options.remove(activity.getString(R.string.chat_main_message_options_select_multiple));
			options.remove(activity.getString(R.string.chat_main_message_options_pin));
		}

		// Type 104 keeps forward and select multiple but loses reply and the pin label.
		if (messageType == 104) {
			options.remove(activity.getString(R.string.chat_main_message_options_reply));
			options.remove(activity.getString(R.string.chat_main_message_options_pin));
		}
	}

	/**
	 * Must be called after construction; this object receives the button callback that reads the
	 * selection.
	 */
	public final void showOptions() {
		DialogUtils.showChoiceDialog(activity, options, this);
	}

	/**
	 * Only types 2, 12 and 13 (via imgUrlL) and type 3 (via voiceUrl) have a file record removed;
	 * other types leave nothing to clean.
	 */
	private void deleteFileFromMessage(MessageInfo msg) {
		if (msg.typefile == 2 || msg.typefile == 12
				|| msg.typefile == 13) {
			deleteFile(msg.imgUrlL);
		} else if (msg.typefile == 3) {
			deleteFile(msg.voiceUrl);
		}
	}

	private void deleteFile(String urlRecord) {
		ChatFileUtils.removeUrlRecord(activity, urlRecord);
	}

	/**
	 * The flag is set even when multiSelectManager is null; in that case no selection is toggled.
	 */
	private void enterMultiSelectMode() {
		// Activate multi select mode
		activity.presenter.hasNewMessage = true;


		if (activity.multiSelectManager != null) {
			activity.multiSelectManager
					.toggleSelection(position);
			activity.multiSelectManager.updateForwardMenu();
		}
	}

	@Override
	public void onClick(MaterialDialog dialog, DialogAction which) {
		// Each branch compares the chosen label to a resource string ignoring case, so the
		// dispatch depends on every option label being distinct text.
		final int index = dialog.getSelectedIndex();
		if (options.get(index).compareToIgnoreCase(activity.getString(R.string.chat_main_message_options_turn_off_speaker)) == 0
				|| options.get(index).compareToIgnoreCase(activity.getString(R.string.chat_main_message_options_turn_on_speaker)) == 0) {
			// The toggle follows the stored mode, not the label tapped. Earpiece mode switches to
			// speaker with a volume icon; otherwise it switches to earpiece with a phone icon.
			if (VoiceMessageAudioModeData.isEarPieceMode(activity)) {
				VoiceMessageAudioModeData.setVoiceMessageAudioMode(activity, false);
				activity.showToast(activity.getString(R.string.chat_main_message_speaker_turned_on));
				activity.setAudioModeIcon(new IconDrawable(activity, MaterialCommunityIcons.mdi_volume_high)
						.colorRes(R.color.icon_color)
						.actionBarSize());
			} else {
				VoiceMessageAudioModeData.setVoiceMessageAudioMode(activity, true);
				activity.showToast(activity.getString(R.string.chat_main_message_speaker_turned_off));
				activity.setAudioModeIcon(new IconDrawable(activity, MaterialCommunityIcons.mdi_phone_in_talk)
						.colorRes(R.color.icon_color)
						.actionBarSize());
			}
		} else if (options.get(index).compareToIgnoreCase(activity.getString(R.string.chat_main_message_options_copy)) == 0) {
			if (messageType == 1) {
				ClipboardUtils.copyText(activity, AppUtils.decodeUrl(message.content));
				activity.showToast(activity.getString(R.string.text_copy_success));
			}
		} else if (options.get(index).compareToIgnoreCase(activity.getString(R.string.chat_main_message_options_forward)) == 0) {
			if (messageType == 1) { //text
				Intent intent = new Intent();
				intent.setClass(activity, ChooseUserNewActivity.class);
				intent.putExtra("forward_msg", message);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(activity, ChooseUserNewActivity.class);
				intent.putExtra("forward_msg", message);
				activity.startActivity(intent);
			}
		} else if (options.get(index).compareToIgnoreCase(activity.getString(R.string.chat_main_message_options_favourite)) == 0) {
			// For typechat 300 or 500 both ids are passed; for 100 only fromId is. For any other
			// typechat both stay empty strings.
			String toId = "";
			String fromId = "";
			if (message.typechat == 300 || message.typechat == 500) {
				toId = message.toid;
				fromId = message.fromid;
			} else if (message.typechat == 100) {
				fromId = message.fromid;
			}

			// Each type is wrapped in its matching favourite model with its type as a string.
			// Types not listed here add nothing.
			switch (message.typefile) {
				case 2:
					MovingPic pic = new MovingPic(message.imgUrlL, message.imgUrlS, "2");
					activity.favouriteHandler.addFavourite(MovingPic.getInfo(pic), fromId,
							toId);
					break;
				case 13:
					MovingPic videoPic = new MovingPic(message.imgUrlL, message.imgUrlS, "13");
					activity.favouriteHandler.addFavourite(MovingPic.getInfo(videoPic), fromId,
							toId);
					break;
				case 3:
					MovingVoice voice = new MovingVoice(message.voicetime + "",
							message.voiceUrl, "3");
					activity.favouriteHandler.addFavourite(MovingVoice.getInfo(voice), fromId,
							toId);
					break;
				case 4:
					MovingLoaction loc = new MovingLoaction(message.mLat + "",
							message.mLng + "", message.mAddress, "4");
					activity.favouriteHandler.addFavourite(MovingLoaction.getInfo(loc), fromId,
							toId);
					break;
				case 1:
					MovingContent content = new MovingContent(message.content, "1");
					activity.favouriteHandler.addFavourite(MovingContent.getInfo(content), fromId,
							toId);
					break;
				case 12:
					MovingPic gifPic = new MovingPic(message.imgUrlL, message.imgUrlS, "12");
					activity.favouriteHandler.addFavourite(MovingPic.getInfo(gifPic), fromId,
							toId);
					break;
			}

		} else if (options.get(index).compareToIgnoreCase(activity.getString(R.string.chat_main_message_options_delete)) == 0) {
			// The deletion runs only after the user confirms, and only while the activity is not
			// finishing.
			if (activity != null && !activity.isFinishing()) {
				new AlertDialog.Builder(activity)
						.setTitle(R.string.chat_main_message_options_delete_prompt_title)
						.setMessage(R.string.chat_main_message_options_delete_prompt_message)
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
									                    int which) {
										activity.presenter.hasNewMessage = true;
										/**
										 * Delete message after obtained the
										 * pointer of this class
										 */
										new MessageLoadTask(activity,
												4,
												position, message);
										/**
										 * Delete the file associated with this
										 * message
										 */
										deleteFileFromMessage(message);
									}
								})
						.setNegativeButton(R.string.no, null)
						.create().show();
			}
		} else if (options.get(index).compareToIgnoreCase(activity.getString(R.string.chat_main_message_options_recall)) == 0) {
			if (activity != null && !activity.isFinishing()) {
				new AlertDialog.Builder(activity)
						.setTitle(R.string.chat_main_message_options_recall_prompt_title)
						.setMessage(R.string.chat_main_message_options_recall_prompt_message)
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
									                    int which) {

										// The input field is cleared and the original tag is kept
										// before any changes, because the notice built below
										// refers to the recalled message by that tag.
										activity.presenter.hasNewMessage = true;
										activity.chatInputController.messageEditText.setText("");
										// the recall notice refers to the original message by its tag
										String tag = message.tag;
										// Refreshing the sender first makes senderLogin,
										// receiverLogin and chatType current before they are
										// copied into the notice.
										activity.messageSender.refreshSender();

										// The notice gets a fresh random tag so it is distinct
										// from the recalled message. Its tourl is set only in
										// chatType 100 chats.
										MessageInfo msg = new MessageInfo();
										msg.fromid = activity.messageSender.senderLogin.uid;
										msg.tag = UUID.randomUUID().toString();
										msg.fromname = activity.messageSender.senderLogin.nickname;
										msg.fromurl = activity.messageSender.senderLogin.headsmall;
										msg.toid = activity.messageSender.receiverLogin.uid;
										msg.toname = AppUtils.getDisplayName(activity.messageSender.receiverLogin);
										if (activity.messageSender.chatType == 100) {
											msg.tourl = activity.messageSender.receiverLogin.headsmall;
										} else {
											msg.tourl = "";
										}


										msg.typefile = 15;
										msg.content = tag;
										msg.typechat = activity.messageSender.chatType;
										msg.time = System.currentTimeMillis();
										msg.readState = 1;
										msg.sendState = 2;

										// insert into array list
										activity.messageSender.insertMessage(msg, 1, false,
												position);

										// The recalled message leaves the table (the notice
										// took its row), with its file and its playing voice.
										new MessageLoadTask(activity,
												7,
												position, message);
										/**
										 * delete the file associated with this
										 * message
										 */
										deleteFileFromMessage(message);

										/**
										 * If is voice, stop the voice playing
										 */
										if (message.typefile == 3) {
											activity.voiceMessagePlayer.stopPlayback();
										}
									}
								})
						.setNegativeButton(R.string.no, null)
						.create().show();
			}
		} else if (options.get(index).compareToIgnoreCase(activity.getString(R.string.chat_main_message_options_reminder)) == 0) {
			// This object is passed as the listener, so the picked reminder time comes back
			// through onCalendarMessage.
			activity.reminderHandler.handleMessageReminder(message, this);
		} else if (options.get(index).compareToIgnoreCase(activity.getString(R.string.chat_main_message_options_open_website)) == 0) {
			AppUtils.openWebView(AppUtils.extractUrl(message.content), activity);

		} else if (options.get(index).compareToIgnoreCase(activity.getString(R.string.chat_main_message_options_reply)) == 0) {
			activity.presenter.showReplyBar(message);
		} else if (options.get(index).compareToIgnoreCase(activity.getString(R.string.chat_main_message_options_select_multiple)) == 0) {
			enterMultiSelectMode();
		} else if (options.get(index).compareToIgnoreCase(activity.getString(R.string.add_sticker)) == 0) {
			// A missing login or empty uid shows an error toast instead of adding the sticker.
			Login senderLogin = UserApi.loadLogin(activity);
			if (senderLogin == null || TextUtils.isEmpty(senderLogin.uid)) {
				activity.showToast(activity.getString(R.string.multi_usage_error));
			} else {
				activity.chatInputController.inputHelper.addSticker(senderLogin.uid, message.content);
			}
		}
		else if (options.get(index).compareToIgnoreCase(activity.getString(R.string.menu_image_share)) == 0) {
			// Sharing happens only when Doc.getDocObj returns a document and a login is loaded;
			// otherwise the tap does nothing.
			Login senderLogin = UserApi.loadLogin(activity);
			Doc d = Doc.getDocObj(message);
			if (d != null && senderLogin != null) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// The share template's [Username], [Title], [Size] and [Link] placeholders are
				// filled in, and a null size is formatted as 0.
				String content = activity.getString(R.string.chat_share_doc_msg)
						.replace("[Username]", AppUtils.getDisplayName(senderLogin))
						.replace("[Title]", d.getName())
						.replace("[Size]", ChatFileUtils.formatFileSize(d
								.getSize() == null ? 0L : d.getSize()
								.intValue()))
						.replace("[Link]", d.getUrl());

				sendIntent.putExtra(Intent.EXTRA_TEXT,
						content);
				activity.startActivity(Intent.createChooser(sendIntent, "Share"));
			}
		} else if (options.get(index).compareToIgnoreCase(activity.getString(R.string.chat_main_message_options_pin)) == 0) {
			// The pin stores the content together with its typefile, as a string, in MovingContent
			// info; if that info is empty, nothing is pinned.
			MovingContent pinnedContent = new MovingContent(message.content, "" + message.typefile);
			String movingContentInfo = MovingContent.getInfo(pinnedContent);

			if (!TextUtils.isEmpty(movingContentInfo)) {
				activity.chatMainController.pinMessage(message.id, movingContentInfo);
			}
		} else if(options.get(index).compareToIgnoreCase(activity.getString(R.string.chat_main_message_options_unpin)) == 0) {
			activity.chatMainController.unpinMessage(message.id);
		}
	}

	@Override
	public void onCalendarDate(Calendar c) {

	}

	/**
	 * Completes the reminder flow started in onClick by passing the picked calendar and message to
	 * the reminder handler.
	 */
	@Override
	public void onCalendarMessage(Calendar c, MessageInfo msg) {
		activity.reminderHandler.handleMessageReminder(c, msg);
	}
}
