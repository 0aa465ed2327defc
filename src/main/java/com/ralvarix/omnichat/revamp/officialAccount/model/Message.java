/*
 * Only uuid defines identity: equals and hashCode read nothing else, so two instances with the
 * same uuid but different text count as one message. The three isShow methods read only image and
 * lists to pick the layout, and generateMessage builds an owned message with a new random uuid.
 * The SerializedName annotations map the snake_case JSON keys onto camelCase fields.
 */
package com.ralvarix.omnichat.revamp.officialAccount.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.revamp.officialAccount.e.MessageViewHolder;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * A message of an official account chat, as the server pushes it and OfficialAccountHistoryTable
 * stores it. Which parts it has decides how it shows: text only, image with title and content, or
 * that with a list. The user's own messages have owner set. Messages are the same when their
 * uuids match.
 */
public class Message implements Serializable {
    /**
     * Fixed serialization version. Changing it stops previously serialized messages from being
     * read back.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String uuid;
    private String title;
    private String description;
    private String url;
    private String image;
    @SerializedName("created_at")
    private String createdAt;
    /** Seconds. */
    @SerializedName("created_at_timestamp")
    private long createdAtTimestamp;
    /**
     * Every isShow check treats null and empty the same way.
     */
    private List<MessageList> lists;
    @SerializedName("official_account_id")
    private int officialAccountId;
    @SerializedName("official_account_title")
    private String officialAccountTitle;
    private boolean owner;
    /** 1 sent, other values as the sender sets them. */
    private int sendStatus;
    /**
     * Transient, so Java serialization and Gson's default settings both skip it, as they do holder
     * below.
     */
    private transient String chatTime;
    private transient MessageViewHolder holder;

    /** The user's own text message to an account, not yet sent. */
    public static Message generateMessage(long createdAtTimestamp, String text, OfficialAccount account) {
        Message message = new Message();
        // A new random uuid makes this message unequal to every existing one.
        message.uuid = UUID.randomUUID().toString();
        message.description = text;
        message.createdAtTimestamp = createdAtTimestamp;
        // The account id is narrowed to int to fit the stored field.
        message.officialAccountId = (int) account.getId();
        message.officialAccountTitle = account.getTitle();
        message.owner = true;
        // Starts unsent, at 0 rather than the sent value 1.
        message.sendStatus = 0;
        return message;
    }

    /**
     * True when there is neither an image nor a list. TextUtils.isEmpty treats a null image like
     * an empty one.
     */
    public boolean isShowContent() {
        return TextUtils.isEmpty(image) && (lists == null || lists.isEmpty());
    }

    public boolean isShowImageAndTitleAndContent() {
        return !TextUtils.isEmpty(image) && (lists == null || lists.isEmpty());
    }

    /**
     * Exactly one of the three checks is true. A non-empty list wins whatever the image; otherwise
     * a present image gives the second check and no image gives the first.
     */
    public boolean isShowImageAndTitleAndContentAndList() {
        return lists != null && !lists.isEmpty();
    }

    /**
     * Converts seconds to milliseconds in long arithmetic, so 90 becomes 90000.
     */
    public long getCreatedAtTimestampConvertToMilisSecond() {
        return createdAtTimestamp * 1000L;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public long getCreatedAtTimestamp() {
        return createdAtTimestamp;
    }

    public void setCreatedAtTimestamp(long createdAtTimestamp) {
        this.createdAtTimestamp = createdAtTimestamp;
    }

    public List<MessageList> getLists() {
        return lists;
    }

    public void setLists(List<MessageList> lists) {
        this.lists = lists;
    }

    public int getOfficialAccountId() {
        return officialAccountId;
    }

    public void setOfficialAccountId(int officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public String getOfficialAccountTitle() {
        return officialAccountTitle;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getChatTime() {
        return chatTime;
    }

    public void setChatTime(String chatTime) {
        this.chatTime = chatTime;
    }

    public MessageViewHolder getHolder() {
        return holder;
    }

    public void setHolder(MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean equals(Object o) {
        // With a null uuid this returns false for every argument, itself included, so contains or
        // indexOf never match such a message.
        return o instanceof Message && uuid != null && uuid.equals(((Message) o).uuid);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal uuids give equal hashes, and a null uuid hashes to 0.
        return uuid == null ? 0 : uuid.hashCode();
    }
}
