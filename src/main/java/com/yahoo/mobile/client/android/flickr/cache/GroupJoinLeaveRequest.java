/*
 * Adapts one GroupMembershipRequest to the request queue. execute picks the client call from the
 * join flag and the message, and getName returns a label that matches that choice. Two wrappers
 * are equal only when they hold the same request object, so separate wrappers around one request
 * compare equal, and wrappers around different request objects with equal contents do not.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Wraps a membership request as a network request; join with no message, join with message, or
 * leave.
 */
final class GroupJoinLeaveRequest extends FlickrRequest<Void> {
    private GroupMembershipRequest request;
    
    /**
     * The parent manager is not stored; only the membership request is kept.
     */
    public GroupJoinLeaveRequest(GroupMembershipManager parent, GroupMembershipRequest request) {
        this.request = request;
    }

    /**
     * Returns whatever long the chosen client call returns, and passes the listener straight
     * through for the response.
     */
    @Override
    public long execute(Flickr client, FlickrResponseListener listener) {
        if (this.request.isJoin()) {
            // A null message picks a direct join; any non-null message, even empty, sends a join
            // request.
            if (this.request.getMessage() == null) {
                return client.joinGroup(this.request.getGroupId(), this.request.isPublic(), listener);
            } else {
                return client.joinGroupRequest(this.request.getGroupId(), this.request.isPublic(), this.request.getMessage(), listener);
            }
        } else {
            // Leave sends the moderated flag, not the public flag that both join calls use.
            return client.leaveGroup(this.request.getGroupId(), this.request.isModerated(), listener);
        }
    }
    
    @Override
    public String getName() {
        if (this.request.isJoin()) {
            if (this.request.getMessage() == null) {
                // The name follows the same branching as execute, so the two must change together.
                return "FlickrGroupJoin";
            } else {
                return "FlickrGroupJoinRequest";
            }
        } else {
            return "FlickrGroupLeave";
        }
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        
        if (other == null || !(other instanceof GroupJoinLeaveRequest)) {
            return false;
        }

        // Equality is by identity of the wrapped request, not its contents.
        return ((GroupJoinLeaveRequest) other).request == this.request;
    }
    
    @Override
    public int hashCode() {
        // Consistent with equals because identical requests have identical hash codes.
        return this.request.hashCode();
    }
}
