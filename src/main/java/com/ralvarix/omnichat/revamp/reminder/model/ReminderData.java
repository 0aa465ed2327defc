/*
 * Keeps each user's reminders as one Gson JSON list in an internal file and converts them to and
 * from backup models. Each change reads the whole list, edits it in memory and rewrites the whole
 * file. Reads try the user-specific file first and fall back to a file named by the bare key;
 * writes only ever go to the user-specific file. Backup flattens reminders into ReminderModel,
 * filling gaps from the embedded message JSON, and restore appends only the backup entries whose
 * uid is not already stored locally.
 */
package com.ralvarix.omnichat.revamp.reminder.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chatBackup.manager.BackUpManager;
import com.ralvarix.omnichat.revamp.chatBackup.manager.RestoreManager;
import com.ralvarix.omnichat.revamp.chatBackup.model.ReminderModel;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.InternalFileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReminderData {
	/**
	 * The user-specific file name is this key plus "_" plus the user id; the bare key names the
	 * fallback file.
	 */
	private static final String REMINDER_DATA_KEY = "reminderDataKey";
	/**
	 * Orders reminders newest first. Explicit comparisons avoid the seconds truncation in
	 * Reminder.compareTo, so times that differ by less than a second still keep their order.
	 */
	private static Comparator<Reminder> byReminderTimeDesc = new Comparator<Reminder>() {
		@Override
		public int compare(Reminder reminder1, Reminder reminder2) {
			if(reminder1.getReminderTime() == reminder2.getReminderTime()) {
				return 0;
			} else if(reminder1.getReminderTime() > reminder2.getReminderTime()) {
				return -1;
			} else {
				return 1;
			}
		}
	};

	/**
	 * Returns a freshly deserialized, sorted list, so edits to the list or its elements persist
	 * only through setReminders or setReminder. A missing or empty file yields an empty list,
	 * never null.
	 */
	public static ArrayList<Reminder> getReminders(Context context, boolean descending) {
		String remData;
		ArrayList<Reminder> reminders;

		String userId = UserUtils.getUserId(context);
		remData = InternalFileUtils.readFileAsString(context, REMINDER_DATA_KEY + "_" + userId);
		if (TextUtils.isEmpty(remData)) {
			remData = InternalFileUtils.readFileAsString(context, REMINDER_DATA_KEY);
		}

		if (!TextUtils.isEmpty(remData)) {
			reminders = Reminder.deserialiseList(remData);
			if(descending) {
				Collections.sort(reminders, byReminderTimeDesc);
			} else {
				// The natural ordering is ascending by reminder time in whole seconds.
				Collections.sort(reminders);
			}
		} else {
			reminders = new ArrayList<>();
		}

		return reminders;
	}

	/**
	 * messageId must be non-null, since equals is called on it; a stored reminder with a null
	 * message id simply does not match.
	 */
	public static boolean isAlreadySetReminder(Context context, String messageId) {
		ArrayList<Reminder> reminders = getReminders(context, false);
		for (int i = 0; i < reminders.size(); i++) {
			if (messageId.equals(reminders.get(i).getMessageId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the user's whole file with the list as given; no sorting or de-duplication is
	 * applied.
	 */
	public static void setReminders(Context context, ArrayList<Reminder> dateList) {
		String remData;
		String userId = UserUtils.getUserId(context);
		remData = Reminder.serialiseList(dateList);
		InternalFileUtils.writeStringToFile(context, REMINDER_DATA_KEY + "_" + userId, remData);
	}

	/**
	 * Upserts by id, ignoring case. A replaced reminder moves to the end of the stored list, which
	 * does not matter because every read sorts again.
	 */
	public static void setReminder(Context context, Reminder reminder) {
		ArrayList<Reminder> reminders = getReminders(context, false);
		int indexToReplace = -1;
		for (int i = 0; i < reminders.size(); i++) {
			if (reminders.get(i).getId().equalsIgnoreCase(reminder.getId())) {
				indexToReplace = i;
				break;
			}
		}
		if (indexToReplace != -1) {
			reminders.remove(indexToReplace);
		}
		reminders.add(reminder);

		setReminders(context, reminders);
	}

	/**
	 * Returns null when no id matches. The returned object is a detached copy, so changes to it
	 * must be saved with setReminder.
	 */
	public static Reminder getReminderById(Context context, String idToGet) {
		ArrayList<Reminder> reminders = getReminders(context, false);
		int indexToReturn = -1;
		for (int i = 0; i < reminders.size(); i++) {
			if (reminders.get(i).getId().equalsIgnoreCase(idToGet)) {
				indexToReturn = i;
				break;
			}
		}

		if (indexToReturn != -1) {
			return reminders.get(indexToReturn);
		} else {
			return null;
		}
	}

	/**
	 * Removes only the first matching reminder and rewrites the file even when nothing matched.
	 */
	public static void deleteReminderById(Context context, String idToDelete) {
		ArrayList<Reminder> reminders = getReminders(context, false);

		int indexToDelete = -1;
		for (int i = 0; i < reminders.size(); i++) {
			if (reminders.get(i).getId().equalsIgnoreCase(idToDelete)) {
				indexToDelete = i;
				break;
			}
		}

		if (indexToDelete != -1) {
			reminders.remove(indexToDelete);
		}

		setReminders(context, reminders);
	}

	/**
	 * Reminders with a null tag are skipped; only the first tag match, ignoring case, is removed.
	 */
	public static void deleteReminderByMessageTag(Context context, String messageId) {
		ArrayList<Reminder> reminders = getReminders(context, false);

		int indexToDelete = -1;
		for (int i = 0; i < reminders.size(); i++) {
			if (reminders.get(i).getMessageTag() != null && reminders.get(i).getMessageTag().equalsIgnoreCase(messageId)) {
				indexToDelete = i;
				break;
			}
		}

		if (indexToDelete != -1) {
			reminders.remove(indexToDelete);
		}

		setReminders(context, reminders);
	}

	/**
	 * Reports progress as 0 of total before the loop and then once per reminder. The exported
	 * model always carries notifications off, lead time "0" and isEnabled false, whatever the
	 * local values are. Each stored reminder must have a non-null fromId, since equals is called
	 * on it.
	 */
	public static List<ReminderModel> backUpData(Context context, BackUpManager.DataCallback callback) {
		List<Reminder> reminders = ReminderData.getReminders(context, false);
		List<ReminderModel> backupReminders = new ArrayList<>();
		if(reminders != null && reminders.size() != 0) {
			int total = reminders.size();
			if (callback != null) {
				callback.onProgress(backupReminders.size(), total);
			}
			for (Reminder reminder : reminders) {
				ReminderModel reminderModel = new ReminderModel();
				reminderModel.setUid(reminder.getId());
				reminderModel.setFromId(reminder.getFromId());
				reminderModel.setIsFromGroupChat(reminder.isFromGroupChat());
				reminderModel.setProfileName(reminder.getProfileName());
				reminderModel.setReceivedTime(String.valueOf(reminder.getReceivedTime()));
				reminderModel.setReminderTime(String.valueOf(reminder.getReminderTime()));
				reminderModel.setNotificationEnabled(false);
				reminderModel.setAlarmDurationBeforeReminder("0");
				reminderModel.setTitle(reminder.getTitle());
				reminderModel.setDescription(reminder.getDescription());
				reminderModel.setIsEnabled(false);
				reminderModel.setIs_delete(0);
				reminderModel.setMessageTag(reminder.getMessageTag());
				reminderModel.setMessageId(reminder.getMessageId());
				reminderModel.setIsSendByMe(reminder.getFromId().equals(UserUtils.getUserId(MyApplication.getInstance())));
				reminderModel.setCurrentUser(UserUtils.getUserId(MyApplication.getInstance()));
				reminderModel.setGroupChatRoomId(!TextUtils.isEmpty(reminder.getGroupChatRoomId()) ? reminder.getGroupChatRoomId() : "");
				reminderModel.setProfileImageUrl(reminder.getProfileImageUrl());
				reminderModel.setMessage(reminder.getMessage());
				reminderModel.setMessageBody(reminder.getMessageBody());
				reminderModel.setMessageTime(String.valueOf(reminder.getMessageTime()));

				// Fills in only the tag, id, body or time that the reminder lacks, taking each
				// from the parsed MessageInfo; a messageTime of 0 counts as missing.
				if(!TextUtils.isEmpty(reminder.getMessage())) {
					MessageInfo messageInfo = new Gson().fromJson(reminder.getMessage(), MessageInfo.class);
					if(messageInfo != null) {
						if(TextUtils.isEmpty(reminder.getMessageTag())) {
							reminderModel.setMessageTag(messageInfo.tag);
						}

						if(TextUtils.isEmpty(reminder.getMessageId())) {
							reminderModel.setMessageId(messageInfo.id);
						}

						if(TextUtils.isEmpty(reminder.getMessageBody())) {
							reminderModel.setMessageBody(messageInfo.content);
						}

						if(reminder.getMessageTime() == 0L) {
							reminderModel.setMessageTime(String.valueOf(messageInfo.time));
						}

					}
				}

				backupReminders.add(reminderModel);

				if (callback != null) {
					callback.onProgress(backupReminders.size(), total);
				}
			}
		}
		// onData is called even with an empty list, so callers are told this table is finished.
		if (callback != null) {
			callback.onData(backupReminders, ReminderData.class);
		}
		return backupReminders;
	}

	/**
	 * Merges rather than replaces: a backup entry whose uid is already stored locally is skipped,
	 * and local reminders are never changed.
	 */
	public static void restoreData(Context mContext, List<ReminderModel> backupData, RestoreManager.TableRestoreCallback callback) {
		int total = backupData.size();
		int current = 0;
		List<Reminder> localReminders = ReminderData.getReminders(mContext, false);
		List<String> localRemindersIds = new ArrayList<>();

		for(Reminder reminder : localReminders) {
			localRemindersIds.add(reminder.getId());
		}

		for (ReminderModel backupModel : backupData) {
			if(!localRemindersIds.contains(backupModel.getUid())) {
				Reminder reminder = new Reminder();
				reminder.setId(backupModel.getUid());
				reminder.setFromId(backupModel.getFromId());
				reminder.setGroupChatRoomId(backupModel.getGroupChatRoomId());
				reminder.setFromGroupChat(backupModel.getIsFromGroupChat());
				reminder.setProfileImageUrl(backupModel.getProfileImageUrl());
				reminder.setProfileName(backupModel.getProfileName());
				// Each numeric check guards Long.valueOf against a parse failure; a non-numeric
				// value leaves the field at its default of 0.
				if(AppUtils.isNumeric(backupModel.getReceivedTime())) {
					reminder.setReceivedTime(Long.valueOf(backupModel.getReceivedTime()));
				}
				if(AppUtils.isNumeric(backupModel.getReminderTime())) {
					reminder.setReminderTime(Long.valueOf(backupModel.getReminderTime()));
				}
				reminder.setNotificationEnabled(backupModel.getNotificationEnabled());
				if(AppUtils.isNumeric(backupModel.getAlarmDurationBeforeReminder())) {
					reminder.setAlarmDurationBeforeReminder(Long.valueOf(backupModel.getAlarmDurationBeforeReminder()));
				}
				reminder.setTitle(backupModel.getTitle());
				reminder.setDescription(backupModel.getDescription());
				reminder.setMessageTag(backupModel.getMessageTag());
				reminder.setIsEnabled(backupModel.getIsEnabled());
				reminder.setMessage(backupModel.getMessage());
				reminder.setMessageId(backupModel.getMessageId());
				reminder.setMessageBody(backupModel.getMessageBody());
				if(AppUtils.isNumeric(backupModel.getMessageTime())) {
					reminder.setMessageTime(Long.valueOf(backupModel.getMessageTime()));
				}

				localReminders.add(reminder);
			}

			// Progress counts skipped entries too. Example: with 3 entries, one of them already
			// present, the callback still reports 1, 2 and 3 of 3.
			current++;
			if (callback != null) {
				callback.onProgress(current, total);
			}
		}

		// The cast holds because getReminders builds an ArrayList, and localReminders is that same
		// list with the restored entries appended.
		ReminderData.setReminders(mContext, (ArrayList<Reminder>) localReminders);

		if (callback != null) {
			callback.onTableRestored(ReminderData.class);
		}
	}

}
