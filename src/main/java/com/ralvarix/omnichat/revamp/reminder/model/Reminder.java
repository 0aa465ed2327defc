/*
 * Holds one reminder tied to a chat message and converts reminders to and from JSON with Gson,
 * either singly or as a list. The alarm time is reminderTime minus alarmDurationBeforeReminder.
 * The int alarm id is derived from the string id, so a reminder keeps the same alarm id after a
 * JSON round trip. The natural ordering compares reminder times in whole seconds.
 */
package com.ralvarix.omnichat.revamp.reminder.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class Reminder implements Serializable, Comparable<Reminder> {
    private String fromId;
    private boolean isFromGroupChat;
    private String profileImageUrl;
    private String profileName;
    private long receivedTime;
    private long reminderTime;
    private boolean notificationEnabled;
    private String messageTag;
    /**
     * Lead time in milliseconds, subtracted from reminderTime by getAlarmTime; it is 0 unless set.
     */
    private long alarmDurationBeforeReminder;
    private String title;
    private String description;
    /**
     * Defaults to true, both for the no-argument constructor and for Gson input that lacks this
     * key, because Gson builds objects through the no-argument constructor before applying the
     * JSON fields.
     */
    private boolean isEnabled = true;
    /**
     * Each new instance gets a fresh random id. When Gson reads a stored reminder, the stored id
     * replaces it, so ids stay stable across saves.
     */
    private String id = UUID.randomUUID().toString();
    private String messageBody;
    private String messageId;
    private String groupChatRoomId;
    private long messageTime;
    /**
     * ReminderData parses this string as MessageInfo JSON to fill in a missing tag, id, body or
     * time.
     */
    private String message;
    public Reminder(){
    }

    public Reminder(String fromId, boolean isFromGroupChat, String profileImageUrl, String profileName, long receivedTime, long reminderTime, boolean notificationEnabled, long alarmDurationBeforeReminder, String title, String description, boolean isEnabled) {
        this.fromId = fromId;
        this.isFromGroupChat = isFromGroupChat;
        this.profileImageUrl = profileImageUrl;
        this.profileName = profileName;
        this.receivedTime = receivedTime;
        this.reminderTime = reminderTime;
        this.notificationEnabled = notificationEnabled;
        this.alarmDurationBeforeReminder = alarmDurationBeforeReminder;
        this.title = title;
        this.description = description;
        this.isEnabled = isEnabled;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean hasReceived) {
        isEnabled = hasReceived;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getGroupChatRoomId() {
        return groupChatRoomId;
    }

    public void setGroupChatRoomId(String groupChatRoomId) {
        this.groupChatRoomId = groupChatRoomId;
    }

    public boolean isFromGroupChat() {
        return isFromGroupChat;
    }

    public void setFromGroupChat(boolean fromGroupChat) {
        isFromGroupChat = fromGroupChat;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    /**
     * Wraps the epoch-millisecond value, so an unset time of 0 yields the epoch instant.
     */
    public Date getReceivedTimeInDate() { return new Date(getReceivedTime()); }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public Date getReminderTimeInDate() {
        return new Date(getReminderTime());
    }

    public void setReminderTime(long reminderTime) { this.reminderTime = reminderTime; }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public String getMessageTag() {
        return messageTag;
    }

    public void setMessageTag(String messageId) {
        this.messageTag = messageId;
    }

    public long getAlarmDurationBeforeReminder() {
        return alarmDurationBeforeReminder;
    }

    /**
     * Example: a reminderTime of 1,000,000 and a lead of 300,000 give an alarm at 700,000. A lead
     * of 0 fires at the reminder time itself.
     */
    public long getAlarmTime() {
        return (getReminderTime()) - (getAlarmDurationBeforeReminder());
    }

    public void setAlarmDurationBeforeReminder(long alarmDurationBeforeReminder) {
        this.alarmDurationBeforeReminder = alarmDurationBeforeReminder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Compares against the current clock to the millisecond. At exactly the reminder time the
     * reminder is not yet expired; one millisecond later it is.
     */
    public boolean isExpired() {
        return (new Date()).after(getReminderTimeInDate());
    }

    /**
     * String.hashCode is deterministic, so the same id always yields the same alarm id after the
     * reminder is deserialized again.
     */
    public int getAlarmId() {
        return getId().hashCode();
    }

    public String toJson() {
        // Gson writes every non-transient field by reflection, so the JSON keys follow the field
        // names.
        return new Gson().toJson(this);
    }

    public static Reminder fromJson(String json) {
        return new Gson().fromJson(json, Reminder.class);
    }

    public static String serialiseList(ArrayList<Reminder> reminders) {
        // The TypeToken keeps the generic element type, so deserialiseList rebuilds the elements
        // as Reminder objects rather than generic maps.
        return new Gson().toJson(reminders, new TypeToken<ArrayList<Reminder>>() {}.getType());
    }

    public static ArrayList<Reminder> deserialiseList(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<Reminder>>() {}.getType());
    }

    @Override
    public int compareTo(Reminder o) {
        // Integer division drops the milliseconds before subtracting. Example: reminder times of
        // 1,500 and 1,999 both become 1, so they compare as equal; 1,500 and 2,000 give -1.
        return (int) ((this.getReminderTime() / 1000) - (o.getReminderTime() / 1000));
    }
}
