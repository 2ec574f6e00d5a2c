package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Receives a completion callback after the membership in a group
 * has been recorded.
 */
final class JoinCommitCallback implements ResultListener {
    private JoinConfirmCallback parent;
    private String groupId;
    
    /**
     * Sole constructor.
     *
     * @param parent
     * @param groupId
     */
    JoinCommitCallback(JoinConfirmCallback parent, String groupId) {
        this.parent = parent;
        this.groupId = groupId;
    }
    
    @Override
    public final void onResult(Object payload, int code) {
        // Any non-zero code undoes the record that was just made.
        if (code != 0) {
            // the membership could not be recorded; drop it again
            this.parent.parent.owner.groupCache.evict(this.groupId);
        }
        
        // reset cached state for the user and the group
        this.parent.parent.owner.userGroupsCache.invalidate(this.parent.parent.owner.userId);
        this.parent.parent.owner.groupMembersLoader.invalidate(this.groupId);
        
        boolean isPublic = GroupMembershipManager.isDuplicate(this.parent.parent.owner, this.parent.parent.photo);
        // Reports status 0 even when recording failed above.
        GroupMembershipManager.finishEntry(this.parent.parent.owner, 0, this.parent.parent.photo, isPublic);
    }
}
