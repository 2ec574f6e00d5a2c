/*
 * Built by callers and held in a PendingContactEntry while ContactManager queues it. Each is*
 * check compares the type with one RelationshipType constant, so for a non-null type exactly one
 * of them is true. The date and silent values are stored and returned as given.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/**
 * Immutable queued contact change for one user id, with relationship flags.
 */
public final class ContactOperation {
    private final boolean family;
    private final boolean friend;
    private final Date date;
    private final boolean silent;
    private final RelationshipType type;
    private final String userId;

    /**
     * Full form. ContactManager.updatePersonCache copies friend and family to the cached person on
     * a follow or a relationship edit.
     */
    public ContactOperation(RelationshipType relationshipType, Date date, String str, boolean friend, boolean family, boolean silent) {
        this.type = relationshipType;
        this.date = date;
        this.userId = str;
        this.friend = friend;
        this.family = family;
        this.silent = silent;
    }

    /**
     * Short form for operations without flags: friend, family and silent all start false.
     */
    public ContactOperation(RelationshipType relationshipType, Date date, String str) {
        this.type = relationshipType;
        this.date = date;
        this.userId = str;
        this.friend = false;
        this.family = false;
        this.silent = false;
    }

    public final boolean isFollow() {
        return this.type == RelationshipType.FOLLOW;
    }

    public final boolean isUnfollow() {
        return this.type == RelationshipType.UNFOLLOW;
    }

    public final boolean isBlock() {
        return this.type == RelationshipType.BLOCK;
    }

    public final boolean isUnblock() {
        return this.type == RelationshipType.UNBLOCK;
    }

    public final boolean isEditRelationship() {
        return this.type == RelationshipType.EDIT_RELATIONSHIP;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final Date getDate() {
        return this.date;
    }

    public final RelationshipType getType() {
        return this.type;
    }

    public final boolean isFriend() {
        return this.friend;
    }

    public final boolean isFamily() {
        return this.family;
    }

    public final boolean isSilent() {
        return this.silent;
    }
}
