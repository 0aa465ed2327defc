// Stand-in for Xiaomi's MiPush SDK (see MiPushClient.java): a pushed message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Only these six fields are kept here; the SDK's message carries more, such as its message id and
 * a map of extras.
 */
public class MiPushMessage implements Serializable {

    private String content;
    private String alias;
    private String topic;
    private int notifyId;
    private String description;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "notifyId={" + notifyId + "}, title={" + title + "}, description={" + description + "}, content={" + content
                + "}, alias={" + alias + "}, topic={" + topic + "}";
    }
}
