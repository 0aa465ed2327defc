/*
 * Plain mutable holder of message fields, each with one getter and one setter and no validation,
 * conversion or links between values.
 */
package com.ralvarix.omnichat.revamp.reminder.model;

/**
 * With no constructor declared, the default no-argument one leaves strings null, numbers 0 or 0.0
 * and booleans false until a setter is called.
 */
public class ReminderMessage {
    private String content;
    private String fromHead;
    private String toHead;
    private String fromId;
    private String messageTag;
    private String toId;
    /**
     * sendTime and voiceTime are strings, not numbers, so any arithmetic on them requires a parse
     * done by the caller.
     */
    private String sendTime;
    private int type;
    private boolean readState;
    private boolean readVoiceState;
    private String messageID;
    private String uidTags;
    private String voiceTime;
    /**
     * The names imageWith and typefile are used in the accessors exactly as they stand, so
     * changing them changes the accessor names.
     */
    private int imageWith;
    private int imageHeight;
    private String voiceUrl;
    /**
     * The accessors isSendByMe and setSendByMe imply the bean property sendByMe, while reflection
     * on the fields, as Gson does, uses the key isSendByMe.
     */
    private boolean isSendByMe;
    /**
     * lat and lng are doubles with no unset marker, so a location that was never set reads as 0.0
     * and 0.0.
     */
    private double lat;
    private double lng;
    private String toName;
    private String fromName;
    private String errorCode;
    private String system_message;
    private String sampleRate;
    private String loginId;
    private String errorMessage;
    private int typefile;
    /**
     * is_delete, sendState and type are plain ints with no range check; the setters accept any
     * value.
     */
    private int is_delete;
    private int sendState;
    private String replyMessageID;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getToHead() {
        return toHead;
    }

    public void setToHead(String toHead) {
        this.toHead = toHead;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getUidTags() {
        return uidTags;
    }

    public void setUidTags(String uidTags) {
        this.uidTags = uidTags;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public int getTypefile() {
        return typefile;
    }

    public void setTypefile(int typefile) {
        this.typefile = typefile;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromHead() {
        return fromHead;
    }

    public void setFromHead(String fromHead) {
        this.fromHead = fromHead;
    }

    /**
     * Returns the field unchanged; no other field is used to derive it.
     */
    public boolean isSendByMe() {
        return isSendByMe;
    }

    public void setSendByMe(boolean sendByMe) {
        isSendByMe = sendByMe;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isReadState() {
        return readState;
    }

    public void setReadState(boolean readState) {
        this.readState = readState;
    }

    /**
     * Stores exactly what setImageWith received; nothing ties it to imageHeight.
     */
    public int getImageWith() {
        return imageWith;
    }

    public void setImageWith(int imageWith) {
        this.imageWith = imageWith;
    }

    public String getMessageTag() {
        return messageTag;
    }

    public void setMessageTag(String messageTag) {
        this.messageTag = messageTag;
    }

    public boolean isReadVoiceState() {
        return readVoiceState;
    }

    public void setReadVoiceState(boolean readVoiceState) {
        this.readVoiceState = readVoiceState;
    }

    public String getSystem_message() {
        return system_message;
    }

    public void setSystem_message(String system_message) {
        this.system_message = system_message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * The underscore name is kept in the accessors, just as it is for system_message.
     */
    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getReplyMessageID() {
        return replyMessageID;
    }

    public void setReplyMessageID(String replyMessageID) {
        this.replyMessageID = replyMessageID;
    }
}
