/*
 * Mutable holder for one notification's topic, content title, message id and local flag, from
 * which analytics parameters are built. Each setter returns the same instance so calls chain, as
 * in buildInfo; strings start null and local starts false.
 */
package com.yahoo.platform.mobile.messaging.analytics;

public final class NotificationInfo {
    private String topic;
    private String contentTitle;
    private String messageId;
    private boolean local = false;

    public final String getContentTitle() {
        return contentTitle;
    }

    public final NotificationInfo setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public final String getTopic() {
        return topic;
    }

    public final NotificationInfo setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public final String getMessageId() {
        return messageId;
    }

    public final NotificationInfo setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public final boolean isLocal() {
        return local;
    }

    public final NotificationInfo setLocal(boolean local) {
        this.local = local;
        return this;
    }

}
