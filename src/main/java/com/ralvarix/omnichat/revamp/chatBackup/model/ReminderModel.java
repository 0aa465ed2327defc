/*
 * Holds one reminder's values as plain fields, with a setter and a getter for each of them, so
 * backup code can fill an instance, serialize it and read it back. Every setter stores its
 * argument as given, with no check, copy or conversion. Every getter returns the stored value
 * unchanged.
 */
package com.ralvarix.omnichat.revamp.chatBackup.model;

/**
 * A reminder as the chat backup file holds it (written with Gson).
 */
public class ReminderModel {

    private String uid;
    private String fromId;
    /**
     * The booleans start false and is_delete starts at 0 until they are set, so an instance filled
     * only in part still reads back those defaults.
     */
    private boolean isFromGroupChat;
    private String profileName;
    /**
     * The times are kept as Strings, like alarmDurationBeforeReminder, so their format is whatever
     * the setting code chose; nothing in this class parses them.
     */
    private String receivedTime;
    private String reminderTime;
    private boolean notificationEnabled;
    private String alarmDurationBeforeReminder;
    private String title;
    private String description;
    private boolean isEnabled;
    /**
     * is_delete is an int rather than a boolean, so any number it is given is kept as it is.
     */
    private int is_delete;
    private String messageTag;
    private String messageId;
    private boolean isSendByMe;
    private String currentUser;
    private String groupChatRoomId;
    private String profileImageUrl;
    private String message;
    private String messageBody;
    private String messageTime;

    /**
     * No setter validates its input, so null, empty or duplicate values are all stored as given;
     * any check has to happen in the code that fills the model.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    /**
     * The boolean accessors put set or get in front of the field name, as in setIsFromGroupChat
     * and getIsFromGroupChat, rather than using an is prefix, so callers must use exactly these
     * names.
     */
    public void setIsFromGroupChat(boolean isFromGroupChat) {
        this.isFromGroupChat = isFromGroupChat;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setReceivedTime(String receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public void setAlarmDurationBeforeReminder(String alarmDurationBeforeReminder) {
        this.alarmDurationBeforeReminder = alarmDurationBeforeReminder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public void setMessageTag(String messageTag) {
        this.messageTag = messageTag;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setIsSendByMe(boolean isSendByMe) {
        this.isSendByMe = isSendByMe;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public void setGroupChatRoomId(String groupChatRoomId) {
        this.groupChatRoomId = groupChatRoomId;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    /**
     * Getters hand back the stored reference itself, so a String field that was never set reads
     * back as null.
     */
    public String getUid() {
        return uid;
    }

    public String getFromId() {
        return fromId;
    }

    public boolean getIsFromGroupChat() {
        return isFromGroupChat;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getReceivedTime() {
        return receivedTime;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public boolean getNotificationEnabled() {
        return notificationEnabled;
    }

    public String getAlarmDurationBeforeReminder() {
        return alarmDurationBeforeReminder;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public String getMessageTag() {
        return messageTag;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getGroupChatRoomId() {
        return groupChatRoomId;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public String getMessageTime() {
        return messageTime;
    }
}
