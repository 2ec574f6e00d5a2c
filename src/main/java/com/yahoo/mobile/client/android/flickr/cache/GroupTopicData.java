/*
 * Holds one immutable pending change to a group's discussion. Each of the two static factories
 * fixes the kind and leaves the fields that kind does not use as null. Readers get the kind as the
 * enum, or through getOp as its toString text, and the date as epoch milliseconds.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/**
 * One queued change to a group's discussion: a new topic (subject and content) or the removal of
 * a topic.
 */
public final class GroupTopicData {
    private final String groupId;
    private final TopicChangeKind kind;
    private final String subject;
    private final String content;
    private final String topicId;
    private final Date date;

    public GroupTopicData(String groupId, TopicChangeKind kind, String subject, String content, String topicId,
            Date date) {
        this.groupId = groupId;
        this.kind = kind;
        this.subject = subject;
        this.content = content;
        this.topicId = topicId;
        this.date = date;
    }

    /** A new topic for the group. */
    public static GroupTopicData create(String groupId, String subject, String content, Date date) {
        // A creation leaves the topic id null, since only subject and content describe a topic
        // that is not yet stored.
        return new GroupTopicData(groupId, TopicChangeKind.CREATE, subject, content, null, date);
    }

    /** The removal of a topic of the group. */
    public static GroupTopicData create(String groupId, String topicId, Date date) {
        // This overload has the same name as the creation factory, and the three-argument shape
        // selects it; subject and content stay null.
        return new GroupTopicData(groupId, TopicChangeKind.REMOVE, null, null, topicId, date);
    }

    public final String getGroupId() {
        return groupId;
    }

    public final TopicChangeKind getKind() {
        return kind;
    }

    /** @return the kind as stored in the database */
    public final String getOp() {
        return kind.toString();
    }

    public final String getSubject() {
        return subject;
    }

    public final String getContent() {
        return content;
    }

    public final String getTopicId() {
        return topicId;
    }

    public final long getDateMillis() {
        // The date must be non-null here; the value is milliseconds since the epoch, as
        // Date.getTime gives them.
        return date.getTime();
    }
}
