/*
 * Immutable description of one group membership change: the group id, whether to join or leave,
 * when it was asked for, and the isPublic, message and moderated values carried with it.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

public final class GroupMembershipRequest {

    private final String groupId;
    private final MembershipAction action;
    private final Date date;
    private final boolean isPublic;
    private final String message;
    private final boolean moderated;

    public GroupMembershipRequest(String groupId, MembershipAction action, Date date, boolean isPublic, String message, boolean moderated) {
        super();
        this.groupId = groupId;
        this.action = action;
        this.date = date;
        this.isPublic=isPublic;
        this.message=message;
        this.moderated=moderated;
    }

    /**
     * True only for MembershipAction.JOIN; LEAVE and a null action both read as a leave.
     */
    public final boolean isJoin() {
        return action == MembershipAction.JOIN;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final MembershipAction getAction() {
        return action;
    }

    public final Date getDate() {
        return date;
    }

    public final boolean isPublic() {
        return isPublic;
    }

    public final String getMessage() {
        return message;
    }

    public final boolean isModerated() {
        return moderated;
    }
}
